// Stand-in for the maker's content service (CS, not served): the content store kept on this device. Each upload
// is stored under a new dentry id with its metadata (a JSON file beside it); downloads read it back by id.
package com.nd.smartcan.content;

import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.UUID;

public class ContentStore {
    public static File root(Context context) {
        Context c = context != null ? context : AppContextUtils.getContext();
        File dir = new File(c.getFilesDir(), "cs_store");
        dir.mkdirs();
        return dir;
    }

    public static File dataFile(Context context, String dentryId) {
        return new File(root(context), dentryId);
    }

    /** Writes the metadata of a stored file and returns it as JSON (dentry_id, name, path, scope, inode). */
    public static JSONObject writeMeta(Context context, String dentryId, String name, String path, int scope) throws IOException {
        File data = dataFile(context, dentryId);
        try {
            JSONObject inode = new JSONObject().put("size", data.length()).put("md5", md5(data));
            JSONObject meta = new JSONObject().put("dentry_id", dentryId).put("name", name)
                    .put("path", path == null ? "/" + name : path + "/" + name).put("scope", scope)
                    .put("inode", inode).put("create_at", System.currentTimeMillis());
            try (FileOutputStream out = new FileOutputStream(new File(root(context), dentryId + ".json"))) {
                out.write(meta.toString().getBytes("UTF-8"));
            }
            return meta;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    public static JSONObject readMeta(Context context, String dentryId) {
        try (InputStream in = new FileInputStream(new File(root(context), dentryId + ".json"))) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return null;
        }
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    private static String md5(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
