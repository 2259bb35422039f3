package com.nd.pptshell.experience.data;

import com.nd.pptshell.experience.data.bean.LevelAccountBean;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Calls of the user task server (env key PBL_TASK_SERVER_HOST). Full URLs are passed in, since
 * the query string is part of the signed path.
 */
public interface RequestApi {

    String PATH_LEVEL_ACCOUNTS = "v0.1/level/accounts";
    String PATH_TASK_SCHEDULES = "v0.1/tasks/schedules";
    String PATH_USER_TASKS = "v0.1/tasks";

    @GET
    Observable<LevelAccountBean> getUserLevelAccount(@Url String url, @Header("Authorization") String auth);

    @POST
    Observable<String> postTaskSchedule(@Url String url, @Header("Authorization") String auth, @Body RequestBody body);

    @GET
    Observable<String> getUserTasks(@Url String url, @Header("Authorization") String auth);
}
