/*
 * Binds the ad hoc service once, keeps its IAdhoc in a volatile field, and starts the engine
 * joining the PC only when it has a bound service, a positive PC port and a current Connection.
 * Two paths reach startAndJoin: the PC port arriving as an EventBus event on the main thread, and
 * the binding completing in onServiceConnected. Whichever of the two comes last does the join,
 * because the earlier one returns at once on a null binder or a zero port. Each service callback
 * that carries news becomes an AdhocMsg handed to AdhocDispatchManager. Calls into the service
 * return -1 or do nothing while it is unbound.
 */
package com.nd.pptshell.adhoc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nd.eci.sdk.IAdhoc;
import com.nd.eci.sdk.IAdhocCallback;
import com.nd.eci.sdk.service.AdhocService;
import com.nd.pptshell.adhoc.dispatch.AdhocDispatchManager;
import com.nd.pptshell.adhoc.dispatch.AdhocMsg;
import com.nd.pptshell.adhoc.dispatch.AdhocMsgMethodName;
import com.nd.pptshell.bean.AdhocPcPortEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.Connection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's side of the ad hoc service (process "adhoc"): binds it, keeps its IAdhoc, and turns
 * its callbacks into AdhocMsg events for AdhocDispatchManager.
 */
public class AdhocManager {

    /**
     * Eager singleton; its constructor registers it on EventBus, so port events are received as
     * soon as the class is loaded.
     */
    private static final AdhocManager INSTANCE = new AdhocManager();
    /**
     * Passed as the timeout of every eciFastTransferFile call, in whatever unit
     * IAdhoc.fastTransferFile expects.
     */
    private static final int CMD_TIMEOUT = 3600;
    private static final String ADHOC_LOG_FILE_NAME = "adhoc.log";
    /**
     * Appended to the external storage root; the resulting directory is passed twice to
     * startAndJoin, on either side of the log file name.
     */
    private static final String ADHOC_DIRECTORY = "/adhoc/";
    private static final String MASTER_NAME = "teacher";

    /**
     * Null until onServiceConnected publishes a binder and null again after onServiceDisconnected;
     * volatile because any caller thread reads it.
     */
    private volatile IAdhoc adhoc;
    /**
     * Set and cleared by the service's connection callbacks and read by isConnAvaialble together
     * with adhoc.
     */
    private volatile boolean connAvailable;
    /**
     * Kept empty rather than null, so TextUtils.isEmpty in onServiceConnected decides whether to
     * forward it.
     */
    private String turnId = "";
    /**
     * Stops a second bindService while one is pending; it is cleared when the connection arrives.
     */
    private boolean binding;
    /**
     * Zero until the first AdhocPcPortEvent; startAndJoin refuses any port that is not positive.
     */
    private int pcPort;

    private AdhocManager() {
        EventBus.getDefault().register(this);
    }

    public static AdhocManager getInstance() {
        return INSTANCE;
    }

    /** The PC opened its ad hoc port (its answer to a cast): the engine joins the PC there, now or once bound. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdhocPcPortEvent event) {
        // Stored first, so a binding that completes later still finds the port.
        pcPort = event.port;
        // adhoc may still be null here; startAndJoin then returns, and onServiceConnected repeats
        // the call with the bound service.
        startAndJoin(adhoc);
    }

    /**
     * Needs a binder, a positive port and a current Connection; if any is missing it does nothing.
     * The PC's LAN IP is read from GlobalParams at call time, and pcPort is given for both port
     * arguments.
     */
    private void startAndJoin(IAdhoc bound) {
        Connection connection = GlobalParams.currentConnection;
        if (bound == null || pcPort <= 0 || connection == null) {
            return;
        }
        String dir = Environment.getExternalStorageDirectory() + ADHOC_DIRECTORY;
        try {
            bound.setMasterName(MASTER_NAME);
            bound.startAndJoin(connection.getLanIp(), pcPort, pcPort, dir, ADHOC_LOG_FILE_NAME, dir, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback instance is handed to the service by both setCallback and startAndJoin; the
     * callbacks with empty bodies drop their events, and onDataArriveBegin answers 0.
     */
    private final IAdhocCallback callback = new IAdhocCallback.Stub() {
        @Override
        public void onConnectionAvailable(int type) {
            // Set before posting, so a receiver of ECI_LINK_SUCCESS, which runs later on the main
            // thread, sees isConnAvaialble true while the service stays bound.
            connAvailable = true;
            post(new AdhocMsg(AdhocMsgMethodName.ECI_LINK_SUCCESS));
        }

        @Override
        public void onConnectionClosed(int reason) {
            connAvailable = false;
            AdhocMsg msg = new AdhocMsg(AdhocMsgMethodName.ECI_LINK_CLOSE);
            // The service's close reason travels in the message's errorCode.
            msg.errorCode = reason;
            post(msg);
        }

        @Override
        public void onConnectionChanged(int type) {
            // A change of connection type is reported under the ECI_SEND_CMD name, with no
            // payload.
            post(new AdhocMsg(AdhocMsgMethodName.ECI_SEND_CMD));
        }

        @Override
        public void onCmdArrive(long sessionId, byte[] data) {
        }

        @Override
        public void onCmdArriveEx(long sessionId, byte[] data) {
        }

        @Override
        public int onDataArriveBegin(long sessionId, byte[] data, int dataLength) {
            return 0;
        }

        @Override
        public void onDataArriveProgress(long sessionId, long totalSize, long recvSize) {
        }

        @Override
        public void onDataArriveComplete(long sessionId, byte[] data) {
        }

        @Override
        public void onDataArriveException(long sessionId, int errCode, String errMsg) {
        }

        @Override
        public void onFileArriveBegin(long sessionId, String fileName, byte[] info, long totalSize) {
            // The file info bytes travel in data; totalSize is not forwarded.
            AdhocMsg msg = new AdhocMsg(AdhocMsgMethodName.FILE_RECIEVE_STATR, sessionId);
            msg.fileName = fileName;
            msg.data = info;
            post(msg);
        }

        @Override
        public void onFileArriveProgress(long sessionId, long totalSize, long recvSize) {
            AdhocMsg msg = new AdhocMsg(AdhocMsgMethodName.FILE_RECIEVE_PROGRESS, sessionId);
            // Only the received byte count is sent on; receivers don't get totalSize.
            msg.progress = recvSize;
            post(msg);
        }

        @Override
        public void onFileArriveComplete(long sessionId, String filePath) {
            AdhocMsg msg = new AdhocMsg(AdhocMsgMethodName.FILE_RECIEVE_END, sessionId);
            // The path of the completed file goes in fileName.
            msg.fileName = filePath;
            post(msg);
        }

        @Override
        public void onFileArriveException(long sessionId, int errCode, String errMsg) {
            AdhocMsg msg = new AdhocMsg(AdhocMsgMethodName.FILE_RECIEVE_EXCEPTION, sessionId);
            msg.errorCode = errCode;
            post(msg);
        }

        @Override
        public void onSendProgress(long sessionId, int prog) {
            AdhocMsg msg = new AdhocMsg(AdhocMsgMethodName.FILE_SEND_PROGRESS, sessionId);
            // The service's int progress is widened into the long progress field.
            msg.progress = prog;
            post(msg);
        }

        @Override
        public void onSendComplete(long sessionId) {
            post(new AdhocMsg(AdhocMsgMethodName.FILE_SEND_END, sessionId));
        }

        @Override
        public void onSendException(long sessionId, int errorCode, String desc) {
            AdhocMsg msg = new AdhocMsg(AdhocMsgMethodName.FILE_SEND_EXCEPTION, sessionId);
            // Only the code is kept; desc is dropped.
            msg.errorCode = errorCode;
            post(msg);
        }

        @Override
        public void onTurnSuccess(String turnId) {
        }

        @Override
        public void onTurnException(String turnId, int errCode) {
        }
    };

    /**
     * Android calls both methods on the main thread.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binding = false;
            IAdhoc bound = IAdhoc.Stub.asInterface(service);
            if (bound == null) {
                // no binder came (the service gave none): stays unbound, a later start binds again
                return;
            }
            try {
                // The callback and relay id are set before adhoc is published, so senders never
                // see a binder without them; a RemoteException here still publishes it.
                bound.setCallback(callback);
                if (!TextUtils.isEmpty(turnId)) {
                    bound.setTurnId(turnId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            adhoc = bound;
            // Joins at once if the PC port has already arrived.
            startAndJoin(bound);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service process is gone: every sender now returns -1. If Android connects again
            // later, onServiceConnected sets the callback again and rejoins.
            adhoc = null;
            connAvailable = false;
        }
    };

    /**
     * Every callback goes through here; AdhocDispatchManager drops the message unless it has been
     * started.
     */
    private static void post(AdhocMsg msg) {
        AdhocDispatchManager.getInstance().dispatch(msg);
    }

    /** Binds the ad hoc service unless it is bound or being bound. */
    public synchronized void startAdhocService(Context context) {
        // binding takes bindService's result, so a refused bind leaves it false and a later call
        // tries again.
        if (adhoc != null || binding) {
            return;
        }
        // Binding through the application context keeps the binding apart from any activity's
        // lifetime.
        Context app = context.getApplicationContext();
        binding = app.bindService(new Intent(app, AdhocService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** The bound service, or null before it is bound. */
    public IAdhoc getAdhoc() {
        return adhoc;
    }

    /** Whether the ad hoc link to the PC is up. */
    public boolean isConnAvaialble() {
        // True only between onConnectionAvailable and onConnectionClosed or a service disconnect.
        return connAvailable && adhoc != null;
    }

    /** The relay id the PC gave; it is passed on at once if the service is bound, or on binding. */
    public synchronized void setTurnId(String turnId) {
        // Null becomes empty; the stored value is what onServiceConnected forwards on a later
        // bind.
        this.turnId = turnId == null ? "" : turnId;
        // Read once into a local, so a disconnect on another thread can't null it between the
        // check and the call.
        IAdhoc bound = adhoc;
        if (bound != null) {
            try {
                bound.setTurnId(this.turnId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public String getTurnId() {
        return turnId;
    }

    /** Sends a command to the PC; -1 when the service is not bound or fails. */
    public long sendCmd(byte[] cmd, int timeoutSeconds) {
        // Returns the service's own result; -1 also stands for a RemoteException.
        IAdhoc bound = adhoc;
        if (bound == null) {
            return -1;
        }
        try {
            return bound.sendCmd(cmd, timeoutSeconds);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Sends a file to the PC over the ad hoc link; returns its session id, or -1. */
    public long eciFastTransferFile(String filePath, byte[] fileInfo) {
        IAdhoc bound = adhoc;
        if (bound == null) {
            return -1;
        }
        try {
            // The session id returned here is the one that later FILE_SEND_* messages carry.
            return bound.fastTransferFile(filePath, fileInfo, CMD_TIMEOUT);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Does nothing while unbound; failures are only logged.
     */
    public void cancel(long sessionId) {
        IAdhoc bound = adhoc;
        if (bound == null) {
            return;
        }
        try {
            bound.cancel(sessionId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
