// Stand-in for the app factory's start-up task gate (not served): tells the splash when start-up work is done.
package com.nd.smartcan.appfactory.vm;

public class InitialTaskManager {
    public interface IInitailTaskListener {
        void done(boolean isAllDone);
    }
}
