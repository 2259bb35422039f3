// Stand-in for the maker's transfer module (not served): runs copy tasks in the background, reports progress
// through the configured handler, and stops tasks by id.
package com.nd.smartcan.datatransfer;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DataTransfer {
    private static final DataTransfer INSTANCE = new DataTransfer();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Map<String, Future<?>> mTasks = new ConcurrentHashMap<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static DataTransfer getInstance() {
        return INSTANCE;
    }

    public void init(DataTransferConfiguration configuration) {
        mHandler = configuration.handler;
    }

    /** Work done after the copy; its value is handed to onNotifyPostExecute. */
    public interface Finisher {
        Object finish() throws IOException;
    }

    /** Copies from to to in the background; returns the task id. */
    public String copy(final String remoteUrl, final File from, final File to, final boolean isDownFile,
                       final IDataProcessListener l, final Finisher finisher) {
        final String taskId = UUID.randomUUID().toString();
        mTasks.put(taskId, mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final String local = isDownFile ? to.getPath() : from.getPath();
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onNotifyBeginExecute(remoteUrl, local, isDownFile);
                    }
                });
                try {
                    final long total = from.length();
                    long done = 0;
                    if (to.getParentFile() != null) {
                        to.getParentFile().mkdirs();
                    }
                    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                        byte[] buf = new byte[64 * 1024];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedIOException("stopped");
                            }
                            out.write(buf, 0, n);
                            done += n;
                            final long soFar = done;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    l.onNotifyProgress(remoteUrl, local, isDownFile, soFar, Math.max(total, 1));
                                }
                            });
                        }
                    }
                    final Object result = finisher.finish();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            l.onNotifyPostExecute(remoteUrl, local, isDownFile, result);
                        }
                    });
                } catch (final IOException e) {
                    if (isDownFile) {
                        to.delete();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            l.onNotifyPostFail(remoteUrl, local, isDownFile, e);
                        }
                    });
                } finally {
                    mTasks.remove(taskId);
                }
            }
        }));
        return taskId;
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    public boolean stop(String taskId) {
        return stop(taskId, false);
    }

    public boolean stop(String taskId, boolean delete) {
        Future<?> f = taskId == null ? null : mTasks.remove(taskId);
        return f != null && f.cancel(true);
    }
}
