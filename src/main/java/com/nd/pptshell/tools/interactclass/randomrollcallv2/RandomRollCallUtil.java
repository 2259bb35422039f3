/*
 * Builds the JSON text that describes a class's students for the random roll call.
 * getStudentListJsonStr joins the online and offline lists into one list and also attaches the
 * online list on its own. It reads earlier picks from app preferences, where they are stored as a
 * JSON array under the class id, then serializes the whole StudentListInfo with Gson.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.App;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.ClassInfo;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.StudentInfo;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.StudentListInfo;
import com.nd.pptshell.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RandomRollCallUtil {
    private static final String TAG = "RandomRollCallUtil";

    /**
     * Always returns a JSON object; for a null classInfo, allStudent is an empty array and
     * onlineStudent is null, so Gson leaves that key out.
     */
    public static String getStudentListJsonStr(ClassInfo classInfo) {
        // Without a class id the pick history is stored under the free-teaching key
        String classId;
        if (classInfo == null || TextUtils.isEmpty(classInfo.getClassId())) {
            classId = "free_teaching";
        } else {
            classId = classInfo.getClassId();
        }
        StudentListInfo studentListInfo = new StudentListInfo();

        // Online students come first and offline ones after, so with 3 online and 2 offline,
        // allStudent holds 5 entries in that order.
        List<StudentInfo> allStudent = new ArrayList<>();
        if (classInfo != null) {
            if (classInfo.getOnlineStudent() != null) {
                allStudent.addAll(classInfo.getOnlineStudent());
            }
            if (classInfo.getNotonlineStudent() != null) {
                allStudent.addAll(classInfo.getNotonlineStudent());
            }
        }


        studentListInfo.setAllStudent(allStudent);
        studentListInfo.setOnlineStudent(classInfo != null ? classInfo.getOnlineStudent() : null);
        // A missing preference gives an empty string, which Gson parses to null, so the history
        // becomes an empty list rather than an error.
        String historyStudentjson = App.getPreferences().getString(classId, "");
        try {
            List<StudentInfo> list = new Gson().fromJson(historyStudentjson, new TypeToken<List<StudentInfo>>() {
            }.getType());

            studentListInfo.setHistoryChooseStudent(CollectionUtils.isEmpty(list) ? new ArrayList<StudentInfo>() : list);
        } catch (Exception e) {
            // If the stored text is not a valid student array, the exception is logged and
            // historyChooseStudent stays null, so the returned JSON has no history key.
            Log.w(TAG, "getStudentListJsonStr", e);
        }
        return new Gson().toJson(studentListInfo);
    }
}
