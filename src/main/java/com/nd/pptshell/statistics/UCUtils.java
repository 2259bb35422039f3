/*
 * Builds request-signing values: a salted MD5 hex digest, and a MAC authorization header for a
 * token holder. getAuthorization takes a fresh nonce from getNonce and signs it with getMac,
 * together with the request method, path and host, using the token's macKey. It then wraps the
 * token id, nonce and signature into one header string. No state is shared between calls, and each
 * nonce uses the current server time and a new Random.
 */
package com.nd.pptshell.statistics;

import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.smartcan.commons.util.security.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成mac
 */

public class UCUtils {

    /**
     * Returns the lowercase hex MD5 of the message bytes, then a fixed four-byte pad, then the
     * salt, in that order; changing the order or the pad changes every digest.
     */
    public static String encryptMD5WithSalt(String src) {

        String dest = "";

        String salt = "SALT_PLACEHOLDER";

        //Hex编码
        char [] hexDigits = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        // Both strings are encoded with the platform default charset, so non-ASCII input can hash
        // differently where that default differs.
        byte[] adUcsOriginBytes = salt.getBytes();

        byte[] msgBuf = src.getBytes();

        //扰动字符串
        byte[] chinese_new_year = {(byte)0x00 ,(byte)0x00,(byte)0x00,(byte)0x00};

        int padIdx = chinese_new_year.length;

        int i = 0;

        // Sized exactly for all three parts; i carries the write position from one copy loop into
        // the next.
        byte[] combine = new byte[ adUcsOriginBytes.length + padIdx + msgBuf.length];

        //先将加密串拷贝到数组
        for(; i<msgBuf.length; ++i)
        {
            combine[i] = msgBuf[i];
        }

        for(byte v : chinese_new_year)
        {
            combine[i] = v;
            ++i;
        }

        for(byte v : adUcsOriginBytes)
        {
            combine[i] = v;
            ++i;
        }

        try
        {
            /* 获得MD5摘要算法的 MessageDigest 对象 */

            MessageDigest mdInst = MessageDigest.getInstance("MD5");

            mdInst.update(combine);

            //获得密文

            byte[] md = mdInst.digest();

            int j = 0;

            // MD5 gives 16 bytes, so the result is always 32 hex characters.
            char[] str = new char[md.length * 2];

            for (byte byte0 : md)
            {
                // The unsigned shift plus mask gives the high nibble even for negative bytes: byte
                // 0xAB (-85) widens to 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA, giving
                // 'a'; the low nibble then gives 'b'.
                str[j] = hexDigits[byte0>>>4 & 0xf];
                j = j+1;
                str[j] = hexDigits[byte0 & 0xf];
                j = j+1;
            }

            dest = new String(str);

        }

        catch (Exception e)
        {
            dest = dest.toLowerCase();
        }

        return dest;

    }

    /**
     * Produces MAC id="<accessToken>",nonce="<nonce>",mac="<signature>"; the nonce is made once
     * here because the same value must appear in the header and in the signed text.
     */
    static String getAuthorization(String method, String path, String host, MacToken macToken){
        String nonce = getNonce();
        StringBuilder sb = new StringBuilder();
        sb.append("MAC id=\"")
                .append(macToken.accessToken)
                .append("\",nonce=\"")
                .append(nonce)
                .append("\",mac=\"")
                .append(getMac(macToken.macKey, nonce, method, path, host))
                .append("\"");
        return sb.toString();
    }

    /**
     * nonce生成规则
     */
    public static String getNonce() {
        // The nonce is the server time, a colon, and eight random characters, for example
        // 12345:k3x9q0ab.
        long timestamp =  ServerTimeUtils.getRealTime();
        String  random = getRandomString(8);
        return String.format(Locale.US, "%d:%s", timestamp, random);
    }

    /**
     * Each character is drawn from 26 lowercase letters and 10 digits.
     */
    private static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static String getMac(String macKey, String nonce, String method, String path, String host) {
        String mac_result = null;
        StringBuilder sb = new StringBuilder();
        // The signed text is nonce, method, path and host, each followed by a newline, including
        // the last one; a signature matches only if exactly this text is rebuilt.
        sb.append(nonce).append("\n").append(method).append("\n").append(path).append("\n").append(host).append("\n");
        String data = sb.toString();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] secretByte = macKey.getBytes("UTF-8");
            byte[] dataBytes = data.getBytes("UTF-8");
            SecretKey secret = new SecretKeySpec(secretByte, "HmacSHA256");
            mac.init(secret);
            byte[] doFinal = mac.doFinal(dataBytes);
            byte[] hexB = doFinal;
            // The HMAC-SHA256 result is 32 bytes, which Base64 turns into 44 characters; any
            // newlines the encoder inserts are stripped so the value fits on one header line.
            mac_result = Base64.encode(hexB);
            mac_result = mac_result.replaceAll("\n", "");
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays null if the algorithm, key or charset is rejected; the error is only printed, so
        // getAuthorization then appends the text mac="null".
        return mac_result;
    }

    /**
     * Holds the credentials getAuthorization reads: accessToken fills the id field and macKey keys
     * the HMAC; expiredDate is not read here.
     */
    public static class MacToken{
        public String accessToken;
        public String macKey;
        public Date expiredDate;
    }
}
