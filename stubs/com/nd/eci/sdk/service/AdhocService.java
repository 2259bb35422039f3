// Stand-in for the maker's ad-hoc service (not served): binds clients to the in-process ad-hoc engine
// (AdhocImplement). The master is the PC; commands and files go to it.
package com.nd.eci.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.eci.sdk.IAdhoc;
import com.nd.eci.sdk.IAdhocCallback;
import com.nd.eci.sdk.api.AdhocImplement;

public class AdhocService extends Service {
    private static final String MASTER = "master";
    private volatile IAdhocCallback mCallback = new IAdhocCallback.Stub() {
    };

    private final IAdhoc.Stub mBinder = new IAdhoc.Stub() {
        private AdhocImplement impl() {
            return AdhocImplement.getInstance();
        }

        @Override
        public void setCallback(IAdhocCallback callback) {
            if (callback != null) {
                mCallback = callback;
            }
        }

        @Override
        public int setTurnId(String turnId) {
            return impl().setTurnId(turnId);
        }

        @Override
        public void setMasterName(String name) {
        }

        @Override
        public void setScreencastMode(boolean hookStream) {
            impl().setScreencastMode(hookStream);
        }

        @Override
        public int startAndJoin(String ip, int port, int broadcastPort, String recvPath, String logFileName, String uid,
                                IAdhocCallback callback) {
            setCallback(callback);
            impl().setRecvFilePath(recvPath);
            impl().setLogPathAndName(recvPath, logFileName);
            int ret = impl().startServant(ip, port);
            return ret < 0 ? ret : impl().join();
        }

        @Override
        public int join() {
            return impl().join();
        }

        @Override
        public int disJoin() {
            return impl().disJoin();
        }

        @Override
        public int clearAddrsAndTurnid() {
            return impl().clearAddrsAndTurnid();
        }

        @Override
        public long sendCmd(byte[] cmd, int timeoutSeconds) {
            return impl().sendCmd(impl().createSessionId(), MASTER, cmd, timeoutSeconds);
        }

        @Override
        public long fastTransferFile(String filePath, byte[] fileInfo, int timeoutSeconds) {
            return impl().fastTransferFile(impl().createSessionId(), MASTER, filePath, fileInfo, timeoutSeconds);
        }

        @Override
        public int cancel(long sessionId) {
            return impl().cancel(sessionId);
        }

        @Override
        public int stop() {
            return impl().stop();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AdhocImplement.getInstance().initOldStyleInterface(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        AdhocImplement.getInstance().resetOldStyleInterface();
        super.onDestroy();
    }

    public IAdhocCallback getCallback() {
        return mCallback;
    }
}
