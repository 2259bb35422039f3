/*
 * Walks down a course tree along a path of indices such as "0/2/1". At each step it fetches the
 * chosen node's children from the course service, attaches them to that node and moves on to the
 * next index. It then reports the original top-level list through CallBack. posList is used up as
 * the walk proceeds, so one instance walks only once. parse and parseMaterial differ only in
 * isMaterial, which lets fetchChildNotes fall back to fetchMaterialChildNotes when the service
 * reports that the tag cascade does not exist. Results arrive asynchronously through the course
 * manager callbacks.
 */
package com.nd.pptshell.courseware.pptcousesdk.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nd.pptshell.App;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseResult;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseTarget;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsKeyWorld;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsPPTResult;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

public class SubNodesParser {
    private List<LcmsCourse> courseList;
    /**
     * Remaining path segments, consumed from the front; null when no path was given.
     */
    private List<String> posList;
    private CallBack callBack;
    private boolean isMaterial;

    public SubNodesParser(List<LcmsCourse> courses, String path, CallBack callBack) {
        this.courseList = courses;
        if (!TextUtils.isEmpty(path)) {
            // For example, "0/2/1" gives the segments "0", "2" and "1".
            String[] temp = path.split("/");
            posList = new ArrayList<>();
            Collections.addAll(posList, temp);
        }
        this.callBack = callBack;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void parse() {
        isMaterial = false;
        parseList(courseList);
    }

    public void parseMaterial() {
        isMaterial = true;
        parseList(courseList);
    }


    private void parseList(List<LcmsCourse> list) {
        // The last segment is never expanded. With "0/2", the walk fetches the children of
        // courses[0] and then stops with "2" left unused. An empty course list or a missing path
        // ends the walk at once.
        if (posList == null || posList.size() <= 1 || courseList == null || courseList.size() <= 0) {
            callBack.onSuccess(courseList);
        } else {
            String curInfo = posList.remove(0);
            // A non-numeric segment throws NumberFormatException, and this class does not catch
            // it.
            int curPos = Integer.parseInt(curInfo);
            // The index is checked against the current level, and an out-of-range index still ends
            // the walk with success.
            if (curPos >= 0 && curPos < list.size()) {
                LcmsCourse parent = list.get(curPos);
                fetchChildNotes(parent);
            } else {
                callBack.onSuccess(courseList);
            }

        }
    }


    /**
     * Requests the children of current by its pattern path; each request builds a new course
     * manager.
     */
    private void fetchChildNotes(final LcmsCourse current) {
        ICourseManager courseManager = new CourseManager.Builder(App.context()).builder();
        courseManager.getCourseFromGradle(current.getPatternPath(), new LcmsCourseManager.CourseCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(JsonRpc course) {
                // When the result is null or empty, the walk ends with success.
                if (course != null && course.getBean() != null) {
                    // The bean is taken to be a list of LcmsCourseResult, and only its first
                    // result is used.
                    if (!CollectionUtils.isEmpty((List<LcmsCourseResult>) course.getBean())) {
                        LcmsCourseResult courseResult = ((List<LcmsCourseResult>) course.getBean()).get(0);
                        List<LcmsCourse> kgCourseList = courseResult.getItems();
                        // The children get current as their parent and become its levelItems
                        // before the walk continues into them with the next index.
                        initNodeHierarchy(current, kgCourseList);
                        current.setLevelItems(kgCourseList);
                        parseList(kgCourseList);
                    } else {
                        callBack.onSuccess(courseList);
                    }
                } else {
                    callBack.onSuccess(courseList);
                }
            }

            @Override
            public void onCanceled() {
                // A cancellation is reported as a failure with the message "cancel".
                callBack.onFailed(new Throwable("cancel"));
            }

            @Override
            public void onFailed(Throwable e) {
                // In material mode, only an HTTP error whose body code is TAG_CASCADE_NOT_EXIST
                // leads on, to the sub-material lookup. Any other error in that mode is reported
                // as a failure.
                if (isMaterial && e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    String value = null;
                    try {
                        // Reading or parsing the error body can throw on a missing body or on
                        // non-JSON text. The catch then reports the original HTTP error.
                        value = httpException.response().errorBody().string();
                        JSONObject ja = JSON.parseObject(value);
                        value = ja.getString("code");
                        if ("TAG_CASCADE_NOT_EXIST".equalsIgnoreCase(value)) {
                            fetchMaterialChildNotes(current);
                        } else {
                            callBack.onFailed(e);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        callBack.onFailed(e);
                    }
                } else {
                    callBack.onFailed(e);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Material-mode fallback. It lists the sub teaching materials of current and does not descend
     * further, so the walk ends here with success or failure.
     */
    private void fetchMaterialChildNotes(final LcmsCourse current) {
        ICourseManager courseManager = new CourseManager.Builder(App.context()).builder();
        courseManager.getCourseFromSubTeachingMaterial(current.getPatternPath(), 0, 100, new LcmsCourseManager.CourseCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(JsonRpc course) {
                if (course != null && course.getBean() != null) {
                    if (!CollectionUtils.isEmpty(((LcmsPPTResult) course.getBean()).getItems())) {
                        List<LcmsKeyWorld> keyWorldList = ((LcmsPPTResult) course.getBean()).getItems();
                        List<LcmsCourse> list = new ArrayList<>();
                        // A single sub-material adds nothing. With three, beans with levelIndex 0,
                        // 1 and 2 go in ahead of any existing children.
                        if (keyWorldList.size() > 1) {
                            for (int i = 0; i < keyWorldList.size(); i++) {
                                list.add(createSubMaterialBean(current, keyWorldList.get(i), i));
                            }
                            if (current.getLevelItems() == null) {
                                current.setLevelItems(new ArrayList<LcmsCourse>());
                            }
                            current.getLevelItems().addAll(0, list);
                        }
                        callBack.onSuccess(courseList);
                    } else {
                        callBack.onSuccess(courseList);

                    }
                } else {
                    callBack.onSuccess(courseList);
                }
            }

            @Override
            public void onCanceled() {
                callBack.onFailed(new Throwable("cancel"));
            }

            @Override
            public void onFailed(Throwable e) {
                // Failures are passed on unchanged.
                e.printStackTrace();
                callBack.onFailed(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Points each fetched child back at the node it was fetched for.
     */
    private void initNodeHierarchy(LcmsCourse mCurrentCourse, List<LcmsCourse> courseResult) {
        for (LcmsCourse current : courseResult) {
            current.setParent(mCurrentCourse);
        }

    }

    /**
     * Wraps a sub-material in an LcmsCourse whose target carries the sub-material's identifier and
     * title. The image URL is the preview map's "fm" entry, or "" when the map is null or empty.
     * The parent and levelIndex place the bean under current.
     */
    private LcmsCourse createSubMaterialBean(LcmsCourse current, LcmsKeyWorld keyWorld, int i) {
        LcmsCourse lcmsCourse = new LcmsCourse();
        LcmsCourseTarget courseTarget = new LcmsCourseTarget();
        courseTarget.setNdNode(keyWorld.getIdentifier());
        courseTarget.setTitle(keyWorld.getTitle());
        lcmsCourse.setTarget(courseTarget);
        lcmsCourse.setImageUrl(keyWorld.getPreview() == null || keyWorld.getPreview().size() == 0 ? "" : keyWorld.getPreview().get("fm"));
        lcmsCourse.setParent(current);
        lcmsCourse.setLevelIndex(i);
        return lcmsCourse;
    }

    /**
     * onSuccess always receives the top-level course list given to the constructor, never the
     * deepest level fetched; deeper levels are reached through each node's levelItems.
     */
    public interface CallBack {
        void onSuccess(List<LcmsCourse> list);

        void onFailed(Throwable e);
    }
}
