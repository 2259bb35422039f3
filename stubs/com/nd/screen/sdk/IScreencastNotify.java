// Stand-in for the maker's screen-cast SDK binder interface (not served): what the cast service reports.
package com.nd.screen.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScreencastNotify extends IInterface {
    void onScreencastStart(int width, int height, int rotation, int option) throws RemoteException;

    void onScreencastStop() throws RemoteException;

    void onScreencastDefinitionToast(int definition, boolean isUp) throws RemoteException;

    void onScreencastQos(int delay, int bitrate, boolean isLowQuality) throws RemoteException;

    void onSenderCastingBegin() throws RemoteException;

    void onSenderCastingEnd() throws RemoteException;

    void onSenderCastingEstablished() throws RemoteException;

    void onResetDefinitionBegin(int definition, boolean isAuto) throws RemoteException;

    void onResetDefinitionSuccess(int definition, boolean isAuto) throws RemoteException;

    abstract class Stub extends Binder implements IScreencastNotify {
        private static final String DESCRIPTOR = "com.nd.screen.sdk.IScreencastNotify";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, whereas an AIDL-generated Stub would wrap
         * it in a proxy.
         */
        public static IScreencastNotify asInterface(IBinder binder) {
            return binder == null ? null : (IScreencastNotify) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Empty default here, whereas an AIDL-generated Stub leaves every interface method
         * abstract.
         */
        @Override
        public void onScreencastDefinitionToast(int definition, boolean isUp) throws RemoteException {
        }
    }
}
