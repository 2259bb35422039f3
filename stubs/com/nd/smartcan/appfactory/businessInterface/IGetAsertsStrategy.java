// Stand-in for the app factory's language-asset strategy (not served).
package com.nd.smartcan.appfactory.businessInterface;

public interface IGetAsertsStrategy {
    String getLocalConfig();
}
