// Stand-in for the maker's ad-hoc SDK binder interface (not served): events the ad-hoc service sends to a bound
// client. Stub answers every event it is not given a body for by doing nothing.
package com.nd.eci.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdhocCallback extends IInterface {
    void onConnectionAvailable(int type) throws RemoteException;

    void onConnectionAvaialble() throws RemoteException;

    void onConnectionChanged(int type) throws RemoteException;

    void onConnectionClosed(int reason) throws RemoteException;

    void onCmdArrive(long sessionId, byte[] data) throws RemoteException;

    void onCmdArriveEx(long sessionId, byte[] data) throws RemoteException;

    int onDataArriveBegin(long sessionId, byte[] data, int dataLength) throws RemoteException;

    void onDataArriveProgress(long sessionId, long totalSize, long recvSize) throws RemoteException;

    void onDataArriveProgress(long sessionId, int progress, int all) throws RemoteException;

    void onDataArriveComplete(long sessionId, byte[] data) throws RemoteException;

    void onDataArriveException(long sessionId, int errCode, String errMsg) throws RemoteException;

    void onFileArriveBegin(long sessionId, String fileName, byte[] info, long totalSize) throws RemoteException;

    int onFileArriveBegin(long sessionId, String fileName, byte[] info, int offset) throws RemoteException;

    void onFileArriveProgress(long sessionId, long totalSize, long recvSize) throws RemoteException;

    void onFileArriveProgress(long sessionId, int progress, int all) throws RemoteException;

    void onFileArriveComplete(long sessionId, String filePath) throws RemoteException;

    void onFileArriveException(long sessionId, int errCode, String errMsg) throws RemoteException;

    void onSendProgress(long sessionId, int progress) throws RemoteException;

    void onSendComplete(long sessionId) throws RemoteException;

    void onSendException(long sessionId, int errCode, String errMsg) throws RemoteException;

    void onTurnSuccess(String turnId) throws RemoteException;

    void onTurnException(String turnId, int errCode) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this class does not override onTransact, so events the
     * service sends from another process reach none of the methods below.
     */
    abstract class Stub extends Binder implements IAdhocCallback {
        private static final String DESCRIPTOR = "com.nd.eci.sdk.IAdhocCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder living in another process gives null from queryLocalInterface, so this returns
         * null, where an AIDL-generated Stub would wrap it in a forwarding proxy.
         */
        public static IAdhocCallback asInterface(IBinder binder) {
            return binder == null ? null : (IAdhocCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * An AIDL-generated Stub leaves every interface method abstract, so a subclass that relies
         * on these empty bodies would not compile against it.
         */
        public void onConnectionAvailable(int type) throws RemoteException {
        }

        public void onConnectionAvaialble() throws RemoteException {
        }

        public void onConnectionChanged(int type) throws RemoteException {
        }

        public void onConnectionClosed(int reason) throws RemoteException {
        }

        public void onCmdArrive(long sessionId, byte[] data) throws RemoteException {
        }

        public void onCmdArriveEx(long sessionId, byte[] data) throws RemoteException {
        }

        public int onDataArriveBegin(long sessionId, byte[] data, int dataLength) throws RemoteException {
            return 0;
        }

        public void onDataArriveProgress(long sessionId, long totalSize, long recvSize) throws RemoteException {
        }

        public void onDataArriveProgress(long sessionId, int progress, int all) throws RemoteException {
        }

        public void onDataArriveComplete(long sessionId, byte[] data) throws RemoteException {
        }

        public void onDataArriveException(long sessionId, int errCode, String errMsg) throws RemoteException {
        }

        public void onFileArriveBegin(long sessionId, String fileName, byte[] info, long totalSize) throws RemoteException {
        }

        public int onFileArriveBegin(long sessionId, String fileName, byte[] info, int offset) throws RemoteException {
            return 0;
        }

        public void onFileArriveProgress(long sessionId, long totalSize, long recvSize) throws RemoteException {
        }

        public void onFileArriveProgress(long sessionId, int progress, int all) throws RemoteException {
        }

        public void onFileArriveComplete(long sessionId, String filePath) throws RemoteException {
        }

        public void onFileArriveException(long sessionId, int errCode, String errMsg) throws RemoteException {
        }

        public void onSendProgress(long sessionId, int progress) throws RemoteException {
        }

        public void onSendComplete(long sessionId) throws RemoteException {
        }

        public void onSendException(long sessionId, int errCode, String errMsg) throws RemoteException {
        }

        public void onTurnSuccess(String turnId) throws RemoteException {
        }

        public void onTurnException(String turnId, int errCode) throws RemoteException {
        }
    }
}
