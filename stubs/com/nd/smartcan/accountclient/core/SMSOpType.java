// Stand-in for the maker's UC client (not served): what an SMS code is sent for.
package com.nd.smartcan.accountclient.core;

public enum SMSOpType {
    REGISTER, RESETPWD, SMSLOGIN, UPDATEMOBILE
}
