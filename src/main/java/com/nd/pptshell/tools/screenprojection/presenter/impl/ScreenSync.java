/*
 * Runs a screen-projection session over an ad hoc link. start(port) binds the ad hoc and
 * screencast services, or reuses them if already bound, and arms a 30-second check on the main
 * looper. Once the ad hoc service is bound, initAdhoc joins the current connection's LAN IP with
 * mCallback. When the link reports it is available, a JSON "start" command carrying this device's
 * MAC is sent. If the link is still not up when the check fires, a toast is shown, the session is
 * torn down and an SPRestartEvent is posted; stop() cancels that check first.
 */
package com.nd.pptshell.tools.screenprojection.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.nd.eci.sdk.IAdhoc;
import com.nd.eci.sdk.IAdhocCallback;
import com.nd.eci.sdk.lib.libadhoc;
import com.nd.eci.sdk.service.AdhocService;
import com.nd.eci.sdk.utils.NetworkUtil;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.event.SPRestartEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.screen.sdk.IScreencastCallback;
import com.nd.screen.service.ScreenCastService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSync {

    private static final String TAG = ScreenSync.class.getSimpleName();

    private static final String ADHOC_LOG_FILE_NAME = "adhoc.log";
    private static final String ADHOC_DIRECTORY = "/adhoc/";
    private static final String MASTER_NAME = "teacher";
    /**
     * 30 * 1000 = 30000 ms between start(port) and the handler's check of isScreenConnection.
     */
    private static final int CHECK_CONNECTION_DELAY_TIME = 30 * 1000;

    /**
     * Static, so it is shared by every instance: set true at the end of start(port) and false in
     * stopScreenSync.
     */
    public static boolean is_start_screen_capture = false;
    /**
     * Binder proxy filled in by mScreencastCon; while it is non-null, startScreenService does not
     * bind again.
     */
    public static IScreencastCallback screenCast = null;
    private Context mContext;

    /**
     * Default used until start(port) replaces it; startAndJoin receives it as both of its port
     * arguments.
     */
    private int port = 17778;
    /**
     * Cleared by start(port) and set by onConnectionAvaialble; the timeout handler reads it to
     * decide whether to give up.
     */
    private boolean isScreenConnection;

    /**
     * Of these callbacks, only onCmdArrive (which logs) and onConnectionAvaialble do anything; the
     * rest return 0 or have empty bodies.
     */
    private IAdhocCallback mCallback = new IAdhocCallback.Stub() {
        @Override
        public void onCmdArrive(long sessionId, byte[] data) throws RemoteException {
            Log.e(TAG, "onCmdArrive");
        }

        @Override
        public void onCmdArriveEx(long sessionId, byte[] data) throws RemoteException {

        }

        @Override
        public int onDataArriveBegin(long sessionId, byte[] data, int dataLength) throws RemoteException {
            return 0;
        }

        @Override
        public void onDataArriveProgress(long sessionId, int progress, int all) {
        }

        @Override
        public void onDataArriveComplete(long sessionId, byte[] key) {

        }

        @Override
        public int onFileArriveBegin(long sessionId, String filename, byte[] key, int offset) {
            return 0;
        }

        @Override
        public void onFileArriveProgress(long sessionId, int progress, int all) {

        }

        @Override
        public void onFileArriveComplete(long sessionId, String filename) {

        }

        @Override
        public void onSendProgress(long sessionId, int prog) throws RemoteException {

        }

        @Override
        public void onSendComplete(long sessionId) throws RemoteException {

        }

        @Override
        public void onSendException(long sessionId, int errorCode, String desc) throws RemoteException {

        }

        @Override
        public void onFileArriveException(long sessionId, int errorCode, String desc) {

        }

        @Override
        public void onDataArriveException(long sessionId, int errorCode, String desc) {

        }

        @Override
        public void onConnectionAvaialble() {
            // The flag is set before the command is built, so the timeout check passes even if
            // sending later fails.
            isScreenConnection = true;
            Log.d(TAG, "connect avaialble");
            Log.i(TAG, "onConnectionAvaialble回调");
            try {
                JSONObject obj = new JSONObject();
                obj.put("operator", "start");
                obj.put("mac", NetworkUtil.getLocalMacAddress(mContext));
                byte[] s = obj.toString().getBytes();
                // The service may have disconnected and cleared App.adhoc, in which case the
                // command is skipped.
                if (App.adhoc != null)
                    App.adhoc.sendCmd(s, 3600);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionClosed(int reason) throws RemoteException {

        }
    };

    /**
     * On connect, the proxy is published to App.adhoc and the join runs right away; on disconnect
     * it is cleared, so the next startAdhocService binds again.
     */
    private ServiceConnection mAdhocConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "adhocservice connected");
            App.adhoc = IAdhoc.Stub.asInterface(service);
            initAdhoc();
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "adhocservice disconnected");
            App.adhoc = null;
        }
    };

    /**
     * Holds the screencast proxy in the static screenCast field, so every instance sees the same
     * binding.
     */
    private ServiceConnection mScreencastCon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected screencast");
            screenCast = IScreencastCallback.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected screencast");
            screenCast = null;
        }
    };

    /**
     * Any message counts as the timeout, because start(port) posts one plain message per call.
     */
    private Handler screenConnectionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isScreenConnection) {
                ToastHelper.showLongToast(mContext, mContext.getString(R.string.put_screen_connection_failed));
                stopScreenSync();
                EventBus.getDefault().post(new SPRestartEvent());
            }
        }
    };

    public ScreenSync(Context context) {
        mContext = context;
        // Native setup runs every time an instance is constructed.
        libadhoc.initJNI();
    }

    /**
     * Requires App.adhoc to be non-null. The LAN IP comes from GlobalParams.currentConnection, so
     * a null connection throws a NullPointerException here. Both the log directory and the data
     * directory are external storage plus "/adhoc/".
     */
    private void initAdhoc() {
        try {
            App.adhoc.setMasterName(MASTER_NAME);
            App.adhoc.startAndJoin(GlobalParams.currentConnection.getLanIp(), port, port,
                    Environment.getExternalStorageDirectory() + ADHOC_DIRECTORY,
                    ADHOC_LOG_FILE_NAME,
                    Environment.getExternalStorageDirectory() + ADHOC_DIRECTORY,
                    mCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "set callback failed ", e);
        }
    }

    /**
     * When the service is already bound, the join happens immediately; otherwise it is deferred to
     * mAdhocConn.onServiceConnected.
     */
    private void startAdhocService() {
        if (App.adhoc == null) {
            try {
                Intent it = new Intent(mContext, AdhocService.class);
                mContext.startService(it);
                // Starting the service before binding keeps it running as a started service even
                // after the binding ends.
                mContext.bindService(it, mAdhocConn, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e(TAG, "startScreenService", e);
            }
        } else {
            initAdhoc();
        }
    }

    /**
     * Binds only when no proxy is held; unlike the ad hoc path, there is nothing to initialise
     * once it is bound.
     */
    private void startScreenService() {
        if (screenCast == null) {
            try {
                Intent it = new Intent(mContext, ScreenCastService.class);
                mContext.startService(it);
                mContext.bindService(it, mScreencastCon, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e(TAG, "startScreenService", e);
            }
        }
    }

    /**
     * Notifies the server only if a control channel exists, then stops the ad hoc session. The
     * service binding and App.adhoc are kept, so a later start reuses them.
     */
    private void stopScreenSync() {
        if (TalkWithServer.getInstance().getSendControlScreenSync() != null) {
            TalkWithServer.getInstance().getSendControlScreenSync().ScreenSyncStop();
        }
        if (App.adhoc != null) {
            try {
                App.adhoc.stop();
            } catch (RemoteException e) {
                Log.e(TAG, "stopScreenSync", e);
            }
        }
        is_start_screen_capture = false;
    }

    /**
     * Unlike stopScreenSync, there is no null check, so the server control channel must already
     * exist.
     */
    public void changeScreenOrientation(int px, int py) {
        TalkWithServer.getInstance().getSendControlScreenSync().ScreenSyncChange(
                px, py,
                NetworkUtil.getLocalMacAddress(mContext));
    }


    /**
     * The flag is reset before binding, so a true value left from an earlier session cannot make
     * the new timeout check pass.
     */
    public void start(int port) {
        Log.i(TAG, "start() port " + port);
        this.port = port;
        isScreenConnection = false;
        startAdhocService();
        startScreenService();
        screenConnectionHandler.sendMessageDelayed(Message.obtain(), CHECK_CONNECTION_DELAY_TIME);
        is_start_screen_capture = true;
    }

    /**
     * Sends only the start request with the size and MAC to the server; the ad hoc setup is done
     * separately by start(port).
     */
    public void start(int px, int py) {
        Log.i(TAG, "start() w " + px + " h " + py);
        TalkWithServer.getInstance().getSendControlScreenSync().ScreenSyncStart(px, py,
                NetworkUtil.getLocalMacAddress(mContext));
    }

    public void stop() {
        // The pending check is removed first, so the timeout cannot fire after an explicit stop
        // and post a restart event.
        screenConnectionHandler.removeCallbacksAndMessages(null);
        stopScreenSync();
    }
}
