// Stand-in for the maker's ad-hoc SDK binder interface (not served): what a client of the ad-hoc service may ask.
package com.nd.eci.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdhoc extends IInterface {
    void setCallback(IAdhocCallback callback) throws RemoteException;

    int setTurnId(String turnId) throws RemoteException;

    void setMasterName(String name) throws RemoteException;

    void setScreencastMode(boolean hookStream) throws RemoteException;

    int startAndJoin(String ip, int port, int broadcastPort, String recvPath, String logFileName, String uid,
                     IAdhocCallback callback) throws RemoteException;

    int join() throws RemoteException;

    int disJoin() throws RemoteException;

    int clearAddrsAndTurnid() throws RemoteException;

    long sendCmd(byte[] cmd, int timeoutSeconds) throws RemoteException;

    long fastTransferFile(String filePath, byte[] fileInfo, int timeoutSeconds) throws RemoteException;

    int cancel(long sessionId) throws RemoteException;

    int stop() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this class does not override onTransact, so a call sent over
     * Binder from another process reaches none of the methods a subclass implements.
     */
    abstract class Stub extends Binder implements IAdhoc {
        private static final String DESCRIPTOR = "com.nd.eci.sdk.IAdhoc";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process has no local interface, so this returns null, where an
         * AIDL-generated Stub returns a proxy that forwards each call.
         */
        public static IAdhoc asInterface(IBinder binder) {
            return binder == null ? null : (IAdhoc) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
