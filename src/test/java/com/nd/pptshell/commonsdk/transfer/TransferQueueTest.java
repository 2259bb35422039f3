/*
 * Checks the transfer queue's record keeping through a test-only upload whose transfer builds a
 * task and stores it at once, with its other transport methods left empty. The first case drives
 * one task from start through progress to completion and checks the stored row and what a
 * registered monitor heard. It then lists the task through the asynchronous task list, clears it,
 * and checks that a later update writes nothing back. The second case checks that building a new
 * upload turns a task left in progress into a paused one. Both cases need setUp to empty the table
 * first and call drainDatabase before reading rows that executor work may touch.
 */
package com.nd.pptshell.commonsdk.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.commonsdk.transfer.upload.FileUploadImpl;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.dao.TransferTaskDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The upload/download queue's bookkeeping: a task is stored when it starts, its progress and end
 * are kept, monitors hear of each step, a restart pauses what was running, and a cleared task is
 * not brought back by a late update.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferQueueTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TransferTaskDao dao;

    /** An upload whose transport the test plays: it only records the task like the real ones. */
    static class Upload extends FileUploadImpl<String> {
        /**
         * The overload without a total passes null for it, so both entry points share one path.
         */
        @Override
        public TransferTask transfer(TransferCategory category, String extra, String url, String path,
                                     TransferListener listener) {
            return transfer(category, null, extra, url, path, listener);
        }

        @Override
        public TransferTask transfer(TransferCategory category, Long total, String extra, String url, String path,
                                     TransferListener listener) {
            // The record is written synchronously, so the caller can load it from the dao as soon
            // as this returns; the returned object is the one later updated in place.
            TransferTask task = buildTaskInfo(category, total, extra, url, path);
            updateTaskInfoSync(task);
            return task;
        }

        /**
         * Pause and resume do nothing here, because the cases only look at stored records and
         * monitor calls.
         */
        @Override
        public int pause(TransferTask task) {
            return 0;
        }

        @Override
        public void resume(TransferTask task, TransferListener listener) {
        }

        @Override
        public String generateTaskRecordId(TransferTaskType type, TransferCategory category, String url, String path,
                                           String extra) {
            // Only the class name, url and path feed the id. Type, category and extra are ignored,
            // which is why the first case can pass nulls for them and still get the stored task's
            // id.
            return TransferIdGenerator.generateId(new String[]{getClass().getName(), url, path});
        }

        @Override
        protected void onClearTask(List<TransferTask> taskList) {
        }

        @Override
        public void release() {
        }
    }

    @Before
    public void setUp() {
        // The SDK constants and the database are set up before the dao is fetched. deleteAll gives
        // each case an empty table, which the checks for one listed task and a count of zero rely
        // on.
        CommonSdkConstant.init(context, "transfer-test");
        DbManager.init(context);
        dao = DbManager.getDao(TransferTask.class);
        dao.deleteAll();
    }

    /**
     * Returns once an empty task submitted to the database executor has run, and fails after five
     * seconds. The cases call it after building an Upload and after clear, before they read the
     * table.
     */
    private static void drainDatabase() throws Exception {
        ExecutorsHelper.instance().getDataBaseExecutor().submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void taskIsKeptThroughItsLife() throws Exception {
        // Synchronized because monitor calls may come from a thread other than the test's.
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        TransferMonitorManager.addMonitor(new SimpleMonitor(heard));
        Upload upload = new Upload();
        drainDatabase();
        TransferTask task = upload.transfer(TransferCategory.NET_DISK, 2048L, "extra", "cs://dir/a.pptx",
                "/sdcard/a.pptx", null);
        assertNotNull(task.getId());
        // Both ids come from the same class name, url and path, so the nulls for the other
        // arguments do not change the result.
        assertEquals(task.getId(), upload.generateTaskRecordId(null, null, "cs://dir/a.pptx", "/sdcard/a.pptx", null));

        task.setStatus(TransferStatus.PROGRESS.value);
        task.setSoFarBytes(512L);
        upload.updateTaskInfoSync(task);
        assertEquals(512L, (long) dao.load(task.getId()).getSoFarBytes());

        task.setStatus(TransferStatus.COMPLETED.value);
        // Completing with null progress still stores 2048, the total given to transfer, as the
        // row's progress.
        task.setSoFarBytes(null);
        upload.updateTaskInfoSync(task);
        TransferTask stored = dao.load(task.getId());
        assertEquals(TransferStatus.COMPLETED.value, (byte) stored.getStatus());
        assertEquals(2048L, (long) stored.getSoFarBytes());
        // The extra string is stored as JSON, so the text "extra" is kept with its quotes.
        assertEquals("\"extra\"", stored.getExtrasJson());
        // Only membership is checked, not order; the message prints what was heard if a step is
        // missing.
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("pending", "progress", "completed")));
        // Removing the monitors keeps later steps from reporting to this case's list.
        TransferMonitorManager.clear();

        final List<TransferTask> listed = new ArrayList<>();
        upload.getTaskList(null, new Callback1<List<TransferTask>>() {
            @Override
            public void call(List<TransferTask> tasks) {
                listed.addAll(tasks);
            }
        });
        // Polls at most 100 times with 20 ms sleeps, about two seconds. Each round idles the main
        // looper so a callback posted there can run.
        for (int i = 0; i < 100 && listed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, listed.size());

        // After the clear and the drain, a PENDING update on the same task must not bring its row
        // back, so the count stays zero.
        upload.clear(Collections.singletonList(task));
        drainDatabase();
        task.setStatus(TransferStatus.PENDING.value);
        upload.updateTaskInfoSync(task);
        assertEquals(0, dao.count());
    }

    @Test
    public void restartPausesRunningUploads() throws Exception {
        Upload upload = new Upload();
        drainDatabase();
        TransferTask task = upload.transfer(TransferCategory.NET_DISK, 10L, "x", "cs://b", "/sdcard/b", null);
        task.setStatus(TransferStatus.PROGRESS.value);
        upload.updateTaskInfoSync(task);

        // Only building a second Upload happens between the PROGRESS write and the check, so the
        // row's change to PAUSED follows from that construction and the drain after it.
        new Upload();
        drainDatabase();
        assertEquals(TransferStatus.PAUSED.value, (byte) dao.load(task.getId()).getStatus());
    }

    /**
     * Records the name of each monitor event in the list it shares with the test.
     */
    private static class SimpleMonitor implements TransferMonitorManager.IMonitor {
        private final List<String> heard;

        SimpleMonitor(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void pending(TransferTask task, long soFarBytes, long totalBytes) {
            heard.add("pending");
        }

        @Override
        public void progress(TransferTask task, long soFarBytes, long totalBytes) {
            heard.add("progress");
        }

        @Override
        public void completed(TransferTask task, String result) {
            heard.add("completed");
        }

        @Override
        public void paused(TransferTask task, long soFarBytes, long totalBytes) {
            heard.add("paused");
        }

        @Override
        public void error(TransferTask task, Throwable e) {
            heard.add("error");
        }

        @Override
        public void clear() {
            heard.add("clear");
        }
    }
}
