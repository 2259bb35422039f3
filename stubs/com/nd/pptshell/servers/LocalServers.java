package com.nd.pptshell.servers;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;

/**
 * The replacement servers of this machine, each started once per process where the env config
 * that the app ships points (assets/app_config.json and the locale config it names, the
 * environment of the "default" locale). The host starts them before the program (RobolectricHost,
 * the tests' ProgramStart); a later start finds them running. A run publishes its data through
 * these instances.
 */
public final class LocalServers {
    /** Net disk, content store (CS) and courseware service: LifeCycleURL, NDRURL, UCLogin_AvatarServer. */
    public static final CoursewareServer COURSEWARE = new CoursewareServer();
    public static final UcServer UC = new UcServer();
    public static final CollectServer COLLECT = new CollectServer();
    public static final UpdateServer UPDATE = new UpdateServer();
    public static final WebImServer WEB_IM = new WebImServer();
    public static final UserTaskServer USER_TASK = new UserTaskServer();
    public static final OperatingServer OPERATING = new OperatingServer();
    public static final CpsServer CPS = new CpsServer();
    public static final ShortVideoServer SHORT_VIDEO = new ShortVideoServer();
    public static final ProtocolServer PROTOCOL = new ProtocolServer();
    public static final RoomServer ROOM = new RoomServer();
    public static final AiSemanticServer AI = new AiSemanticServer();
    public static final OcrServer OCR = new OcrServer();
    public static final NoticeServer NOTICE = new NoticeServer();

    private static boolean sStarted;

    private LocalServers() {
    }

    public static synchronized void start(Context context) {
        if (sStarted) {
            return;
        }
        try {
            startAll(context);
        } catch (Exception e) {
            throw new IllegalStateException("the replacement servers did not start", e);
        }
        sStarted = true;
    }

    private static void startAll(Context context) throws Exception {
        JSONObject app = json(context, "app_config.json");
        JSONObject locale = json(context, app.getJSONObject("extraInfo").getString("localeConfigFile"));
        JSONObject env = locale.getJSONObject("envs").getJSONObject(locale.getJSONObject("locale").getString("default"));
        JSONObject extra = app.getJSONObject("extraInfo");
        COURSEWARE.start(env.getString("LifeCycleURL"));
        // the user center's calls name their path from the host's root (/v0.93/tokens)
        UC.start(URI.create(env.getString("UCLogin_BaseURL")).resolve("/").toString());
        COLLECT.start(env.getString("DATA_COLLECT_HOST"));
        UPDATE.start(env.getString("GRAY_UPDATE_SERVER_URL"));
        WEB_IM.start(env.getString("WebIMServiceURL"));
        USER_TASK.start(env.getString("PBL_TASK_SERVER_HOST"));
        OPERATING.start(env.getString("OPERATING_ACTIVITY_HOST"));
        CPS.start(env.getString("CPS_HOST"));
        SHORT_VIDEO.start(env.getString("NDR_PROXY_HOST"));
        PROTOCOL.start(env.getString("PROTOCOL_MANAGER_HOST"));
        ROOM.start(env.getString("SERVER_ROOM_HOST"));
        AI.start(extra.getString(com.nd.pptshell.ai.command.CommandParseManager.KEY_HOST));
        OCR.start(extra.getString(com.nd.pptshell.ocr.service.OcrService.KEY_HOST));
        NOTICE.start(env.getString("NOTICE_HOST"));
    }

    private static JSONObject json(Context context, String asset) throws IOException, org.json.JSONException {
        try (InputStream in = context.getAssets().open(asset); Scanner all = new Scanner(in, "UTF-8")) {
            return new JSONObject(all.useDelimiter("\\A").next());
        }
    }
}
