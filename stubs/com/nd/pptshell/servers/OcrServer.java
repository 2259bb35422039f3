package com.nd.pptshell.servers;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's text recognition (OCR) service. The run registers pictures (their
 * bytes) with the text they show; a recognize call finds the uploaded picture among them and
 * answers its text (an unknown picture has no text). Each user has a number of recognitions
 * left (setTimes; unlimited when never set); a recognize spends one, and none left is refused
 * with 403 OCR/NO_TIMES. The last picture received is kept (lastPicture). The app config's
 * extra OCR_SERVICE_HOST points at it.
 */
public class OcrServer extends LoopbackServer {

    private final Map<byte[], String> mPictures = new LinkedHashMap<>();
    private final Map<String, Integer> mTimes = new LinkedHashMap<>();
    private byte[] mLastPicture;

    public OcrServer() {
        route("POST", "/v1/ocr/actions/recognize", r -> {
            String user = formField(r.body, "user_id");
            synchronized (this) {
                Integer left = mTimes.get(user);
                if (left != null) {
                    if (left <= 0) {
                        return error(403, "OCR/NO_TIMES", "no recognitions left");
                    }
                    mTimes.put(user, left - 1);
                }
                mLastPicture = formFile(r.body, "image");
                String text = "";
                for (Map.Entry<byte[], String> entry : mPictures.entrySet()) {
                    if (indexOf(r.body, entry.getKey()) >= 0) {
                        text = entry.getValue();
                        break;
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("text", text);
                return ok(result);
            }
        });
        route("GET", "/v1/ocr/times", r -> {
            String user = r.param("user_id");
            synchronized (this) {
                Integer left = mTimes.get(user);
                JsonObject result = new JsonObject();
                result.addProperty("times", left == null ? Integer.MAX_VALUE : left);
                return ok(result);
            }
        });
    }

    /** A picture (its file bytes) and the text it shows. */
    public synchronized OcrServer addPicture(byte[] content, String text) {
        mPictures.put(content, text);
        return this;
    }

    /** How many recognitions the user has left. */
    public synchronized OcrServer setTimes(String userId, int times) {
        mTimes.put(userId, times);
        return this;
    }

    public synchronized int times(String userId) {
        Integer left = mTimes.get(userId);
        return left == null ? Integer.MAX_VALUE : left;
    }

    /** The file bytes of the last picture sent to recognize, or null. */
    public synchronized byte[] lastPicture() {
        return mLastPicture;
    }

    /** The content of a file field in a multipart/form-data body, or null when absent. */
    static byte[] formFile(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return null;
        }
        start += 4;
        String delimiter = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        int end = text.indexOf(delimiter, start);
        return text.substring(start, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The value of a text field in a multipart/form-data body, or "" when absent. */
    static String formField(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "name=\"" + name + "\"";
        int at = text.indexOf(marker);
        if (at < 0) {
            return "";
        }
        int start = text.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return "";
        }
        start += 4;
        int end = text.indexOf("\r\n", start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    static int indexOf(byte[] data, byte[] part) {
        if (part.length == 0) {
            return -1;
        }
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
