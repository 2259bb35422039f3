// Stand-in for the maker's e-learning config module (not served): its server API. The e-learning server is not
// served, so a project key can only come from the local cache.
package com.nd.hy.android.configs.data.manager;

import com.nd.hy.android.configs.cache.EleProjectAppkeyCache;
import com.nd.hy.android.configs.data.model.ProjectKey;

import java.io.IOException;

import rx.Observable;

public class BaseManager {
    private static final BizApi API = new BizApi();

    public static BizApi getBizApi() {
        return API;
    }

    public static class BizApi {
        public Observable<ProjectKey> getProjectKey(String projectId) {
            String key = EleProjectAppkeyCache.getValue(projectId);
            return key != null ? Observable.just(new ProjectKey(key))
                    : Observable.<ProjectKey>error(new IOException("no project key for " + projectId));
        }
    }
}
