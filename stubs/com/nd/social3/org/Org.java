// Stand-in for the maker's organisation module (not served): local accounts belong to no organisation, so no
// organisation node is selected.
package com.nd.social3.org;

public class Org {
    private static final IOrgManager MANAGER = new IOrgManager();

    public static IOrgManager getIOrgManager() {
        return MANAGER;
    }

    public static class IOrgManager {
        public NodeInfo getSelectedOrgTypeNode() {
            return null;
        }
    }
}
