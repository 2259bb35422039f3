/*
 * Adds the shared context fields to a collection event's parameter map before it is reported:
 * connection, login, playback and orientation state, the PC session id, any data the PC side
 * supplied, and the current course chapter details. Chapter details are read from static fields in
 * Constant; when no chapter id is known, a local courseware lookup is started that may fill those
 * fields.
 */
package com.nd.pptshell.tools.collection;

import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.collection.CollectionCommonDataListener;
import com.nd.pptshell.collection.bean.CollectData;
import com.nd.pptshell.collection.bean.PcData;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.ConstantUtils;

import java.util.Map;

public class MyCollectionBaseListener extends CollectionCommonDataListener {

    @Override
    public void addData(CollectData.Builder builder, Map<String, Object> map) {
        // A null map is left alone and no fields are added.
        if (map != null) {
            //连接状态
            map.put("connect_state", GlobalParams.isConnected() ? 2 : 1);
            //登陆状态
            map.put("login_state", App.isLogin() ? 1 : 2);
            //放映状态
            map.put("show_state", ConstantUtils.PPT_PLAY_STATUS ? 2 : 1);
            //翻转状态
            map.put("doc_diection", ConstantUtils.isLand ? 1 : 2);
            // Defaults to "" when no PC version is known or its session id is empty, so the key is
            // always present with a non-null value.
            String sessionId = "";
            if (GlobalParams.PCVersion != null) {
                sessionId = GlobalParams.PCVersion.getSessionId();
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = "";
                }
            }
            map.put("session_id", sessionId);
            //追加采集PC端上报的数据
            if (PcData.getData() != null) {
                // Added after the state keys, so a PC entry with the same key replaces the value
                // set above.
                map.putAll(PcData.getData());
            }
            //章节定位
            loadChapter(map);
        }
    }

    private void loadChapter(final Map<String, Object> map) {
        if (TextUtils.isEmpty(Constant.chapterId)) {
            // The map is filled right after this call from whatever Constant holds at that moment;
            // values the callback sets reach this event only if it runs before the call returns.
            // Failure, completion and cancel are ignored.
            ICourseManager courseManager = new CourseManager.Builder(App.context()).builder();
            courseManager.getCoursewareAddressFromLocal(new LcmsCourseManager.CourseCallBack() {
                @Override
                public void onSuccess(JsonRpc rpc) {
                    if (rpc != null && rpc.getBean() != null) {
                        Map dataMap = (Map) rpc.getBean();
                        CourseUtil.initCourseConstants(dataMap);
                    }

                }

                @Override
                public void onFailed(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onCanceled() {

                }
            });
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Gives "path>name" when both are set, e.g. "A" and "B" give "A>B"; only the path when the
        // name is empty; and "" when the path is empty, even if a name exists.
        if (!TextUtils.isEmpty(Constant.teachingMaterialNamePath) && !TextUtils.isEmpty(Constant.teachingMaterialName)) {
            stringBuilder.append(Constant.teachingMaterialNamePath).append(">").append(Constant.teachingMaterialName);
        } else if (!TextUtils.isEmpty(Constant.teachingMaterialNamePath)) {
            stringBuilder.append(Constant.teachingMaterialNamePath);
        }
        //章节ID
        map.put("mobile_ppt_chapterid", Constant.chapterId);
        //课程模式下阶段目录路径
        map.put("mobile_ppt_term", Constant.gradeNamePath);
        //课程模式下年级
        map.put("mobile_ppt_grade", Constant.gradeName);
        //课程模式下学科
        map.put("mobile_ppt_subject", Constant.subjectName);
        //课程模式下版本
        map.put("mobile_ppt_version", stringBuilder.toString());
        //课程模式下章节名
        map.put("mobile_ppt_chapter", Constant.chapterName);
    }
}
