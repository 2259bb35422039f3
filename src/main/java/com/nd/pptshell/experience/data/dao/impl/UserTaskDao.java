/*
 * Talks to the task server about user tasks: it reports a task step with a JSON POST and fetches
 * the task list with a GET. Each call first obtains an auth string for its method and path through
 * flatMap. Only when that emits does the service request run, with the same path.
 */
package com.nd.pptshell.experience.data.dao.impl;

import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.experience.data.RequestApi;
import com.nd.pptshell.experience.data.dao.IUserTaskDao;
import com.nd.pptshell.experience.domain.common.UserTaskConfig;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func1;

public class UserTaskDao extends BaseDao implements IUserTaskDao {

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.PBL_TASK_SERVER_HOST);
    }

    @Override
    public Observable<String> postTaskSchedule(String taskCode) {
        // If a put throws, the error reaches the subscriber through an error Observable instead of
        // being thrown to the caller.
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", UserTaskConfig.getAppId());
            json.put("task_code", taskCode);
        } catch (JSONException e) {
            return Observable.error(e);
        }
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        final String path = RequestApi.PATH_TASK_SCHEDULES;
        return getAuth("POST", path).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String auth) {
                return getService().postTaskSchedule(path, auth, body);
            }
        });
    }

    @Override
    public Observable<String> getUserTasks() {
        // The app id is read from UserTaskConfig at call time, so its init must have run before
        // this method is called.
        final String path = appendUrlQueryParams(RequestApi.PATH_USER_TASKS, "app_id",
                String.valueOf(UserTaskConfig.getAppId()), false);
        return getAuth("GET", path).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String auth) {
                return getService().getUserTasks(path, auth);
            }
        });
    }
}
