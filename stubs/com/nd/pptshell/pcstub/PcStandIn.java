// Stand-in for the desktop presentation program's side of the phone link (the PC host is not
// rebuilt). A small server on loopback, where a PC listens (the link port and the version probe's
// port): it accepts the phone's connection, answers registration (protobuf) and the online order
// (its version, name, common, subject and class-event tools), serves the version probe, sends the slide
// count and the slide thumbnails of the files it is given, receives the files the phone sends, sends
// files to the phone, downloads files by URL when the phone asks, lets a photo go onto a slide, tells
// of changes made on the PC to the pictures it was sent, starts the slide show when asked to play
// (telling the show's and its screen's size), and accepts the phone's screen (cast or camera live).
package com.nd.pptshell.pcstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.nd.ppt.dbroadcast.entity.ControllerRegisterModule;
import com.nd.ppt.dbroadcast.entity.ProtocolModule;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.order.PPTShellControlImageOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.PPTShellControlSubjectToolOrder;
import com.nd.pptshell.order.PPTShellControlQuickTransferActionOrder;
import com.nd.pptshell.order.PPTShellDownloadFileByUrlOrder;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.order.PPTShellTransferFileOrder;
import com.nd.pptshell.order.PPTShellTransferFileResumeOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.util.ConstantUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.CONTROL_M2P_FUNCTION_CURVE;
import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.CONTROL_M2P_HEMISPHERE;
import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.CONTROL_M2P_LIBRA;
import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.CONTROL_M2P_POINT;
import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_CLASS;
import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_COMMON;
import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_PLANE;
import static com.nd.pptshell.order.PPTShellControlSubjectToolOrder.SUBJECTTOOL_GROUP_SOLID;

public class PcStandIn implements Closeable {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Protobuf command ids (see ProtocolModule.proto). */
    static final int CMD_REGISTER = 16;
    static final int CMD_UNREGISTER = 17;
    static final int CMD_GATE_CONNECT = 18;
    static final int CMD_BYTE_ORDER = 100;
    /** The port of the PC's protocol-version service (GET /mobile/protocol). */
    static final int VERSION_PORT = 30005;
    /** The port the PC's ad hoc engine receives the phone's screen on (told in its screen-sync answer). */
    static final int SCREEN_PORT = 30006;
    /** The PC's screen, which the slide show fills. */
    static final int SCREEN_WIDTH = 1920;
    static final int SCREEN_HEIGHT = 1080;
    /** Sync-data subtypes of the phone's requests (socket/SendSyncDataOrder). */
    static final int SYNC_PPT_THUMB = 1;
    static final int FILE_TYPE_SLIDE = 2;

    /** One order as the stand-in received it. */
    public static class Order {
        public final int major;
        public final int subtype;
        public final byte[] padding;

        Order(int major, int subtype, byte[] padding) {
            this.major = major;
            this.subtype = subtype;
            this.padding = padding;
        }

        public int cmd() {
            return padding.length >= 4 ? readInt(padding, 0) : -1;
        }
    }

    private final boolean protobuf;
    private final String pcName;
    private final File receiveDir;
    private final List<File> slides = new ArrayList<>();
    private String pptName;
    private int registerResult = 1;
    private int toolVersion = Integer.MAX_VALUE;
    private ServerSocket server;
    private ServerSocket httpServer;
    private volatile Socket phone;
    private volatile boolean closed;
    /** The threads that listen; a closed socket's port is free once they have left it. */
    private final List<Thread> listeners = new ArrayList<>();
    private final LinkedBlockingQueue<Order> received = new LinkedBlockingQueue<>();
    private final List<File> receivedFiles = new ArrayList<>();
    private final Map<Long, RandomAccessFile> receiving = new HashMap<>();

    /**
     * @param protobuf   true: protobuf framing and registration (VERSION_PROTOBUF2); false: byte protocol
     * @param receiveDir where files sent by the phone are written
     */
    public PcStandIn(boolean protobuf, String pcName, File receiveDir) {
        this.protobuf = protobuf;
        this.pcName = pcName;
        this.receiveDir = receiveDir;
    }

    /** The open presentation: its name and one thumbnail image file per slide. */
    public PcStandIn presentation(String name, List<File> slideImages) {
        this.pptName = name;
        this.slides.clear();
        this.slides.addAll(slideImages);
        return this;
    }

    /** The PC's tool-version bits (VersionInfo.TOOL_VERSION_POSITION: bit pos-1 set = that tool supported); all by default. */
    public PcStandIn toolVersion(int bits) {
        this.toolVersion = bits;
        return this;
    }

    /** The code the registration answers (1 registered; 2 refused, ...). */
    public PcStandIn registerResult(int code) {
        this.registerResult = code;
        return this;
    }

    /**
     * Listens where a PC listens, on loopback: the link port (ConstantUtils.PRIVATE_PORT) and the
     * version probe's port (VersionSync.getProtoVersionFromPC).
     */
    public void start() throws IOException {
        start(ConstantUtils.PRIVATE_PORT);
        startVersionService(VERSION_PORT);
    }

    /** Listens on loopback (port 0: any free port, as the internet relay) and returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "pc-stand-in");
        accept.setDaemon(true);
        accept.start();
        listeners.add(accept);
        return server.getLocalPort();
    }

    /**
     * Answers the phone's version probe (GET /mobile/protocol) with the protocol this stand-in
     * speaks: 1 byte protocol, 2 protobuf.
     */
    private void startVersionService(int port) throws IOException {
        httpServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread http = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!closed) {
                    try (Socket s = httpServer.accept()) {
                        byte[] buf = new byte[2048];
                        s.getInputStream().read(buf);
                        String body = "{\"target_protobuf_version\":\"" + (protobuf ? 2 : 1) + "\"}";
                        String reply = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                                + body.getBytes(UTF8).length + "\r\nConnection: close\r\n\r\n" + body;
                        s.getOutputStream().write(reply.getBytes(UTF8));
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "pc-stand-in-http");
        http.setDaemon(true);
        http.start();
        listeners.add(http);
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                phone = s;
                serve(s);
            } catch (IOException e) {
                // phone left or stand-in closed; wait for the next phone
            }
        }
    }

    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        byte[] head = new byte[4];
        while (!closed) {
            if (!readFully(in, head, 4)) {
                return;
            }
            int size = readInt(head, 0);
            if (protobuf) {
                byte[] body = new byte[size];
                if (!readFully(in, body, size)) {
                    return;
                }
                onProtocol(ProtocolModule.CommonProtocol.parseFrom(body));
            } else {
                byte[] body = new byte[size - 4];
                if (!readFully(in, body, body.length)) {
                    return;
                }
                onOrder(readInt(body, 0), readInt(body, 4), copy(body, 8, body.length - 8));
            }
        }
    }

    private void onProtocol(ProtocolModule.CommonProtocol protocol) throws IOException {
        switch (protocol.getCommandId()) {
            case CMD_REGISTER:
                ControllerRegisterModule.ControllerRegister.parseFrom(protocol.getData(0));
                writeProtocol(ProtocolModule.CommonProtocol.newBuilder()
                        .setCommandId(CMD_REGISTER).setSequence(protocol.getSequence()).setIsReply(true)
                        .addData(ControllerRegisterModule.ControllerRegisterResult.newBuilder()
                                .setResultCode(registerResult).build().toByteString())
                        .build());
                break;
            case CMD_GATE_CONNECT:
                // As the relay's gate: the session to this PC is open.
                writeProtocol(ProtocolModule.CommonProtocol.newBuilder()
                        .setCommandId(CMD_GATE_CONNECT).setSequence(protocol.getSequence()).setIsReply(true)
                        .build());
                break;
            case CMD_UNREGISTER:
                received.add(new Order(-1, CMD_UNREGISTER, new byte[0]));
                break;
            case CMD_BYTE_ORDER:
                for (ByteString data : protocol.getDataList()) {
                    byte[] b = data.toByteArray();
                    onOrder(readInt(b, 4), readInt(b, 8), copy(b, 12, b.length - 12));
                }
                break;
            default:
                break;
        }
    }

    private void onOrder(int major, int subtype, byte[] padding) throws IOException {
        if (major == PPTShellMajorOrder.ACTION_HEARTBEAT.ordinal()) {
            send(major, 0, new byte[0]);
            return;
        }
        received.add(new Order(major, subtype, padding));
        if (major == PPTShellMajorOrder.ACTION_USER.ordinal()
                && subtype == PPTShellUserOrder.USER_ONLINE.ordinal()) {
            answerOnline();
        } else if (major == PPTShellMajorOrder.ACTION_SYNC_DATA.ordinal() && subtype == SYNC_PPT_THUMB) {
            sendSlide(readInt(padding, 0));
        } else if (major == PPTShellMajorOrder.ACTION_TRANSFER_FILE_RESUME.ordinal()) {
            onResumeOrder(padding);
        } else if (major == PPTShellMajorOrder.ACTION_CONTROL.ordinal()
                && subtype == PPTShellControlOrder.CONTROL_M2P_DOWNLOAD_FILE_BY_URL.ordinal()
                && readInt(padding, 0) == PPTShellDownloadFileByUrlOrder.START.value) {
            downloadByUrl(new Gson().fromJson(new String(padding, 4, padding.length - 5, UTF8), JsonObject.class));
        } else if (major == PPTShellMajorOrder.ACTION_CONTROL.ordinal()
                && subtype == PPTShellControlOrder.CONTROL_M2P_PPT.ordinal()
                && readInt(padding, 0) == PPTShellControlPPTOrder.PPTSC_PLAY.ordinal()) {
            // the slide show starts, filling the screen: the shown slide's size, then the screen's
            ByteArrayOutputStream size = new ByteArrayOutputStream();
            for (int value : new int[]{SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_WIDTH, SCREEN_HEIGHT}) {
                size.write(int2Byte(value));
            }
            push(PPTShellPushDataOrder.PUSH_P2M_SLTDE_PLAY_SIZE, size.toByteArray());
            push(PPTShellPushDataOrder.PUSH_P2M_PLAY_BEGIN, new byte[0]);
        } else if (major == PPTShellMajorOrder.ACTION_CONTROL.ordinal()
                && subtype == PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN.ordinal()
                && readInt(padding, 0) == PPTShellControlScreenSync.SCREENSYNC_START.ordinal()) {
            // the PC shows the phone's screen (cast or camera): accepted (1), the ad hoc port it
            // receives on, and the session's turn id
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(int2Byte(PPTShellControlScreenSync.SCREENSYNC_RESULT.ordinal()));
            out.write(int2Byte(1));
            out.write(int2Byte(SCREEN_PORT));
            out.write(("{\"turn_id\":\"" + UUID.randomUUID() + "\"}\0").getBytes(UTF8));
            push(PPTShellPushDataOrder.PUSH_P2M_MOBILE_SCREEN, out.toByteArray());
        } else if (major == PPTShellMajorOrder.ACTION_CONTROL.ordinal()
                && subtype == PPTShellControlOrder.CONTROL_M2P_IMAGE.ordinal()
                && readInt(padding, 0) == PPTShellControlImageOrder.REQUEST_PERMISSION.ordinal()) {
            // a photo may go onto the page asked: INSERT_ENABLE, the page, 1 (allowed)
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(int2Byte(PPTShellControlImageOrder.INSERT_ENABLE.ordinal()));
            out.write(int2Byte(readInt(padding, 4)));
            out.write(int2Byte(1));
            push(PPTShellPushDataOrder.PUSH_P2M_IMAGE_CONTROL, out.toByteArray());
        } else if (major == PPTShellMajorOrder.ACTION_CONTROL.ordinal()
                && subtype == PPTShellControlOrder.CONTROL_M2P_IMAGE.ordinal()
                && readInt(padding, 0) == PPTShellControlImageOrder.SEND_IMAGE.ordinal()) {
            // a picture sent to be shown: page, batch, index (4 each), name length (4), name, data
            int nameLength = readInt(padding, 16);
            receiveDir.mkdirs();
            File image = new File(receiveDir, new File(new String(padding, 20, nameLength, UTF8)).getName());
            Files.write(image.toPath(), copy(padding, 20 + nameLength, padding.length - 20 - nameLength));
            synchronized (receivedFiles) {
                receivedFiles.add(image);
                receivedFiles.notifyAll();
            }
        } else if (major == PPTShellMajorOrder.ACTION_TRANSFER_FILE.ordinal()
                && subtype == PPTShellTransferFileOrder.IS_FILE_EXIST_ACTION.ordinal()) {
            // whether the PC has a file of that name: 1 or 0 (4), the name, 0
            String name = new String(padding, 16, readInt(padding, 12), UTF8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(int2Byte(new File(receiveDir, new File(name).getName()).exists() ? 1 : 0));
            out.write(name.getBytes(UTF8));
            out.write(0);
            send(major, subtype, out.toByteArray());
        }
    }

    /** Online reply: is host (4), reserved (4), the PC's version JSON; then the presentation. */
    private void answerOnline() throws IOException {
        JsonObject version = new JsonObject();
        version.addProperty("deviceName", pcName);
        version.addProperty("productType", 1);
        version.addProperty("result", 0);
        version.addProperty("toolVersion", toolVersion);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(int2Byte(1));
        out.write(int2Byte(0));
        out.write(version.toString().getBytes(UTF8));
        send(PPTShellMajorOrder.ACTION_USER.ordinal(), PPTShellUserOrder.USER_ONLINE.ordinal(), out.toByteArray());
        push(PPTShellPushDataOrder.PUSH_P2M_PCINFO, (pcName + "\0").getBytes(UTF8));
        // the tools this PC offers (0-ended JSON), named in plain words as a PC shows them: its common
        // tools (MenuOrder.MENU_GROUP), every menu tool the phone runs with a command of its own
        JsonArray groups = new JsonArray();
        JsonArray common = new JsonArray();
        for (MenuOrder menu : MenuOrder.values()) {
            if (Command.getCommandByMenuOrder(menu) != Command.NO_COMMAND) {
                common.add(tool(menu.getValue(), plainWords(menu.name(), "MENU_")));
            }
        }
        groups.add(group(MenuOrder.MENU_GROUP.getValue(), "Common", common));
        // its subject tools (PPTShellControlSubjectToolOrder, 1000 + ordinal) in the four groups that
        // enum names, each group running from its first tool to the next group's first
        PPTShellControlSubjectToolOrder[] firstTools = {CONTROL_M2P_LIBRA, CONTROL_M2P_POINT,
                CONTROL_M2P_HEMISPHERE, CONTROL_M2P_FUNCTION_CURVE, SUBJECTTOOL_GROUP_CLASS};
        PPTShellControlSubjectToolOrder[] subjectGroups = {SUBJECTTOOL_GROUP_COMMON, SUBJECTTOOL_GROUP_PLANE,
                SUBJECTTOOL_GROUP_SOLID, SUBJECTTOOL_GROUP_CLASS};
        PPTShellControlSubjectToolOrder[] subjectTools = PPTShellControlSubjectToolOrder.values();
        for (int i = 0; i < subjectGroups.length; i++) {
            JsonArray tools = new JsonArray();
            for (int t = firstTools[i].ordinal(); t < firstTools[i + 1].ordinal(); t++) {
                tools.add(tool(subjectTools[t].getValue(), plainWords(subjectTools[t].name(), "CONTROL_M2P_")));
            }
            groups.add(group(subjectGroups[i].getValue(), plainWords(subjectGroups[i].name(), "SUBJECTTOOL_GROUP_"), tools));
        }
        // the class-event tools it offers (MENU_GROUP_INTERACT): their ids are the interactive-class orders
        JsonArray classEvents = new JsonArray();
        for (PPTShellInteractClassTypeOrder event : new PPTShellInteractClassTypeOrder[]{
                PPTShellInteractClassTypeOrder.INTERACTCLASS_RANDOM_SELECT,
                PPTShellInteractClassTypeOrder.INTERACTCLASS_COURSE_TRAINING,
                PPTShellInteractClassTypeOrder.INTERACTCLASS_ANSWER}) {
            classEvents.add(tool(event.getValue(), plainWords(event.name(), "INTERACTCLASS_")));
        }
        groups.add(group(MenuOrder.MENU_GROUP_INTERACT.getValue(), "Class events", classEvents));
        push(PPTShellPushDataOrder.PUSH_P2M_SYNC_TOOLS, (groups + "\0").getBytes(UTF8));
        if (pptName != null) {
            sendPresentationInfo(1);
        }
    }

    private static JsonObject tool(int id, String name) {
        JsonObject tool = new JsonObject();
        tool.addProperty("toolID", id);
        tool.addProperty("toolName", name);
        tool.addProperty("visible", true);
        return tool;
    }

    private static JsonObject group(int id, String name, JsonArray tools) {
        JsonObject group = new JsonObject();
        group.addProperty("groupID", id);
        group.addProperty("groupName", name);
        group.add("items", tools);
        return group;
    }

    /** A constant's name past its prefix, in plain words: CONTROL_M2P_WORD_CARD -> "Word card". */
    private static String plainWords(String constant, String prefix) {
        String words = constant.substring(prefix.length()).replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /**
     * The phone asks the PC to download a file by URL: the PC fetches it into its receive folder
     * and reports start, then end (or error), each as {"session": ...}.
     */
    private void downloadByUrl(final JsonObject request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject session = new JsonObject();
                session.addProperty("session", request.get("session").getAsString());
                try {
                    pushDownload(PPTShellDownloadFileByUrlOrder.START_RESPONSE, session);
                    String url = request.get("url").getAsString();
                    receiveDir.mkdirs();
                    File target = new File(receiveDir, new File(new java.net.URL(url).getPath()).getName());
                    try (InputStream in = new java.net.URL(url).openStream()) {
                        Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                    synchronized (receivedFiles) {
                        receivedFiles.add(target);
                        receivedFiles.notifyAll();
                    }
                    pushDownload(PPTShellDownloadFileByUrlOrder.END_RESPONSE, session);
                } catch (IOException e) {
                    try {
                        pushDownload(PPTShellDownloadFileByUrlOrder.ERROR_RESPONSE, session);
                    } catch (IOException ignored) {
                        // the phone left
                    }
                }
            }
        }, "pc-stand-in-download").start();
    }

    private void pushDownload(PPTShellDownloadFileByUrlOrder order, JsonObject body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(int2Byte(order.value));
        out.write((body.toString() + "\0").getBytes(UTF8));
        push(PPTShellPushDataOrder.PUSH_P2M_DOWNLOAD_FILE_BY_URL, out.toByteArray());
    }

    /** PPT info push: page count (4), current page (4), the file name and a 0. */
    public void sendPresentationInfo(int currentPage) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(int2Byte(slides.size()));
        out.write(int2Byte(currentPage));
        out.write((pptName + "\0").getBytes(UTF8));
        push(PPTShellPushDataOrder.PUSH_P2M_PPTINFO, out.toByteArray());
    }

    /** The shown slide changed (1-based). */
    public void sendSlideChange(int page) throws IOException {
        push(PPTShellPushDataOrder.PUSH_P2M_PLAY_SLIDE, int2Byte(page));
    }

    public void push(PPTShellPushDataOrder order, byte[] padding) throws IOException {
        send(PPTShellMajorOrder.ACTION_PUSH_DATA.ordinal(), order.value, padding);
    }

    /** A picture changed on the PC (closed, minimized, moved...): the action (4), the picture's name and a 0, the values as floats. */
    public void sendImageAction(PPTShellControlQuickTransferActionOrder action, String imageName, float... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(int2Byte(action.ordinal()));
        out.write(((imageName == null ? "" : imageName) + "\0").getBytes(UTF8));
        for (float value : values) {
            out.write(int2Byte(Float.floatToIntBits(value)));
        }
        push(PPTShellPushDataOrder.PUSH_P2M_IMAGECTRL_MODIFY, out.toByteArray());
    }

    /**
     * A slide thumbnail in the older file protocol: start (size, crc, type, page, name), the
     * content (crc, bytes), end (crc, page).
     */
    private void sendSlide(int page) throws IOException {
        if (page < 1 || page > slides.size()) {
            return;
        }
        byte[] data = Files.readAllBytes(slides.get(page - 1).toPath());
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        int crc = (int) crc32.getValue();
        byte[] name = ("slide" + page + ".png\0").getBytes(UTF8);
        ByteArrayOutputStream start = new ByteArrayOutputStream();
        start.write(int2Byte(data.length));
        start.write(int2Byte(crc));
        start.write(int2Byte(FILE_TYPE_SLIDE));
        start.write(int2Byte(page));
        start.write(name);
        int major = PPTShellMajorOrder.ACTION_TRANSFER_FILE.ordinal();
        send(major, PPTShellTransferFileOrder.START_TRANSFER.ordinal(), start.toByteArray());
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(int2Byte(crc));
        content.write(data);
        send(major, PPTShellTransferFileOrder.FILE_CONTENT.ordinal(), content.toByteArray());
        ByteArrayOutputStream end = new ByteArrayOutputStream();
        end.write(int2Byte(crc));
        end.write(int2Byte(page));
        send(major, PPTShellTransferFileOrder.END_TRANSFER.ordinal(), end.toByteArray());
    }

    /** The phone's resumable file transfer: command (4), JSON head, "\n\0", then data. */
    private void onResumeOrder(byte[] padding) throws IOException {
        int cmd = readInt(padding, 0);
        int zero = 4;
        while (zero < padding.length && padding[zero] != 0) {
            zero++;
        }
        String json = new String(padding, 4, Math.max(0, zero - 5), UTF8);
        JsonObject head = new Gson().fromJson(json, JsonObject.class);
        byte[] data = copy(padding, Math.min(zero + 1, padding.length), padding.length - Math.min(zero + 1, padding.length));
        PPTShellTransferFileResumeOrder order = PPTShellTransferFileResumeOrder.parseInt(cmd);
        long task = head.has("Task_id") ? head.get("Task_id").getAsLong() : 0;
        switch (order) {
            case TFC_TRANSFER_FILE_CHECK_EXISTS:
                head.addProperty("File_isExist", 2);
                head.addProperty("Start_Pos", 0);
                sendResume(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_CHECK_RESULT, head);
                break;
            case TFC_TRANSFER_FILE_START:
                // each transfer (by task) is written to a part file of its own, which becomes the
                // file when it ends; a start for a task under way goes on with it (the phone may
                // start one task twice)
                if (receiving.containsKey(task)) {
                    break;
                }
                receiveDir.mkdirs();
                File part = new File(receiveDir, new File(head.get("file_name").getAsString()).getName() + "." + task + ".part");
                RandomAccessFile file = new RandomAccessFile(part, "rw");
                if (!head.has("Start_Pos") || head.get("Start_Pos").getAsLong() == 0) {
                    file.setLength(0); // a new transfer, not a resumed one
                }
                receiving.put(task, file);
                break;
            case TFC_TRANSFER_FILE_DATA:
                if (receiving.containsKey(task)) {
                    // each piece goes where it starts (a resumed transfer sends some again)
                    receiving.get(task).seek(head.get("Start_Pos").getAsLong());
                    receiving.get(task).write(data);
                    head.addProperty("Receive_Pos", head.get("Start_Pos").getAsLong() + data.length);
                    sendResume(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_DATA_RESPONSE, head);
                }
                break;
            case TFC_TRANSFER_FILE_END:
                if (receiving.containsKey(task)) {
                    receiving.remove(task).close();
                    String name = new File(head.get("file_name").getAsString()).getName();
                    File received = new File(receiveDir, name);
                    Files.move(new File(receiveDir, name + "." + task + ".part").toPath(), received.toPath(),
                            StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                    synchronized (receivedFiles) {
                        receivedFiles.add(received);
                        receivedFiles.notifyAll();
                    }
                    head.addProperty("Recevie_bSucessful", true);
                    head.addProperty("Transfer_Type", 1);
                    sendResume(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_END_RESPONSE, head);
                }
                break;
            case TFC_TRANSFER_FILE_CANCEL:
                if (receiving.containsKey(task)) {
                    receiving.remove(task).close();
                }
                break;
            default:
                break;
        }
    }

    private void sendResume(PPTShellTransferFileResumeOrder cmd, JsonObject head) throws IOException {
        sendResume(cmd, head, new byte[0], 0, 0);
    }

    private void sendResume(PPTShellTransferFileResumeOrder cmd, JsonObject head, byte[] data, int off, int len) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(int2Byte(cmd.ordinal()));
        out.write(head.toString().getBytes(UTF8));
        out.write('\n');
        out.write(0);
        out.write(data, off, len);
        send(PPTShellMajorOrder.ACTION_TRANSFER_FILE_RESUME.ordinal(), 0, out.toByteArray());
    }

    /**
     * Sends a file to the phone in the resumable protocol (start, data in 32 KB pieces, end), as
     * a file of the given PPTShellFileType code (13 a common file, 5 a presentation).
     */
    public void sendFileToPhone(File file, long taskId, int fileType) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        JsonObject head = new JsonObject();
        head.addProperty("Task_id", taskId);
        head.addProperty("file_name", file.getName());
        head.addProperty("File_Size", data.length);
        head.addProperty("File_CRC", crc32.getValue());
        head.addProperty("File_Type", fileType);
        sendResume(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_START, head);
        for (int pos = 0; pos < data.length; pos += 32 * 1024) {
            head.addProperty("Start_Pos", pos);
            sendResume(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_DATA, head, data, pos, Math.min(32 * 1024, data.length - pos));
        }
        sendResume(PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_END, head);
    }

    /** Sends one byte-protocol order to the phone, framed for the protocol in use. */
    public synchronized void send(int major, int subtype, byte[] padding) throws IOException {
        Socket s = phone;
        if (s == null) {
            throw new IOException("no phone connected");
        }
        byte[] order = new byte[12 + padding.length];
        System.arraycopy(int2Byte(order.length), 0, order, 0, 4);
        System.arraycopy(int2Byte(major), 0, order, 4, 4);
        System.arraycopy(int2Byte(subtype), 0, order, 8, 4);
        System.arraycopy(padding, 0, order, 12, padding.length);
        if (protobuf) {
            writeProtocol(ProtocolModule.CommonProtocol.newBuilder().setCommandId(CMD_BYTE_ORDER)
                    .addData(ByteString.copyFrom(order)).build());
        } else {
            OutputStream out = s.getOutputStream();
            out.write(order);
            out.flush();
        }
    }

    private synchronized void writeProtocol(ProtocolModule.CommonProtocol protocol) throws IOException {
        byte[] body = protocol.toByteArray();
        OutputStream out = phone.getOutputStream();
        out.write(int2Byte(body.length));
        out.write(body);
        out.flush();
    }

    /** The next order the phone sent with this major type (heartbeats are not kept). */
    public Order awaitOrder(int major, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            long left = end - System.currentTimeMillis();
            Order order = received.poll(Math.max(0, left), TimeUnit.MILLISECONDS);
            if (order == null || order.major == major) {
                return order;
            }
        }
    }

    /** Waits for a file sent by the phone to arrive completely. */
    public File awaitReceivedFile(long timeoutMs) throws InterruptedException {
        synchronized (receivedFiles) {
            long end = System.currentTimeMillis() + timeoutMs;
            while (receivedFiles.isEmpty() && System.currentTimeMillis() < end) {
                receivedFiles.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return receivedFiles.isEmpty() ? null : receivedFiles.remove(0);
        }
    }

    /** Drops the phone's connection as a PC that quits would. */
    public void dropPhone() throws IOException {
        Socket s = phone;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        dropPhone();
        if (server != null) {
            server.close();
        }
        if (httpServer != null) {
            httpServer.close();
        }
        for (Thread listener : listeners) {
            try {
                listener.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean readFully(InputStream in, byte[] buffer, int count) throws IOException {
        int done = 0;
        while (done < count) {
            int n = in.read(buffer, done, count - done);
            if (n < 0) {
                return false;
            }
            done += n;
        }
        return true;
    }

    static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    static byte[] int2Byte(int v) {
        return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
    }

    private static byte[] copy(byte[] src, int off, int len) {
        byte[] out = new byte[Math.max(0, len)];
        System.arraycopy(src, off, out, 0, out.length);
        return out;
    }
}
