package com.nd.pptshell.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's courseware service (sections, teaching-material tree, teaching materials,
 * chapters, coursewares, lesson plans) and the resource repository's detail query. The run fills
 * the store with the add* methods; the server lists and searches it as RequestCourseApi asks.
 * The env config serves the courseware service and the net disk from one host (LifeCycleURL), so
 * this server also answers the net disk's routes (NetDiskServer, registered first). The env
 * config's LifeCycleURL (UrlKey.NETWORK_DISK_RES_HOST) and NDRURL point at it.
 */
public class CoursewareServer extends NetDiskServer {
    /** Sections (the tree's first level) by the group (environment) that lists them. */
    private final Map<String, List<JsonObject>> mSections = new LinkedHashMap<>();
    /** Tree levels (section, grade, subject, edition) by the pattern path of their parent. */
    private final Map<String, List<JsonObject>> mLevels = new LinkedHashMap<>();
    /** Teaching materials by category code. */
    private final Map<String, List<JsonObject>> mMaterials = new LinkedHashMap<>();
    /** Chapters by teaching material. */
    private final Map<String, List<JsonObject>> mChapters = new LinkedHashMap<>();
    /** Coursewares and lesson plans by id, with their chapter. */
    private final Map<String, JsonObject> mResources = new LinkedHashMap<>();
    private final Map<String, String> mResourceChapter = new LinkedHashMap<>();
    private final Map<String, String> mResourceType = new LinkedHashMap<>();

    public CoursewareServer() {
        route("GET", "/v0\\.6/categories_group_configs/groups", r -> {
            List<JsonObject> items = mSections.get(nullToEmpty(r.param("groups")));
            JsonObject list = new JsonObject();
            list.add("items", GSON.toJsonTree(items == null ? new ArrayList<JsonObject>() : items));
            list.addProperty("total", items == null ? 0 : items.size());
            return ok(list);
        });
        route("GET", "/v0\\.6/categories/relations", r -> {
            JsonObject level = new JsonObject();
            List<JsonObject> items = mLevels.get(nullToEmpty(r.param("patternPath")));
            level.add("items", GSON.toJsonTree(items == null ? new ArrayList<JsonObject>() : items));
            JsonArray result = new JsonArray();
            result.add(level);
            return ok(result);
        });
        route("GET", "/v0\\.6/teachingmaterials/actions/query", r -> {
            List<JsonObject> items = mMaterials.get(nullToEmpty(r.param("category")));
            return ok(page(items == null ? new ArrayList<JsonObject>() : items, r.param("limit")));
        });
        route("GET", "/v0\\.6/teachingmaterials/([^/]+)/chapters/([^/]+)/subitems", r -> {
            List<JsonObject> items = mChapters.get(r.groups.get(0));
            return ok(page(items == null ? new ArrayList<JsonObject>() : items, null));
        });
        route("GET", "/v0\\.7/(coursewares|lessonplans)/actions/query", r -> ok(page(query(r.groups.get(0), r), r.param("limit"))));
        // a user's copy of a courseware or resource, which the net disk can then link into a folder
        route("POST", "/v0\\.6/([^/]+)/([^/]+)/actions/copy", r -> {
            String id = r.groups.get(1);
            JsonObject source = mResources.containsKey(id) ? mResources.get(id)
                    : resource(id) == null ? null : GSON.fromJson(resource(id), JsonObject.class);
            if (source == null) {
                return error(404, "LC/RESOURCE_NOT_FOUND", id);
            }
            JsonObject copy = source.deepCopy();
            copy.addProperty("identifier", java.util.UUID.randomUUID().toString());
            putResource(copy.get("identifier").getAsString(), copy.toString());
            return ok(copy);
        });
        route("GET", "/v0\\.6/([^/]+)/([^/]+)", r -> {
            JsonObject resource = mResources.get(r.groups.get(1));
            return resource == null ? error(404, "LC/RESOURCE_NOT_FOUND", r.groups.get(1)) : ok(resource);
        });
    }

    /**
     * Adds a section listed for the group; its pattern name is the pattern path of its grades
     * (addLevel(patternName, ...)).
     */
    public synchronized JsonObject addSection(String group, String ndCode, String patternName, String title, String description) {
        JsonObject section = new JsonObject();
        section.addProperty("identifier", ndCode);
        section.addProperty("nd_code", ndCode);
        section.addProperty("pattern_name", patternName);
        section.addProperty("title", title);
        section.addProperty("description", description);
        section.addProperty("groups", group);
        List<JsonObject> sections = mSections.get(group);
        if (sections == null) {
            sections = new ArrayList<>();
            mSections.put(group, sections);
        }
        section.addProperty("order_num", sections.size());
        sections.add(section);
        return section;
    }

    /**
     * Adds a node of the teaching-material tree under the node with parentPatternPath ("" for
     * the sections); haveChapter marks the editions that lead to a material's chapters.
     */
    public synchronized JsonObject addLevel(String parentPatternPath, String ndCode, String title, boolean haveChapter) {
        JsonObject target = new JsonObject();
        target.addProperty("identifier", ndCode);
        target.addProperty("ndNode", ndCode);
        target.addProperty("title", title);
        target.addProperty("shortName", title);
        JsonObject node = new JsonObject();
        node.addProperty("identifier", ndCode);
        node.addProperty("enable", "true");
        node.addProperty("have_chapter", haveChapter);
        node.addProperty("pattern_path", parentPatternPath.isEmpty() ? ndCode : parentPatternPath + "/" + ndCode);
        node.add("target", target);
        List<JsonObject> level = mLevels.get(parentPatternPath);
        if (level == null) {
            level = new ArrayList<>();
            mLevels.put(parentPatternPath, level);
        }
        node.addProperty("order_num", level.size());
        level.add(node);
        return node;
    }

    /** Adds a teaching material in the given category. */
    public synchronized JsonObject addMaterial(String category, String id, String title, String coverUrl) {
        JsonObject material = new JsonObject();
        material.addProperty("identifier", id);
        material.addProperty("title", title);
        JsonObject preview = new JsonObject();
        preview.addProperty("fm", coverUrl);
        material.add("preview", preview);
        List<JsonObject> list = mMaterials.get(category);
        if (list == null) {
            list = new ArrayList<>();
            mMaterials.put(category, list);
        }
        list.add(material);
        return material;
    }

    /** Adds a chapter of a material; parent is the material id for a top chapter. */
    public synchronized JsonObject addChapter(String materialId, String parent, String id, String title) {
        JsonObject chapter = new JsonObject();
        chapter.addProperty("identifier", id);
        chapter.addProperty("title", title);
        chapter.addProperty("teaching_material", materialId);
        chapter.addProperty("parent", parent);
        List<JsonObject> list = mChapters.get(materialId);
        if (list == null) {
            list = new ArrayList<>();
            mChapters.put(materialId, list);
        }
        list.add(chapter);
        return chapter;
    }

    /**
     * Adds a courseware or lesson plan ("coursewares" / "lessonplans") of a chapter, with its file
     * at location and one preview image per slide (location's folder/SlideN.png).
     */
    public synchronized JsonObject addResource(String type, String chapterId, String id, String title,
                                               String location, String format, long size, int slides) {
        JsonObject source = new JsonObject();
        source.addProperty("location", location);
        source.addProperty("format", format);
        source.addProperty("size", size);
        source.addProperty("md5", "");
        JsonObject techInfo = new JsonObject();
        techInfo.add("source", source);
        techInfo.add("href", source);
        JsonObject preview = new JsonObject();
        for (int i = 1; i <= slides; i++) {
            preview.addProperty("Slide" + i, location.replaceAll("\\.[^./]*$", "") + "/Slide" + i + ".png");
        }
        JsonObject lifeCycle = new JsonObject();
        lifeCycle.addProperty("lastUpdate", "2026-01-01T00:00:00.000+0800");
        JsonObject resource = new JsonObject();
        resource.addProperty("identifier", id);
        resource.addProperty("title", title);
        resource.addProperty("description", title);
        resource.add("preview", preview);
        resource.add("tech_info", techInfo);
        resource.add("life_cycle", lifeCycle);
        resource.add("categories", new JsonObject());
        mResources.put(id, resource);
        mResourceChapter.put(id, chapterId);
        mResourceType.put(id, type);
        return resource;
    }

    private List<JsonObject> query(String type, Request r) {
        String relation = nullToEmpty(r.param("relation"));
        String chapter = relation.startsWith("chapters/") ? relation.substring("chapters/".length(), relation.indexOf('$')) : null;
        String words = nullToEmpty(r.param("ext_words")).toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : mResources.entrySet()) {
            String id = e.getKey();
            boolean match = type.equals(mResourceType.get(id))
                    && (chapter == null || chapter.equals(mResourceChapter.get(id)))
                    && e.getValue().get("title").getAsString().toLowerCase(Locale.ROOT).contains(words);
            if (match) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    private static JsonObject page(List<JsonObject> items, String limit) {
        int offset = 0;
        int count = items.size();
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

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
