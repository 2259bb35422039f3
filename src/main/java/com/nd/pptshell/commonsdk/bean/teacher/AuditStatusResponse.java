/*
 * Gson model of an audit reply: a bare int status, a result message and a certificate id.
 */
package com.nd.pptshell.commonsdk.bean.teacher;

import com.google.gson.annotations.SerializedName;

public class AuditStatusResponse {
    @SerializedName("audit_stauts")
    public int auditStauts;

    @SerializedName("audit_result_msg")
    public String auditResultMsg;

    @SerializedName("teacher_certificate_id")
    public String teacherCertificateId;
}
