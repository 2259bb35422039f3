package com.nd.pptshell.servers;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the maker's room server, the phone's way to a PC over the internet: it hands the
 * phone a controller id for a PC (by the PC's id), tells where the relay for that PC listens, and
 * which protocol versions the PC speaks. The relay itself is a PcStandIn (protobuf), which answers
 * the gate connect. Point UrlKey.SERVER_ROOM_HOST at url().
 */
public class RoomServer extends LoopbackServer {
    private final Map<String, String> mControllers = new HashMap<>();
    private final Map<String, Integer> mRelays = new HashMap<>();

    public RoomServer() {
        route("POST", "/v0\\.1/c/pptshells/([^/]+)/controller", r -> {
            String pcId = r.groups.get(0);
            if (!mRelays.containsKey(pcId)) {
                return error(404, "PPTSHELL_NOT_FOUND", "unknown pc " + pcId);
            }
            String controllerId;
            synchronized (this) {
                controllerId = mControllers.get(pcId);
                if (controllerId == null) {
                    controllerId = UUID.randomUUID().toString();
                    mControllers.put(pcId, controllerId);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("controller_id", controllerId);
            return ok(body);
        });
        route("GET", "/v0\\.1/c/pptshells/([^/]+)/controllers/([^/]+)/connection", r -> {
            Integer port = mRelays.get(r.groups.get(0));
            if (port == null || !r.groups.get(1).equals(mControllers.get(r.groups.get(0)))) {
                return error(404, "CONTROLLER_NOT_FOUND", "unknown controller");
            }
            JsonObject body = new JsonObject();
            body.addProperty("ip", "127.0.0.1");
            body.addProperty("port", port);
            return ok(body);
        });
        route("GET", "/v0\\.1/c/versions", r -> {
            JsonObject body = new JsonObject();
            String version = mRelays.containsKey(r.param("machine_key")) ? "2" : "";
            body.addProperty("same_protobuf_version", version);
            body.addProperty("target_protobuf_version", version);
            return ok(body);
        });
    }

    /** A PC (its public id) reachable through the relay listening on relayPort. */
    public synchronized RoomServer addPc(String pcId, int relayPort) {
        mRelays.put(pcId, relayPort);
        return this;
    }
}
