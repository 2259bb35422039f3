// Stand-in for the maker's data-relay helpers (not served): storage of (unique key, key) -> value with flags.
package com.nd.smartcan.commons.util.dataRelay;

import java.util.Map;

public interface IBizContextStorage {
    boolean insert(String uniqueKey, String key, String bizValue, int bizFlag);

    boolean updateFlag(String uniqueKey, String key, int bizFlag);

    boolean delete(String uniqueKey, String key);

    String getValue(String uniqueKey, String key);

    Map<String, String> getValue(String uniqueKey, int bizFlag);

    int getFlag(String uniqueKey, String key);

    IBizContext getBizContext(String uniqueKey);

    void close();
}
