/*
 * Runs the app's link code against a PcStandIn on loopback and checks orders in both directions.
 * Each test creates a PC with its own temporary folder and starts it. The port it returns is
 * passed to connect, which builds a LAN Connection, stores it in GlobalParams.currentConnection
 * and blocks until a callback answers. The PC is built with true for PROTOBUF2 links and false for
 * BYTE links. Outcomes are then awaited through waitFor on sticky EventBus events, or through
 * PcStandIn's awaitReceivedFile and awaitOrder. tearDown disconnects, clears the global connection
 * and sticky events, and closes the PC, so no link or event carries over to the next test.
 */
package com.nd.pptshell.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.pptshell.App;
import com.nd.pptshell.clock.dependency.TimerDependency;
import com.nd.pptshell.commonsdk.dependency.DependencyMgr;
import com.nd.pptshell.bean.ConnectFailedType;
import com.nd.pptshell.event.ActiveDisconnectByPcEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.FilePcDownloadByUrlCompleteEvent;
import com.nd.pptshell.event.FileTransferEnd;
import com.nd.pptshell.event.RecordControllerEvent;
import com.nd.pptshell.event.RemotePCInfoEvent;
import com.nd.pptshell.event.SlideTransCompleteEvent;
import com.nd.pptshell.fileintertransmission.common.TransferFileHelper;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellAudioRecordOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.order.PPTShellTransferFileResumeOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.tools.timer.TimerDependencyImpl;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.PPTShellFileType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The link's protocol against the PC stand-in on loopback (linking from the home screen is
 * HomeLinkTest): protobuf registration and its refusal, what the PC pushes, thumbnails, sending a
 * file, and the link breaking.
 */
@RunWith(RobolectricTestRunner.class)
public class PcLinkTest {
    /**
     * Holds each test's files and folders, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The PC of the current test. tearDown closes it when it is set.
     */
    private PcStandIn pc;

    /**
     * What the start (AppStartDelegate.initLocale, initDelay) sets up before a link: the app's
     * paths, context, database and the classroom timer's dependency (the PC's timer orders).
     */
    @Before
    public void startApp() {
        FilePathUtils.init(RuntimeEnvironment.getApplication());
        App.getApp().attachBaseContext(RuntimeEnvironment.getApplication());
        App.getApp().setupDatabase();
        DependencyMgr.getInstance().register(TimerDependency.TIMER_DEPENDENCY, new TimerDependencyImpl());
    }

    @After
    public void tearDown() throws Exception {
        // The global link is closed and cleared before the PC is closed, so the next connect
        // starts with no current connection.
        GlobalParams.disconnectConnection(true);
        GlobalParams.currentConnection = null;
        EventBus.getDefault().removeAllStickyEvents();
        if (pc != null) {
            pc.close();
        }
    }

    /**
     * Creates slide1.png to slideN.png, each holding the text "slide i image". With a count of 2,
     * slides.get(1) is slide2.png.
     */
    private List<File> slides(int count) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            File f = tmp.newFile("slide" + i + ".png");
            Files.write(f.toPath(), ("slide " + i + " image").getBytes("UTF-8"));
            files.add(f);
        }
        return files;
    }

    /** Connects the way AppService does (a Connection.Builder per way) and waits for the outcome. */
    private boolean connect(ProtoVersion version, int port) throws Exception {
        // The latch and the one-element array carry the callback's result out of the anonymous
        // class. Awaiting the latch makes the write to success[0] visible to this thread.
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] success = new boolean[1];
        Connection connection = new Connection.Builder()
                .protoVersion(version)
                .connectionType(ConnectionType.LAN)
                .host("127.0.0.1")
                .port(port)
                .connectCallback(new IConnection.ConnectCallback() {
                    @Override
                    public void onConnectSuccess() {
                        success[0] = true;
                        done.countDown();
                    }

                    @Override
                    public void onConnectFailure() {
                        done.countDown();
                    }
                })
                .create();
        GlobalParams.currentConnection = connection;
        connection.connect();
        // If neither callback runs within 15 seconds the test fails with "no outcome", instead of
        // reading a default false.
        assertTrue("no outcome", done.await(15, TimeUnit.SECONDS));
        return success[0];
    }

    /**
     * Polls for up to 10 seconds. The condition is checked before each round, so a condition that
     * already holds returns at once.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Each round runs the tasks queued on the main looper, because under Robolectric
            // events posted to the main thread only run when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void protobufLinkRegistersFirstAndARefusalFails() throws Exception {
        pc = new PcStandIn(true, "PC", tmp.newFolder());
        // The value returned by start is the port the phone connects to. Once success is reported,
        // registration with the PC has already happened.
        assertTrue(connect(ProtoVersion.VERSION_PROTOBUF2, pc.start(0)));
        assertTrue(GlobalParams.isRegister2Server());
        pc.close();

        // The PC answers registration with result 2. The connect callback then reports failure and
        // no link remains.
        pc = new PcStandIn(true, "PC", tmp.newFolder()).registerResult(2);
        assertFalse(connect(ProtoVersion.VERSION_PROTOBUF2, pc.start(0)));
        assertFalse(GlobalParams.isConnected());
    }

    @Test
    public void aRequestedThumbnailArrivesAsAFile() throws Exception {
        List<File> slides = slides(2);
        pc = new PcStandIn(false, "PC", tmp.newFolder()).presentation("a.pptx", slides);
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        // The path ends with a separator because the file name is appended to it directly;
        // received thumbnails go into pptSlidePath + pptFileName.
        GlobalParams.pptSlidePath = tmp.newFolder("thumbs").getPath() + File.separator;
        GlobalParams.pptFileName = "a.pptx";

        // Requests thumbnail 2, which is compared below with slides.get(1), the second file.
        // Exactly one file may arrive.
        TalkWithServer.getInstance().getSendSyncDataOrder().sendRequestPPTThumbOrder(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(SlideTransCompleteEvent.class) != null;
            }
        });
        File dir = new File(GlobalParams.pptSlidePath + "a.pptx");
        File[] received = dir.listFiles();
        assertNotNull(received);
        assertEquals(1, received.length);
        assertArrayEquals(Files.readAllBytes(slides.get(1).toPath()), Files.readAllBytes(received[0].toPath()));
    }

    @Test
    public void aFileSentToThePcArrivesWhole() throws Exception {
        File pcDir = tmp.newFolder("pc");
        pc = new PcStandIn(false, "PC", pcDir);
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        File file = tmp.newFile("notes.docx");
        // 100 * 1024 + 17 = 102417 bytes, so the size is not a round number and a short tail must
        // also arrive. The (byte)(i * 31) pattern makes any misplaced or dropped byte show up in
        // the comparison.
        byte[] data = new byte[100 * 1024 + 17];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        Files.write(file.toPath(), data);

        FileStateBean bean = new FileStateBean();
        bean.taskId = 42;
        bean.filename = file.getName();
        bean.fileFullPath = file.getPath();
        bean.filesize = data.length;
        TalkWithServer.getInstance().sendFileOrder(bean);

        // The PC must hold the whole file within the wait. Afterwards the phone side must still
        // post its sticky FileTransferEnd event.
        File got = pc.awaitReceivedFile(10000);
        assertNotNull(got);
        assertArrayEquals(data, Files.readAllBytes(got.toPath()));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(FileTransferEnd.class) != null;
            }
        });
    }

    @Test
    public void aFileFromThePcIsSavedUnderItsName() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        File receiveDir = tmp.newFolder("receive");
        // Files from the PC are saved under this static receive path, which here points into the
        // test's folder.
        FilePathUtils.TRANSFER_FILE_RECV_PATH = receiveDir.getPath() + File.separator;
        File file = tmp.newFile("plan.xlsx");
        // 70 * 1024 = 71680 bytes, filled with i % 251 so the pattern does not repeat at round
        // offsets.
        byte[] data = new byte[70 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 251);
        }
        Files.write(file.toPath(), data);

        pc.sendFileToPhone(file, 5, PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue());
        PcStandIn.Order reply;
        // Resume orders from the phone are read until the end response, and any other resume
        // replies in between are skipped. Each wait allows 10 seconds, and a null means the phone
        // stopped answering.
        do {
            reply = pc.awaitOrder(PPTShellMajorOrder.ACTION_TRANSFER_FILE_RESUME.ordinal(), 10000);
            assertNotNull(reply);
        } while (reply.cmd() != PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_END_RESPONSE.ordinal());
        assertArrayEquals(data, Files.readAllBytes(new File(receiveDir, "plan.xlsx").toPath()));
    }

    @Test
    public void aFileWithoutExtensionKeepsTheSameNamedFileThere() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        File receiveDir = tmp.newFolder("receive");
        FilePathUtils.TRANSFER_FILE_RECV_PATH = receiveDir.getPath() + File.separator;
        // A file named "notes" already exists in the receive folder. It must stay unchanged, and
        // the new file, which has no extension, is saved as "notes(1)".
        byte[] kept = "notes received earlier".getBytes("UTF-8");
        Files.write(new File(receiveDir, "notes").toPath(), kept);
        File file = new File(tmp.newFolder("pc"), "notes");
        byte[] data = "notes of today".getBytes("UTF-8");
        Files.write(file.toPath(), data);

        pc.sendFileToPhone(file, 6, PPTShellFileType.FILE_TYPE_COMMON_FILE.getValue());
        PcStandIn.Order reply;
        do {
            reply = pc.awaitOrder(PPTShellMajorOrder.ACTION_TRANSFER_FILE_RESUME.ordinal(), 10000);
            assertNotNull(reply);
        } while (reply.cmd() != PPTShellTransferFileResumeOrder.TFC_TRANSFER_FILE_END_RESPONSE.ordinal());
        assertArrayEquals(kept, Files.readAllBytes(new File(receiveDir, "notes").toPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(receiveDir, "notes(1)").toPath()));
    }

    @Test
    public void aPresentationSentToPlayReachesThePc() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder("pc"));
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        File ppt = tmp.newFile("class.pptx");
        Files.write(ppt.toPath(), "slides of the class".getBytes("UTF-8"));
        final String[] completed = new String[1];

        new TransferFileHelper().transfer(PPTShellFileType.FILE_TYPE_TRANSFER_PPT_TO_PLAY, ppt.getPath(),
                new TransferFileHelper.TransferListener(false) {
                    @Override
                    public void completed(String result) {
                        completed[0] = "done";
                    }
                });
        // The received file is kept once found, so later polls only wait for the completion
        // callback. The short 20 ms wait keeps each waitFor round brief.
        final File[] got = new File[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (got[0] == null) {
                    got[0] = pc.awaitReceivedFile(20);
                }
                return got[0] != null && completed[0] != null;
            }
        });
        assertArrayEquals(Files.readAllBytes(ppt.toPath()), Files.readAllBytes(got[0].toPath()));
    }

    @Test
    public void thePcDownloadsAFileByUrl() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder("pc"));
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        File source = tmp.newFile("video.mp4");
        Files.write(source.toPath(), "a video".getBytes("UTF-8"));

        // The PC is told to fetch the file's file: URI under task id "77". The sticky completion
        // event must carry the same id.
        TalkWithServer.getInstance().getSendControlDownloadFileByUrl()
                .sendTransferOrder(SendControlDownloadFileByUrl.BIZ_TYPE_TRANSFER_PPT_TO_PLAY, "77", source.toURI().toString(), "video", "0");
        File got = pc.awaitReceivedFile(10000);
        assertNotNull(got);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(got.toPath()));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FilePcDownloadByUrlCompleteEvent done = EventBus.getDefault().getStickyEvent(FilePcDownloadByUrlCompleteEvent.class);
                return done != null && "77".equals(done.taskId);
            }
        });
    }

    @Test
    public void thePcCanPutThePhoneOff() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        // The event is removed before connecting, so the wait below only sees the PC info from
        // this link.
        EventBus.getDefault().removeStickyEvent(RemotePCInfoEvent.class);
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        waitFor(new Callable<Boolean>() { // the link has named the PC (after its online answer)
            @Override
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(RemotePCInfoEvent.class) != null;
            }
        });
        // The disconnect order carries JSON with the device name. Afterwards pcName takes that
        // name and the failure type becomes PC_FORCE_OFF.
        pc.send(PPTShellMajorOrder.ACTION_USER.ordinal(), PPTShellUserOrder.USER_PC_DISCONNECT_PHONE.ordinal(),
                "{\"deviceName\":\"Teacher PC\"}".getBytes("UTF-8"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(ActiveDisconnectByPcEvent.class) != null;
            }
        });
        assertEquals("Teacher PC", GlobalParams.pcName);
        assertEquals(ConnectFailedType.PC_FORCE_OFF, GlobalParams.connectFailedType);
    }

    @Test
    public void thePcLeavingBreaksTheLink() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        // The PC drops the phone without an order. The phone must notice, post DisconnectEvent and
        // report that it is not connected.
        pc.dropPhone();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(DisconnectEvent.class) != null;
            }
        });
        assertFalse(GlobalParams.isConnected());
    }

    /** Voice annotation: the PC's recording orders reach the phone as their events, the phone's reach the PC with their codes. */
    @Test
    public void voiceAnnotationOrdersGoBothWays() throws Exception {
        pc = new PcStandIn(false, "PC", tmp.newFolder());
        assertTrue(connect(ProtoVersion.VERSION_BYTE, pc.start(0)));
        // An 8-byte body: the RCO_CONTROLLER code in bytes 0 to 3 and the action 2 in bytes 4 to
        // 7, sent with subtype 0. The phone's event must then show action 2.
        byte[] controller = new byte[8];
        System.arraycopy(ByteUtil.int2Byte(PPTShellAudioRecordOrder.RCO_CONTROLLER.getValue()), 0, controller, 0, 4);
        System.arraycopy(ByteUtil.int2Byte(2), 0, controller, 4, 4);
        pc.send(PPTShellMajorOrder.ACTION_AUDIO_RECORD.ordinal(), 0, controller);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecordControllerEvent event = EventBus.getDefault().getStickyEvent(RecordControllerEvent.class);
                return event != null && event.action == 2;
            }
        });

        TalkWithServer.getInstance().getSendAudioRecordDataOrder().sendAudioRecordPause();
        PcStandIn.Order order;
        // Control orders are read until one has the record subtype, and other control orders are
        // skipped. Its cmd must be the suspend code.
        do {
            order = pc.awaitOrder(PPTShellMajorOrder.ACTION_CONTROL.ordinal(), 5000);
            assertNotNull(order);
        } while (order.subtype != PPTShellControlOrder.CONTROL_M2P_RECORD_CLASS.ordinal());
        assertEquals(PPTShellAudioRecordOrder.RCO_SUSPEND.getValue(), order.cmd());
    }
}
