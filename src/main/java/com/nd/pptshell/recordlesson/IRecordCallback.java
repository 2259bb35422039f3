package com.nd.pptshell.recordlesson;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What ScreenRecorderService reports of a recording, in the binder style of an AIDL interface.
 * The service runs in the app's own process, so the binder is always the local object.
 */
public interface IRecordCallback extends IInterface {

    void onPrepare(boolean result) throws RemoteException;

    void onStart() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onStop() throws RemoteException;

    void onError(String msg) throws RemoteException;

    void onRecording(long presentationTimeMillis) throws RemoteException;

    abstract class Stub extends Binder implements IRecordCallback {
        private static final String DESCRIPTOR = "com.nd.pptshell.recordlesson.IRecordCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRecordCallback asInterface(IBinder binder) {
            return binder == null ? null : (IRecordCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
