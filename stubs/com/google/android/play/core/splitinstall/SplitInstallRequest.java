// Stand-in for Play Core (not served): the modules one install asks for.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

public class SplitInstallRequest {
    final List<String> mModules = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SplitInstallRequest mRequest = new SplitInstallRequest();

        public Builder addModule(String name) {
            mRequest.mModules.add(name);
            return this;
        }

        public SplitInstallRequest build() {
            return mRequest;
        }
    }
}
