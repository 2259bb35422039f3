// Stand-in for the maker's logger (not served): base of appenders that keep log messages in a database.
package com.nd.hy.android.logger.core.appender.impl;

import com.nd.hy.android.logger.core.LogMessage;

public abstract class SqliteAppender {
    public boolean activateHandler() {
        return true;
    }

    public abstract void append(LogMessage msg, String log) throws Exception;
}
