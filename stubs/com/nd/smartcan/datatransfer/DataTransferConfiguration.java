// Stand-in for the maker's transfer module (not served): where transfer callbacks are delivered.
package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DataTransferConfiguration {
    final Context context;
    final Handler handler;

    private DataTransferConfiguration(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static class Builder {
        private final Context mContext;
        private Handler mHandler = new Handler(Looper.getMainLooper());

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder handler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public DataTransferConfiguration build() {
            return new DataTransferConfiguration(mContext, mHandler);
        }
    }
}
