package com.nd.pptshell.util;

import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.collection.CollectionManager;

/**
 * Counts uses of features: each StatisticaInfo becomes an event (its id, at its time) of the
 * usage collection, which buffers and uploads it.
 */
public class StatisticalUtil {

    private static final StatisticalUtil INSTANCE = new StatisticalUtil();

    public static StatisticalUtil getInstance() {
        return INSTANCE;
    }

    public void add(StatisticaInfo info) {
        if (info != null) {
            CollectionManager.addFlag(info.getId(), null, info.getTime(), info.getTime());
        }
    }
}
