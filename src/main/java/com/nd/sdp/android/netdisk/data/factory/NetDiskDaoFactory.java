/*
 * Lazily creates a single factory and, through it, a single NetDiskDao handed out as INetDiskDao;
 * each is built on first request after a null check, without locking.
 */
package com.nd.sdp.android.netdisk.data.factory;

import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.dao.impl.NetDiskDao;

public class NetDiskDaoFactory {

    private static NetDiskDaoFactory daoFactory;
    private INetDiskDao netDiskDao;

    private NetDiskDaoFactory() {
    }

    public static NetDiskDaoFactory getInstance() {
        if (daoFactory == null) {
            daoFactory = new NetDiskDaoFactory();
        }
        return daoFactory;
    }

    public INetDiskDao getNetDiskDao() {
        if (netDiskDao == null) {
            netDiskDao = new NetDiskDao();
        }
        return netDiskDao;
    }

}
