// Stand-in for the maker's organisation module (not served): an organisation node.
package com.nd.social3.org;

public class NodeInfo {
    private final long mObjId;

    public NodeInfo(long objId) {
        mObjId = objId;
    }

    public long getObjId() {
        return mObjId;
    }
}
