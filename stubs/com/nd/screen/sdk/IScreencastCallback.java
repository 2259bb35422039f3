// Stand-in for the maker's screen-cast SDK binder interface (not served): controls of the cast service.
package com.nd.screen.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScreencastCallback extends IInterface {
    void putScreencastData(byte[] data) throws RemoteException;

    void setForceRotation(int degree) throws RemoteException;

    void setScreencastMode(boolean hookStream) throws RemoteException;

    void setScreencastNotify(IScreencastNotify notify) throws RemoteException;

    int modifyScreenCastDefinition(int definitionLevel) throws RemoteException;

    void pauseScreencast() throws RemoteException;

    void resumeScreencast() throws RemoteException;

    abstract class Stub extends Binder implements IScreencastCallback {
        private static final String DESCRIPTOR = "com.nd.screen.sdk.IScreencastCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, whereas an AIDL-generated Stub would wrap
         * it in a proxy.
         */
        public static IScreencastCallback asInterface(IBinder binder) {
            return binder == null ? null : (IScreencastCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
