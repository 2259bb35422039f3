/*
 * Computes a file's CRC32 by reading it in 8 KB chunks. Both entry points close the file
 * afterwards and differ only in whether reads go through a BufferedInputStream.
 */
package com.nd.pptshell.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC32 of a file, the check value the PC link uses to name and verify transferred files.
 */
public class CrcUtils {

    public static long checksumBufferedInputStream(String path) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return checksum(in);
        }
    }

    public static long checksumInputStream(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return checksum(in);
        }
    }

    private static long checksum(InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            crc.update(buffer, 0, n);
        }
        // getValue keeps the 32-bit CRC in the low bits of the long, so the result lies between 0
        // and 2^32-1 and is never negative.
        return crc.getValue();
    }
}
