/*
 * Declares one read: a teacher's certification audit status, authorized with the caller's MAC
 * token.
 */
package com.nd.pptshell.commonsdk.dao;

import com.nd.pptshell.commonsdk.bean.teacher.AuditStatusResponse;
import com.nd.smartcan.accountclient.core.MacToken;

import rx.Observable;

public interface ITeachCertificateDao {
    Observable<AuditStatusResponse> getAuditStatus(String sdpAppId, MacToken macToken);
}
