package com.nd.pptshell.ai.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files of the speech file recognition: which files can be recognised, and splitting a PCM file
 * into parts the recogniser takes one at a time.
 */
public class FileUtil {

    static final String[] AUDIO_SUFFIXES = {".pcm", ".wav", ".mp3", ".m4a", ".aac", ".amr", ".ogg", ".3gp"};
    static final String PART_SUFFIX = ".part";

    /** An existing file with an audio or .pcm suffix. */
    public static boolean isFilePrefixLegal(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String suffix : AUDIO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The path without its suffix: "/a/b.pcm" gives "/a/b". */
    public static String getFilePrefix(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(0, dot) : path;
    }

    /**
     * Splits the file into parts of at most partSize bytes, named prefix + "_" + n + ".part", in
     * order. An unreadable file gives no parts.
     */
    public static List<String> splitFile(String path, int partSize, String prefix) {
        List<String> parts = new ArrayList<>();
        byte[] buffer = new byte[8192];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int index = 0;
            int read = 0;
            while (read != -1) {
                String partPath = prefix + "_" + index + PART_SUFFIX;
                OutputStream out = new FileOutputStream(partPath);
                int written = 0;
                try {
                    while (written < partSize && (read = in.read(buffer, 0, Math.min(buffer.length, partSize - written))) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                    }
                } finally {
                    out.close();
                }
                if (written > 0) {
                    parts.add(partPath);
                    index++;
                } else {
                    new File(partPath).delete();
                }
            }
        } catch (IOException e) {
            for (String part : parts) {
                new File(part).delete();
            }
            parts.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return parts;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the parts and the converted .pcm made for a recognised file. */
    public static void deleteTempFile(String path) {
        String prefix = getFilePrefix(path);
        File dir = new File(prefix).getParentFile();
        final String name = new File(prefix).getName();
        File[] temps = dir == null ? null : dir.listFiles();
        if (temps != null) {
            for (File temp : temps) {
                if (temp.getName().startsWith(name + "_") && temp.getName().endsWith(PART_SUFFIX)) {
                    temp.delete();
                }
            }
        }
        if (!path.endsWith(".pcm")) {
            new File(prefix + MediaCodecUtil.TEMP_SUFFIX).delete();
        }
    }
}
