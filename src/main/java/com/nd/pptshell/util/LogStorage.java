package com.nd.pptshell.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the day's log file (one per day, under the given folder). init writes a header with the
 * build, version, device and installation id; Log writes each line after it. Lines logged before
 * init are not kept.
 */
public class LogStorage {

    private static final LogStorage INSTANCE = new LogStorage();

    private File mDir;
    private String mHeader;

    public static LogStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String dir, String buildDate, String version, String device, String installationId) {
        if (dir == null) {
            return;
        }
        mDir = new File(dir);
        mDir.mkdirs();
        mHeader = "构建时间: " + buildDate + "\n版本:    " + version + "\n设备型号: " + device
                + "\n安装ID:  " + installationId + "\n";
        File file = getLogFile();
        if (!file.exists()) {
            append(file, mHeader);
        }
    }

    public synchronized File getLogFile() {
        if (mDir == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return new File(mDir, day + ".log");
    }

    public synchronized void write(String line) {
        File file = getLogFile();
        if (file == null) {
            return;
        }
        if (!file.exists() && mHeader != null) {
            append(file, mHeader);
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        append(file, time + " " + line + "\n");
    }

    private static void append(File file, String text) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (IOException e) {
            android.util.Log.w("LogStorage", "write failed: " + e.getMessage());
        }
    }
}
