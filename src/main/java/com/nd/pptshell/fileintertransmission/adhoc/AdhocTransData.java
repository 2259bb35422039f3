/*
 * Keeps the transfer beans in a plain list guarded by the object's lock. Each lookup scans the
 * list in insertion order and returns the first match.
 */
package com.nd.pptshell.fileintertransmission.adhoc;

import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.util.FileTransferListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad hoc transfers under way, found by session or by task.
 */
class AdhocTransData {
    private final List<AdhocTransBean> beans = new ArrayList<>();

    synchronized void put(long taskId, long sessionId, TransferFileV2 transFile, FileTransferListener listener) {
        // Entries are not checked for duplicates, so a repeated session id is stored twice and
        // lookups find the earlier entry.
        beans.add(new AdhocTransBean(taskId, sessionId, transFile, listener));
    }

    synchronized AdhocTransBean getBySessionId(long sessionId) {
        for (AdhocTransBean bean : beans) {
            if (bean.sessionId == sessionId) {
                return bean;
            }
        }
        return null;
    }

    synchronized AdhocTransBean removeBySessionId(long sessionId) {
        // Calling the synchronized getter from here is allowed, because Java monitors are
        // reentrant.
        AdhocTransBean bean = getBySessionId(sessionId);
        if (bean != null) {
            beans.remove(bean);
        }
        return bean;
    }

    /**
     * The session of the task, or -1 when it has none.
     */
    synchronized long getSessionByTaskId(long taskId) {
        for (AdhocTransBean bean : beans) {
            if (bean.taskId == taskId) {
                return bean.sessionId;
            }
        }
        return -1;
    }

    synchronized List<AdhocTransBean> removeAll() {
        // A copy is returned so callers can walk it after the lock is released, while the stored
        // list is emptied.
        List<AdhocTransBean> all = new ArrayList<>(beans);
        beans.clear();
        return all;
    }
}
