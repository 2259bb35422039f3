package com.nd.pptshell.servers;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's protocol manager: the current version of each protocol (e.g. the
 * privacy policy of a language) that the run publishes, with the content-store dentry of its
 * document. The env config's PROTOCOL_MANAGER_HOST points at it.
 */
public class ProtocolServer extends LoopbackServer {

    private final Map<String, JsonObject> mProtocols = new LinkedHashMap<>();

    public ProtocolServer() {
        route("GET", "/v0\\.1/c/protocol_manager_infos", r -> {
            JsonObject protocol = mProtocols.get(r.param("key"));
            if (protocol == null) {
                return error(404, "PROTOCOL/NOT_FOUND", "no protocol " + r.param("key"));
            }
            JsonObject body = new JsonObject();
            body.add("protocolManagerInfo", protocol);
            return ok(body);
        });
    }

    /** Publishes version of the protocol code under key, its document stored as dentry. */
    public synchronized void publish(String key, String code, int version, String dentry) {
        JsonObject protocol = new JsonObject();
        protocol.addProperty("id", key + "-" + version);
        protocol.addProperty("protocol_code", code);
        protocol.addProperty("protocol_version", version);
        protocol.addProperty("protocol_dentry", dentry);
        protocol.addProperty("create_time", System.currentTimeMillis());
        mProtocols.put(key, protocol);
    }
}
