// Stand-in for the maker's data-relay helpers (not served): the values stored under one unique key.
package com.nd.smartcan.commons.util.dataRelay;

import java.util.Map;

public interface IBizContext {
    String get(String key);

    boolean put(String key, String value, int flag);

    Map<String, String> getAll(int flag);
}
