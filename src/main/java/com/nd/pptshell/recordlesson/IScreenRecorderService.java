package com.nd.pptshell.recordlesson;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.nd.pptshell.recordlesson.recorder.RecordConfig;

/**
 * ScreenRecorderService's binder, in the style of an AIDL interface. The service runs in the app's
 * own process, so asInterface always finds the local object.
 */
public interface IScreenRecorderService extends IInterface {

    void setCallback(IRecordCallback callback) throws RemoteException;

    /** Asks the user for screen capture; the answer comes through IRecordCallback.onPrepare. */
    void prepare() throws RemoteException;

    void start(RecordConfig config) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IScreenRecorderService {
        private static final String DESCRIPTOR = "com.nd.pptshell.recordlesson.IScreenRecorderService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreenRecorderService asInterface(IBinder binder) {
            return binder == null ? null : (IScreenRecorderService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
