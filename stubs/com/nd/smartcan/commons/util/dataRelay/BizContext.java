// Stand-in for the maker's data-relay helpers (not served): a view of one unique key's values in a storage.
package com.nd.smartcan.commons.util.dataRelay;

import java.util.Map;

public class BizContext implements IBizContext {
    private final IBizContextStorage mStorage;
    private final String mUniqueKey;

    public BizContext(IBizContextStorage storage, String uniqueKey) {
        mStorage = storage;
        mUniqueKey = uniqueKey;
    }

    @Override
    public String get(String key) {
        return mStorage.getValue(mUniqueKey, key);
    }

    @Override
    public boolean put(String key, String value, int flag) {
        return mStorage.insert(mUniqueKey, key, value, flag);
    }

    @Override
    public Map<String, String> getAll(int flag) {
        return mStorage.getValue(mUniqueKey, flag);
    }
}
