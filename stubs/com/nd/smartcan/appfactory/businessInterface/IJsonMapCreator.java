// Stand-in for the app factory's generated-config interface (not served): each G_* class builds one config map.
package com.nd.smartcan.appfactory.businessInterface;

import java.util.Map;

public interface IJsonMapCreator {
    Map<String, Object> createMap();
}
