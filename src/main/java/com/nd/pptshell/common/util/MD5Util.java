/*
 * Hashes the UTF-8 bytes of text with MD5 into a 32-character string, with null hashed as the
 * empty string. getMd5 only forwards to encryptMD5_ND.
 */
package com.nd.pptshell.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {

    public static String encryptMD5_ND(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking makes each byte unsigned, so every byte prints as two digits, for
                // example -1 as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMd5(String text) {
        return encryptMD5_ND(text);
    }
}
