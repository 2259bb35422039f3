package com.nd.pptshell.servers;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the maker's net disk (personal cloud), its resource records and the content
 * store (CS) it uploads to. It keeps the folders and files created, uploaded, renamed, moved and
 * deleted, and lists and searches them as NetDiskApi asks; the content store also keeps what a
 * run publishes by dentry. The env config's LifeCycleURL and UCLogin_AvatarServer point at it.
 */
public class NetDiskServer extends LoopbackServer {
    public static final String ROOT_ID = "0";
    static final int DIR = 0;
    static final int FILE = 1;
    private static final String V1 = "/v1\\.0/edu_public/101ppt/network_disk/";

    /** One folder or file. */
    public static final class Entry {
        public String identifier;
        public String name;
        public String parent_id;
        public int res_type;
        public long size;
        public String create_time;
        public String last_update;
        public String path;
        public long file_count;
        public long folder_count;
        /** Page images of a document ("slideN": its content-store path), made by the conversion. */
        public Map<String, String> preview;
        public Map<String, List<Map<String, String>>> categories;
    }

    private final Map<String, Entry> mEntries = new LinkedHashMap<>();
    /** Uploaded content by CS path. */
    private final Map<String, byte[]> mContent = new LinkedHashMap<>();
    /** Content kept by dentry id (banner images, protocol documents). */
    private final Map<String, byte[]> mDentries = new LinkedHashMap<>();
    /** Resource records created for uploads, by uuid. */
    private final Map<String, String> mResources = new LinkedHashMap<>();
    private long mCapacity = 1024L * 1024 * 1024;

    public NetDiskServer() {
        route("POST", V1 + "users/([^/]+)/actions/init", r -> {
            JsonObject space = new JsonObject();
            space.addProperty("capacity", mCapacity);
            space.addProperty("used_space", usedSpace());
            space.addProperty("res_root_id", ROOT_ID);
            return ok(space);
        });
        route("GET", V1 + "actions/list", r -> ok(page(children(param(r, "id", ROOT_ID), r.param("scope")), r)));
        route("GET", V1 + "actions/query", r -> ok(page(search(r.param("words"), r.param("scope")), r)));
        route("POST", V1 + "folders", r -> {
            JsonObject body = r.bodyAs(JsonObject.class);
            String parent = text(body, "parent_id", ROOT_ID);
            String name = text(body, "name", "");
            if (find(parent, name) != null) {
                return error(400, "NETWORK_DISK/FOLDER_NAME_EXIST", name);
            }
            return ok(add(parent, name, DIR, 0, null));
        });
        route("PATCH", V1 + "(folders|files)", r -> {
            JsonObject body = r.bodyAs(JsonObject.class);
            Entry entry = mEntries.get(text(body, "id", ""));
            if (entry == null) {
                return error(404, "NETWORK_DISK/FOLDER_NOT_FOUND", text(body, "id", ""));
            }
            String name = text(body, "name", entry.name);
            Entry same = find(entry.parent_id, name);
            if (same != null && same != entry) {
                return error(400, "NETWORK_DISK/FOLDER_NAME_EXIST", name);
            }
            entry.name = name;
            entry.last_update = now();
            return ok(entry);
        });
        route("PATCH", V1 + "(folders|files)/actions/move", r -> {
            JsonObject body = r.bodyAs(JsonObject.class);
            Entry entry = mEntries.get(text(body, "id", ""));
            String parent = text(body, "parent_id", ROOT_ID);
            if (entry == null || (!ROOT_ID.equals(parent) && !mEntries.containsKey(parent)) || isInside(parent, entry.identifier)) {
                return error(400, "NETWORK_DISK/MOVE_FAILED", text(body, "id", ""));
            }
            entry.parent_id = parent;
            entry.last_update = now();
            return ok(entry);
        });
        // where a file's content can be downloaded
        route("GET", V1 + "files/downloadurl", r -> {
            Entry entry = mEntries.get(r.param("id"));
            if (entry == null || entry.path == null) {
                return error(404, "NETWORK_DISK/RESOURCE_NOT_FOUND", r.param("id"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("access_url", url() + "v0.1/download?path=" + java.net.URLEncoder.encode(entry.path, "UTF-8"));
            return ok(info);
        });
        route("GET", V1 + "files/recommend_name", r -> {
            JsonObject name = new JsonObject();
            name.addProperty("recommend_name", freeName(param(r, "parent_id", ROOT_ID), param(r, "name", "")));
            return ok(name);
        });
        route("GET", V1 + "(folders|files)", r -> {
            Entry entry = ROOT_ID.equals(r.param("id")) ? root() : mEntries.get(r.param("id"));
            return entry == null ? error(404, "NETWORK_DISK/FOLDER_NOT_FOUND", r.param("id")) : ok(counted(entry));
        });
        route("DELETE", V1 + "(folders|files)", r -> {
            Entry entry = mEntries.get(r.param("id"));
            if (entry == null) {
                return error(404, "NETWORK_DISK/FOLDER_NOT_FOUND", r.param("id"));
            }
            delete(entry);
            return ok(entry);
        });
        // links an uploaded resource into a folder
        route("POST", V1 + "files", r -> {
            JsonObject body = r.bodyAs(JsonObject.class);
            String resId = text(body, "res_id", "");
            String record = mResources.get(resId);
            if (record == null) {
                return error(404, "NETWORK_DISK/RESOURCE_NOT_FOUND", resId);
            }
            JsonObject res = GSON.fromJson(record, JsonObject.class);
            String parent = text(body, "parent_id", ROOT_ID);
            String name = text(res, "title", resId);
            if ("true".equals(r.param("auto_rename"))) {
                name = freeName(parent, name);
            }
            JsonObject source = res.getAsJsonObject("tech_info").getAsJsonObject("source");
            String location = text(source, "location", "").replace("${ref-path}", "");
            Entry entry = add(parent, name, FILE, source.get("size").getAsLong(), location);
            mEntries.remove(entry.identifier);
            entry.identifier = resId;
            mEntries.put(resId, entry);
            return ok(entry);
        });
        // resource record of an upload (create and update)
        route("POST", "/v0\\.6/([^/]+)/([^/]+)", r -> {
            mResources.put(r.groups.get(1), r.bodyText());
            return ok(r.bodyText());
        });
        route("PATCH", "/v0\\.6/([^/]+)/([^/]+)", r -> {
            JsonObject old = GSON.fromJson(mResources.get(r.groups.get(1)), JsonObject.class);
            JsonObject patch = r.bodyAs(JsonObject.class);
            if (old == null) {
                return error(404, "LC/RESOURCE_NOT_FOUND", r.groups.get(1));
            }
            for (Map.Entry<String, com.google.gson.JsonElement> e : patch.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    old.add(e.getKey(), e.getValue());
                }
            }
            mResources.put(r.groups.get(1), old.toString());
            return ok(old);
        });
        // details (preview, tech_info) of the uploaded files among rid
        route("GET", "/v0\\.6/([^/]+)/list", r -> {
            JsonObject details = new JsonObject();
            List<String> ids = r.query.get("rid");
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                if (mResources.containsKey(id)) {
                    details.add(id, GSON.fromJson(mResources.get(id), JsonObject.class));
                }
            }
            return ok(details);
        });
        route("GET", "/v0\\.6/([^/]+)/none/uploadurl", r -> {
            JsonObject access = new JsonObject();
            String uuid = UUID.randomUUID().toString();
            access.addProperty("uuid", uuid);
            access.addProperty("session_id", uuid);
            access.addProperty("access_url", url() + "v0.1/upload");
            access.addProperty("dist_path", "/netdisk/" + uuid);
            access.addProperty("access_method", "POST");
            return ok(access);
        });
        // content store: the file body is the request body; path names where it is kept
        route("POST", "/v0\\.1/upload", r -> {
            String path = param(r, "path", "/netdisk/" + UUID.randomUUID());
            mContent.put(path, r.body);
            return ok(uploaded(path, r.body));
        });
        route("POST", "/v0\\.1/dentries/actions/quick", r -> {
            JsonObject body = r.bodyAs(JsonObject.class);
            String md5 = text(body, "md5", "");
            for (Map.Entry<String, byte[]> e : mContent.entrySet()) {
                if (md5(e.getValue()).equals(md5)) {
                    String path = text(body, "path", e.getKey());
                    mContent.put(path, e.getValue());
                    return ok(uploaded(path, e.getValue()));
                }
            }
            return error(404, "CS/DENTRY_NOT_FOUND", md5);
        });
        route("GET", "/v0\\.1/download", r -> {
            byte[] content = r.param("dentryId") != null ? mDentries.get(r.param("dentryId")) : mContent.get(r.param("path"));
            return content == null ? error(404, "CS/FILE_NOT_FOUND", r.param("path")) : raw(content);
        });
    }

    public void setCapacity(long capacity) {
        mCapacity = capacity;
    }

    /** Adds a folder or file, as if created before; returns it. */
    public synchronized Entry add(String parentId, String name, int resType, long size, String path) {
        Entry entry = new Entry();
        entry.identifier = UUID.randomUUID().toString();
        entry.name = name;
        entry.parent_id = parentId;
        entry.res_type = resType;
        entry.size = size;
        entry.path = path;
        entry.create_time = now();
        entry.last_update = entry.create_time;
        mEntries.put(entry.identifier, entry);
        return entry;
    }

    /** Keeps a resource record (JSON) under its id, as the resource repository would. */
    protected synchronized void putResource(String id, String json) {
        mResources.put(id, json);
    }

    protected synchronized String resource(String id) {
        return mResources.get(id);
    }

    public synchronized List<Entry> children(String parentId, String scope) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : mEntries.values()) {
            if (entry.parent_id.equals(parentId) && inScope(entry, scope)) {
                list.add(counted(entry));
            }
        }
        return list;
    }

    /** Keeps content in the content store under path, as if it had been uploaded there. */
    public synchronized void putContent(String path, byte[] content) {
        mContent.put(path, content);
    }

    /** Keeps content in the content store under a new dentry id, which it returns. */
    public synchronized String putDentry(byte[] content) {
        String dentryId = UUID.randomUUID().toString();
        mDentries.put(dentryId, content);
        return dentryId;
    }

    public synchronized byte[] content(String path) {
        return mContent.get(path);
    }

    private List<Entry> search(String words, String scope) {
        List<Entry> list = new ArrayList<>();
        String key = words == null ? "" : words.toLowerCase(Locale.ROOT);
        for (Entry entry : mEntries.values()) {
            if (entry.name.toLowerCase(Locale.ROOT).contains(key) && inScope(entry, scope)) {
                list.add(counted(entry));
            }
        }
        return list;
    }

    private static boolean inScope(Entry entry, String scope) {
        return scope == null || scope.isEmpty() || "all".equals(scope)
                || ("folder".equals(scope) && entry.res_type == DIR) || ("file".equals(scope) && entry.res_type == FILE);
    }

    /** The root folder, which holds what was added under ROOT_ID. */
    private Entry root() {
        Entry root = new Entry();
        root.identifier = ROOT_ID;
        root.name = "";
        root.res_type = DIR;
        return root;
    }

    private Entry counted(Entry entry) {
        if (entry.res_type == FILE) {
            converted(entry);
        }
        if (entry.res_type == DIR) {
            entry.file_count = 0;
            entry.folder_count = 0;
            for (Entry child : mEntries.values()) {
                if (child.parent_id.equals(entry.identifier)) {
                    if (child.res_type == DIR) {
                        entry.folder_count++;
                    } else {
                        entry.file_count++;
                    }
                }
            }
        }
        return entry;
    }

    /**
     * The document conversion of the net disk: a pptx (one page a slide) or docx (its paragraphs,
     * twelve lines a page) whose content is stored gets its pages drawn as images, kept in the
     * content store beside it, and its category.
     */
    private void converted(Entry entry) {
        String ext = entry.path == null ? "" : entry.path.substring(entry.path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        byte[] content = entry.path == null ? null : mContent.get(entry.path);
        if (entry.preview != null || content == null || !("pptx".equals(ext) || "docx".equals(ext))) {
            return;
        }
        Map<String, String> parts = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            for (ZipEntry part = zip.getNextEntry(); part != null; part = zip.getNextEntry()) {
                parts.put(part.getName(), new String(readAll(zip), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return;
        }
        List<List<String>> pages = new ArrayList<>();
        if ("pptx".equals(ext)) {
            for (int i = 1; parts.containsKey("ppt/slides/slide" + i + ".xml"); i++) {
                pages.add(texts(parts.get("ppt/slides/slide" + i + ".xml"), "a:t"));
            }
        } else {
            List<String> lines = new ArrayList<>();
            Matcher paragraph = Pattern.compile("<w:p[ >].*?</w:p>", Pattern.DOTALL).matcher(String.valueOf(parts.get("word/document.xml")));
            while (paragraph.find()) {
                lines.add(String.join("", texts(paragraph.group(), "w:t")));
            }
            for (int i = 0; i < lines.size(); i += 12) {
                pages.add(lines.subList(i, Math.min(i + 12, lines.size())));
            }
        }
        entry.preview = new LinkedHashMap<>();
        for (int i = 0; i < pages.size(); i++) {
            String image = entry.path + "/slide" + (i + 1) + ".png";
            mContent.put(image, drawPage(pages.get(i)));
            entry.preview.put("slide" + (i + 1), "${ref-path}" + image);
        }
        Map<String, String> code = new LinkedHashMap<>();
        code.put("taxoncode", "pptx".equals(ext) ? "$RT0100" : "$RA0108");
        entry.categories = new LinkedHashMap<>();
        entry.categories.put("pptx".equals(ext) ? "res_type" : "assets_type", java.util.Collections.singletonList(code));
    }

    private static List<String> texts(String xml, String tag) {
        List<String> texts = new ArrayList<>();
        Matcher text = Pattern.compile("<" + tag + "(?:\\s[^>]*)?>([^<]*)</" + tag + ">").matcher(xml);
        while (text.find()) {
            texts.add(text.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&"));
        }
        return texts;
    }

    /** A page image: the lines in black on white, as PNG. */
    private static byte[] drawPage(List<String> lines) {
        BufferedImage page = new BufferedImage(960, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = page.createGraphics();
        canvas.setColor(Color.WHITE);
        canvas.fillRect(0, 0, 960, 540);
        canvas.setColor(Color.BLACK);
        canvas.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 32));
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawString(lines.get(i), 40, 60 + 40 * i);
        }
        canvas.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(page, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static JsonObject page(List<Entry> items, Request r) {
        int offset = 0;
        int count = items.size();
        String limit = r.param("$limit");
        if (limit != null && limit.matches("\\(?\\d+,\\d+\\)?")) {
            String[] parts = limit.replaceAll("[()]", "").split(",");
            offset = Integer.parseInt(parts[0]);
            count = Integer.parseInt(parts[1]);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", items.size());
        page.add("items", GSON.toJsonTree(items.subList(Math.min(offset, items.size()), Math.min(offset + count, items.size()))));
        return page;
    }

    private Entry find(String parentId, String name) {
        for (Entry entry : mEntries.values()) {
            if (entry.parent_id.equals(parentId) && entry.name.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /** The name, or with "(1)", "(2)"... before its extension when the folder has it already. */
    private String freeName(String parentId, String name) {
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int i = 1; find(parentId, candidate) != null; i++) {
            candidate = stem + "(" + i + ")" + ext;
        }
        return candidate;
    }

    private boolean isInside(String folderId, String ancestorId) {
        for (String id = folderId; id != null && !ROOT_ID.equals(id); ) {
            if (id.equals(ancestorId)) {
                return true;
            }
            Entry entry = mEntries.get(id);
            id = entry == null ? null : entry.parent_id;
        }
        return false;
    }

    private void delete(Entry entry) {
        for (Entry child : new ArrayList<>(mEntries.values())) {
            if (child.parent_id.equals(entry.identifier)) {
                delete(child);
            }
        }
        mEntries.remove(entry.identifier);
    }

    private long usedSpace() {
        long used = 0;
        for (Entry entry : mEntries.values()) {
            used += entry.size;
        }
        return used;
    }

    private static JsonObject uploaded(String path, byte[] body) {
        JsonObject inode = new JsonObject();
        inode.addProperty("md5", md5(body));
        inode.addProperty("mime", "application/octet-stream");
        inode.addProperty("size", body.length);
        JsonObject result = new JsonObject();
        result.addProperty("path", path);
        result.add("inode", inode);
        return result;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String param(Request r, String key, String fallback) {
        String value = r.param(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static String text(JsonObject object, String key, String fallback) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).format(new Date());
    }
}
