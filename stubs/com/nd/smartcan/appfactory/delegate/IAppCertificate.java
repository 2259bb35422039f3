// Stand-in for the app factory's app certificate (not served).
package com.nd.smartcan.appfactory.delegate;

public interface IAppCertificate {
    String getPublicKey();

    String getSerialNumber();
}
