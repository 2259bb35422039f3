/*
 * Targets the net-disk DAO at the CS server by returning the base URL stored under the CS server
 * key; the base class signs requests against this host.
 */
package com.nd.sdp.android.netdisk.data.dao.impl;

import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;

public class CSDao extends NetDiskBaseDao {
    private final String TAG = CSDao.class.getSimpleName();

    public CSDao() {
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.CS_SERVER_URL);
    }
}
