/*
 * Hands out data-access objects for the HTTP services through one process-wide instance, created
 * lazily with double-checked locking. Most getters build a new object on every call, so each
 * caller gets its own Retrofit client and service proxy. The tab-banner and push objects are
 * instead built on first request and then reused from fields of the shared instance, so every
 * caller after the first gets the same one.
 */
package com.nd.pptshell.commonsdk;

import com.nd.pptshell.commonsdk.dao.IIMPushDao;
import com.nd.pptshell.commonsdk.dao.IK12GatewayDao;
import com.nd.pptshell.commonsdk.dao.IObjectStoreDao;
import com.nd.pptshell.commonsdk.dao.IRetObjStoreDao;
import com.nd.pptshell.commonsdk.dao.IServerTimeDao;
import com.nd.pptshell.commonsdk.dao.ITabDao;
import com.nd.pptshell.commonsdk.dao.impl.IMPushDao;
import com.nd.pptshell.commonsdk.dao.impl.K12GatewayDao;
import com.nd.pptshell.commonsdk.dao.impl.NdrResourceDao;
import com.nd.pptshell.commonsdk.dao.impl.ObjectStoreDao;
import com.nd.pptshell.commonsdk.dao.impl.RetObjStoreDao;
import com.nd.pptshell.commonsdk.dao.impl.ServerTimeDao;
import com.nd.pptshell.commonsdk.dao.impl.TabBannerDao;
import com.nd.sdp.imapp.fix.Hack;

public class HttpDaoFactory {
    /**
     * Volatile, so a thread that reads a non-null reference outside the lock also sees a fully
     * constructed factory.
     */
    private static volatile HttpDaoFactory sInstance;
    private IMPushDao notificationPushDao;
    private ITabDao tabBannerDao;

    private HttpDaoFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static HttpDaoFactory getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (HttpDaoFactory.class) {
                if (sInstance == null) {
                    sInstance = new HttpDaoFactory();
                }
            }
        }

        return sInstance;
    }

    /**
     * A new ServerTimeDao per call; nothing is cached, so each call also builds a fresh HTTP
     * client.
     */
    public IServerTimeDao getServerTimeDao() {
        return new ServerTimeDao();
    }

    public IObjectStoreDao getObjectStoreDao() {
        return new ObjectStoreDao();
    }

    public IK12GatewayDao getGatewayDao() {
        return new K12GatewayDao();
    }

    public NdrResourceDao getNdrResourceDao() {
        return new NdrResourceDao();
    }

    public IRetObjStoreDao getRetObjStoreDao() {
        return new RetObjStoreDao();
    }

    public ITabDao getTabBannerDao() {
        // Built on the first call, and that same object is returned on every later call.
        if (tabBannerDao == null) {
            tabBannerDao = new TabBannerDao();
        }
        return tabBannerDao;
    }

    public IIMPushDao getIMPushDao() {
        // Same lazy caching as the tab-banner getter: created once, then reused.
        if (notificationPushDao == null) {
            notificationPushDao = new IMPushDao();
        }
        return notificationPushDao;
    }
}
