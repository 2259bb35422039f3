// Stand-in for the maker's thread-pool helper (not served): shared executors for network, IO and other work.
package com.nd.smartcan.commons.util.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorsHelper {
    private static final ExecutorsHelper INSTANCE = new ExecutorsHelper();
    private final ExecutorService mNetwork = Executors.newFixedThreadPool(4);
    private final ExecutorService mIo = Executors.newCachedThreadPool();

    public static ExecutorsHelper instance() {
        return INSTANCE;
    }

    public ExecutorService getNetworkExecutor() {
        return mNetwork;
    }

    public ExecutorService getCommonExecutor() {
        return mIo;
    }

    public ExecutorService getIoExecutor() {
        return mIo;
    }
}
