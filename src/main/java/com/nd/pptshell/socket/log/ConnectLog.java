/*
 * Keeps a per-session connection log file on external app storage and writes lines to it
 * asynchronously. Each log call timestamps its line, adds it to a shared queue and submits a drain
 * task to a single-thread executor; the task writes queued lines only while a writer is open.
 * openLog must run first to create the file and header, and it empties the queue. uploadCurrentLog
 * and deleteCurrentLog run on the same executor, so they come after drain tasks already submitted.
 * writerLock guards the writer across these threads.
 */
package com.nd.pptshell.socket.log;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.util.AppChannelUtils;
import com.nd.pptshell.util.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectLog {
    private static final String CONNECT_LOG = "connectLog";
    /**
     * Taken by the drain task, openLog and deleteLogFile, so the writer is never replaced or
     * closed in the middle of writing a line.
     */
    private static final Object writerLock = new Object();
    private static String mCurrentLogPath;
    private static String mPcId;
    private static BufferedWriter mWriter;
    /**
     * SimpleDateFormat is not thread-safe, so formatNow synchronizes on this instance.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    /**
     * A single worker thread, so drain, upload and delete tasks run one at a time in submission
     * order.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(1);

    public static void d(String tag, String msg) {
        println(Level.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(Level.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(Level.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Level.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        println(Level.ERROR, tag, msg + '\n' + getStackTraceString(t));
    }

    /**
     * Returns an empty trace when the throwable or any cause in its chain is an
     * UnknownHostException, so host lookup failures log only the message; otherwise returns the
     * full printed stack trace.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static void println(Level level, String tag, String msg) {
        // Example: INFO with tag "net" and msg "up" becomes "I/net: up", and addLog then puts the
        // time in front.
        addLog(level.mFlag + "/" + tag + ": " + msg);
    }

    private static void addLog(final String msg) {
        // The timestamp is taken on the caller's thread, so it records when the event was logged,
        // not when it reached the file.
        String log = formatNow() + " " + msg;
        logQueue.offer(log);
        openWriteThread();
    }

    private static String formatNow() {
        synchronized (sdf) {
            return sdf.format(System.currentTimeMillis());
        }
    }

    /**
     * Every log call submits a task; when mWriter is null as the task runs, queued lines stay in
     * the queue until a later task finds a writer or openLog clears it.
     */
    private static void openWriteThread() {
        synchronized (ConnectLog.class) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    if (mWriter != null) {
                        while (logQueue.size() > 0) {
                            try {
                                // Each line is polled, written and flushed under writerLock, so
                                // openLog or deleteLogFile can only swap or close the writer
                                // between lines.
                                synchronized (writerLock) {
                                    String log = logQueue.poll();
                                    mWriter.write(log);
                                    mWriter.newLine();
                                    mWriter.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes any earlier writer and discards unwritten queued lines, then opens a file named
     * Mobile_<time to the millisecond>_<pcId>.txt in the connectLog external files directory.
     */
    public static void openLog(Context context, String pcId) {
        synchronized (writerLock) {
            if (mWriter != null) {
                try {
                    mWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mWriter = null;
            }
            logQueue.clear();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
            String fileName = "Mobile_" + format.format(System.currentTimeMillis()) + "_" + pcId + ".txt";
            mCurrentLogPath = context.getExternalFilesDir(CONNECT_LOG) + "/" + fileName;
            mPcId = pcId;
            File file = new File(mCurrentLogPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                // Opened in append mode; if the FileWriter cannot be created, the exception is
                // only printed, mWriter stays null and drain tasks write nothing.
                mWriter = new BufferedWriter(new FileWriter(file.getAbsolutePath(), true));

                writeHead(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from openLog with writerLock held, so the header is written and flushed before any
     * queued line can be drained.
     */
    private static void writeHead(Context context) throws IOException {
        mWriter.write("===================== start log ====================\n");
        mWriter.write("当前时间: " + formatNow() + "\n");
        mWriter.write("版本:    " + CommonUtils.getCurrentVersionName(context) + " (" + CommonUtils.getCurrentVersion
                (context) + ")\n");
        mWriter.write("渠道：   " + AppChannelUtils.getChannelName(context) + "(" + AppChannelUtils.getChannelId
                (context) + ")\n");
        mWriter.write("包名:    com.nd.pptshell\n");
        mWriter.write("设备型号: " + CommonUtils.getDeviceModelName() + "(" + CommonUtils.getSystemVersion() + ")\n");
        mWriter.write("设备ID:  " + CommonUtils.getInstallationId() + "\n");
        mWriter.write("----------------------------------------------------\n");

        mWriter.flush();
    }

    /**
     * Closes and drops the writer only when the path is the file now being logged to, so deleting
     * another file leaves logging running; after that, lines queue unwritten until openLog runs
     * again.
     */
    private static void deleteLogFile(String logPath) {
        if (!TextUtils.isEmpty(logPath)) {
            try {
                synchronized (writerLock) {
                    if (logPath.equals(mCurrentLogPath)) {
                        if (mWriter != null) {
                            mWriter.close();
                        }
                        mWriter = null;
                    }
                }
                File file = new File(logPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void uploadCurrentLog() {
        // Path and pcId are captured at call time, so a later openLog does not change which file
        // is uploaded.
        final String logPath = mCurrentLogPath;
        final String pcId = mPcId;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ConnectLogUploadDao dao = new ConnectLogUploadDao();
                dao.setListener(new ConnectLogUploadDao.UploadListener() {
                    @Override
                    public void onSuccess(String dentryId) {
                        // The file is removed only after the upload reports a dentry id; on
                        // failure it stays on disk.
                        deleteLogFile(logPath);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
                dao.upload(pcId, logPath);
            }
        });
    }

    public static void deleteCurrentLog() {
        final String logPath = mCurrentLogPath;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Clears lines still queued when this task runs, including any logged after
                // deleteCurrentLog was called, before the file is removed.
                logQueue.clear();
                deleteLogFile(logPath);
            }
        });
    }

    /**
     * mFlag supplies the one-letter prefix written before each tag.
     */
    public enum Level {
        TRACE(1, "V"),
        DEBUG(2, "D"),
        INFO(3, "I"),
        WARN(4, "W"),
        ERROR(5, "E");

        private int mLevel;
        private String mFlag;

        Level(int level, String flag) {
            mLevel = level;
            mFlag = flag;
        }

    }

}
