package com.nd.pptshell.socket;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the reachability checks of the saved links, each on a worker thread. A new start replaces
 * the checks still running; stop drops them (their results are no longer waited for).
 */
public class ConnectionInspectController {
    private static ExecutorService sExecutor;
    private static final Set<ConnectionInspector> sRunning = new HashSet<>();

    private ConnectionInspectController() {
    }

    public static synchronized void startInspect(Collection<ConnectionInspector> inspectors) {
        stopInspect();
        sExecutor = Executors.newFixedThreadPool(Math.max(1, Math.min(4, inspectors.size())));
        for (final ConnectionInspector inspector : inspectors) {
            sRunning.add(inspector);
            inspector.callback.setOnComplete(new ConnectionInspector.OnComplete() {
                @Override
                public void onComplete(ConnectionInspector done) {
                    synchronized (ConnectionInspectController.class) {
                        sRunning.remove(done);
                    }
                }
            });
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    inspector.start();
                }
            });
        }
    }

    public static synchronized void stopInspect() {
        if (sExecutor != null) {
            sExecutor.shutdownNow();
            sExecutor = null;
        }
        sRunning.clear();
    }
}
