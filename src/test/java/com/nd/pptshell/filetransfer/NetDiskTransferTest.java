package com.nd.pptshell.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.servers.NetDiskServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.ProgramStart;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskMainActivity;
import com.nd.smartcan.accountclient.UCManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Downloading a net disk file (the Net disk tab, a file's "more" sheet): a download whose content the content store does not have yet
 * fails and is listed in the transfer list; when the network comes back the app offers to resume
 * the unfinished transfers, and the resumed download saves the file. Each tab of the transfer list
 * loads its list when shown, and gives the thread of the load back when done.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskTransferTest {
    private final NetDiskServer server = LocalServers.COURSEWARE;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
        UCManager.getInstance().logoutForce();
    }

    @Test
    public void failedDownloadIsListedAndResumed() throws Exception {
        ProgramStart.start();
        Application app = RuntimeEnvironment.getApplication();
        bindDownloader(app, FileDownloadService.SeparateProcessService.class);
        bindDownloader(app, FileDownloadService.SharedMainProcessService.class);
        ProgramStart.online();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // free space on the phone
        ProgramStart.signIn();
        server.add(NetDiskServer.ROOT_ID, "plan.docx", 1, 11, "/netdisk/plan.docx");

        // the Net disk tab: the file's "more" sheet downloads it
        ListView files = ProgramStart.netDisk("plan.docx");
        int row = ProgramStart.row(files, "plan.docx");
        files.getAdapter().getView(row, null, files).findViewById(R.id.iv_netdisk_item_file_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(R.id.lv_netdisk_operate_listview)).performItemClick(null, 1, 1); // move, download, rename, delete
        TransferTask task = awaitTask(TransferStatus.ERROR.value);

        // its transfer button opens the transfer list
        NetDiskMainActivity netDisk = ProgramStart.tab(2, NetDiskMainActivity.class);
        ((TitleBar) netDisk.findViewById(R.id.tb_netdisk_main_titleBar)).getPlayButonView().performClick();
        TransferListActivity list = ProgramStart.open(TransferListActivity.class);
        idle(10);
        assertTrue(find(list.findViewById(R.id.lv_file_list), "plan.docx"));
        // each tab shown loads its task list; the loads hold no thread each
        long threads = ioThreads();
        for (int i = 0; i < 10; i++) {
            list.findViewById(i % 2 == 0 ? R.id.rb_upload_tab : R.id.rb_download_tab).performClick();
            idle(5);
        }
        assertTrue("io threads added by 10 loads: " + (ioThreads() - threads), ioThreads() - threads < 5);

        server.putContent("/netdisk/plan.docx", "lesson plan".getBytes("UTF-8"));
        EventBus.getDefault().post(new NetworkStateChangeEvent(true, false));
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == sheet; i++) {
            idle(1);
        }
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(resume.isShowing());
        find(resume.getWindow().getDecorView(), list.getString(R.string.dlg_confirm));
        task = awaitTask(TransferStatus.COMPLETED.value);
        assertArrayEquals("lesson plan".getBytes("UTF-8"), Files.readAllBytes(new File(task.getSavePath()).toPath()));
    }

    /** The threads of Rx's io pool (each load's thread goes back to it when the load is done). */
    private static long ioThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("RxIoScheduler-")).count();
    }

    /** The downloader's service answers its binding, as its own process would on a phone. */
    private static void bindDownloader(Application app, Class<? extends Service> cls) {
        ComponentName name = new ComponentName(app, cls);
        List<ComponentName> unbindable = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(ShadowContextWrapper.class, "getShadowInstrumentation"), "unbindableComponents");
        unbindable.remove(name);
        Service service = Robolectric.buildService(cls).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, cls)));
    }

    private static TransferTask awaitTask(byte status) throws Exception {
        for (int i = 0; i < 250; i++) {
            List<TransferTask> tasks = DbManager.getDao(TransferTask.class).loadAll();
            if (tasks.size() == 1 && tasks.get(0).getStatus().byteValue() == status) {
                return tasks.get(0);
            }
            idle(1);
        }
        List<TransferTask> tasks = DbManager.getDao(TransferTask.class).loadAll();
        throw new AssertionError("no task in status " + status + ": " + (tasks.isEmpty() ? "none" : tasks.get(0).getStatus()));
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the downloader reports at intervals
        }
    }

    /** Clicks the view showing text (true if found). */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick() || true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
