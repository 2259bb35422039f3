package com.nd.pptshell.newui.adhoc;

import android.content.Context;
import android.os.RemoteException;

import com.nd.pptshell.adhoc.AdhocManager;

/**
 * Holds the app's ad hoc link for its lifetime: starts the ad hoc service when the app starts and,
 * when the PC link goes, leaves the ad hoc group and forgets its addresses.
 */
public class AdhocPresenter {

    public void create(Context context) {
        AdhocManager.getInstance().startAdhocService(context);
    }

    public void destroy() {
        if (AdhocManager.getInstance().getAdhoc() != null) {
            AdhocManager.getInstance().setTurnId("");
            try {
                AdhocManager.getInstance().getAdhoc().clearAddrsAndTurnid();
                AdhocManager.getInstance().getAdhoc().disJoin();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
