// Stand-in for the maker's push SDK binder interface (not served): what the push service reports to the app.
package com.nd.sdp.adhoc.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPushSdkCallback extends IInterface {
    void onPushDeviceToken(String token) throws RemoteException;

    byte[] onPushMessage(String appId, int messageType, byte[] content, long messageId, long messageTime, byte[] extraData,
                         String[] extraKeys, String[] extraValues) throws RemoteException;

    void onPushUpstreamSent(String traceId, int resultCode) throws RemoteException;

    void onPushStatus(boolean status) throws RemoteException;

    void onPushShutdown() throws RemoteException;

    abstract class Stub extends Binder implements IPushSdkCallback {
        private static final String DESCRIPTOR = "com.nd.sdp.adhoc.push.IPushSdkCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, whereas an AIDL-generated Stub would wrap
         * it in a proxy.
         */
        public static IPushSdkCallback asInterface(IBinder binder) {
            return binder == null ? null : (IPushSdkCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
