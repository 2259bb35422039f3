/*
 * Builds a MAC-style Authorization header value. A nonce made of server time and a random suffix
 * is signed together with the request method, URL and host using HMAC-SHA256 keyed by macKey. The
 * Base64 digest is put into the header alongside the access token and the nonce. The overload that
 * takes a nonce signs with the caller's nonce instead of generating one.
 */
package com.nd.pptshell.experience.util;

import android.support.annotation.NonNull;

import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UCUtils {

    /**
     * Returns null when the algorithm, key or UTF-8 encoding is rejected; the exception is only
     * printed, so callers receive null rather than an error.
     */
    public static String getMac(String macKey, String nonce, String method, String host_url, String host) {
        // The signed text is the four fields, each ending in a newline, including the last.
        // Dropping the final newline changes the digest.
        String data = nonce + "\n"
                + method + "\n"
                + host_url + "\n"
                + host + "\n"; // last line require "\n"

        String mac_result = null;
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256");

            byte[] secretByte = macKey.getBytes("UTF-8");
            byte[] dataBytes = (data).getBytes("UTF-8");

            SecretKey secret = new SecretKeySpec(secretByte, "HmacSHA256");
            mac.init(secret);

            byte[] doFinal = mac.doFinal(dataBytes);

            mac_result = Base64.encode(doFinal);
            // Strips any line breaks the encoder emits so the value fits on one header line.
            mac_result = mac_result.replaceAll("\n", "");
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mac_result;
    }

    /**
     * A fresh nonce is generated on every call, so two calls with the same inputs give different
     * headers.
     */
    public static String getAuthorization(String method, String host_url, String host, String accessToken, String macKey) {

        String nonce = getNonce();
        String mac = getMac(macKey, nonce, method, host_url, host);

        return "MAC id=\"" + accessToken +
                "\",nonce=\"" + nonce +
                "\",mac=\"" + mac + "\"";
    }

    /**
     * Same header as the other overload, but it signs with the supplied nonce, so equal inputs
     * reproduce the same mac.
     */
    public static String getAuthorization(String method, String host_url, String host, String accessToken, String macKey,String nonce) {
        String mac = getMac(macKey, nonce, method, host_url, host);
        return "MAC id=\"" + accessToken +
                "\",nonce=\"" + nonce +
                "\",mac=\"" + mac + "\"";
    }

    public static String getNonce() {

        /**
         * nonce 生成时，注意集群时间一致
         */
        long timestamp = ServerTimeUtils.getRealTime();
        // The timestamp comes from ServerTimeUtils and is joined to the 8 random characters with a
        // colon.
        String random = getRandomString(8);
        // "12346677:ercytu"
        return String.format(Locale.US, "%d:%s", timestamp, random);
    }

    @NonNull
    private static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        // SecureRandom picks each character uniformly from the 36-symbol alphabet, so 8 characters
        // give 36^8 possible suffixes.
        Random random = new SecureRandom();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(str.length());
            buf.append(str.charAt(num));
        }
        return buf.toString();
    }
}
