/*
 * Holds fixed strings: two Base64 key texts, the transformation names RSA/ECB/NoPadding and
 * RSA/ECB/PKCS1Padding, and the algorithm name RSA. These match the names used by the standard
 * Cipher and KeyFactory APIs. There is no state, so any instance returns the same values.
 */
package com.nd.pptshell.appstart.leak;

import com.nd.sdp.imapp.fix.Hack;

/**
 * RSA委托实例类
 */
public class RSAKeyDelegate {

    public RSAKeyDelegate() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTbs_O_Key() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcEQ3TCNWPBqgIiY7WQ/IqTOTTV2w8aZ/GPm68FK0fAJBemZKtYR3Li46VJ+Hwnor7ZpQnblGWPFaLv5JoPqvavgB0GInuhm+T+syPs1mw0uPLWaqwvZsCfoaIvUuxy5xHJgmWARrK4/9pHyDxRlZte0PCIoR1ko5B8lVVH1X1dQIDAQAB";
    }

    public String getTbs_P_Key() {
        return "MCwwDQYJKoZIhvcNAQEBBQADGwAwGAIRAMRB/Q0hTCD+XtnQhpQJefUCAwEAAQ==";
    }

    public String getTbs_RSA_Padding() {
        // With NoPadding, the caller must give input sized to the key modulus itself.
        return "RSA/ECB/NoPadding";
    }

    public String getTbs_RSA_CS1Padding() {
        return "RSA/ECB/PKCS1Padding";
    }

    public String getTbsRSA() {
        return "RSA";
    }

}
