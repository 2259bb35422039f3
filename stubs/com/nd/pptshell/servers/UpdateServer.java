package com.nd.pptshell.servers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's app update (gray release) server: it offers the version the run
 * published, serves its package, and keeps the gray-release installs reported back. The env
 * config's GRAY_UPDATE_SERVER_URL points at it.
 */
public class UpdateServer extends LoopbackServer {

    /** A published version (the fields DownloadRepository reads as UpdateInfo). */
    public static final class Version {
        public int versionCode;
        public String versionName;
        public String downloadUrl;
        public String description;
        public boolean forceUpdate;
        public boolean gray;
    }

    private final Map<String, Version> mLatest = new LinkedHashMap<>();
    private final Map<String, String> mPackages = new LinkedHashMap<>();
    private final List<String> mGrayCompleted = new ArrayList<>();

    public UpdateServer() {
        route("GET", "/v0\\.1/versions/latest", r -> {
            Version latest = mLatest.get(r.param("package"));
            int current = r.param("version_code") == null ? 0 : Integer.parseInt(r.param("version_code"));
            if (latest == null || latest.versionCode <= current) {
                return error(404, "NO_NEWER_VERSION", "no newer version");
            }
            return ok(latest);
        });
        route("GET", "/packages/(.+)", r -> {
            String content = mPackages.get(r.groups.get(0));
            return content == null ? error(404, "NOT_FOUND", r.groups.get(0)) : ok(content);
        });
        route("POST", "/v0\\.1/gray_tasks/(\\d+)/actions/complete", r -> {
            mGrayCompleted.add(r.param("package") + ":" + r.groups.get(0));
            return ok("{}");
        });
    }

    /**
     * Publishes a version of an app package; its package file (text content) is served at
     * url() + "packages/" + fileName.
     */
    public synchronized Version publish(String appPackage, int versionCode, String versionName, String fileName,
                                        String content, boolean force, boolean gray) {
        Version version = new Version();
        version.versionCode = versionCode;
        version.versionName = versionName;
        version.downloadUrl = url() + "packages/" + fileName;
        version.description = versionName;
        version.forceUpdate = force;
        version.gray = gray;
        mLatest.put(appPackage, version);
        mPackages.put(fileName, content);
        return version;
    }

    /** "package:versionCode" of each gray-release install reported. */
    public synchronized List<String> grayCompleted() {
        return new ArrayList<>(mGrayCompleted);
    }
}
