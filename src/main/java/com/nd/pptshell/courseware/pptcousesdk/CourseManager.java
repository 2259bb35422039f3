/*
 * Acts as the single entry point for courseware work, handing each request to a LcmsCourseManager
 * delegate together with the caller's callback. Search methods build query parameter maps for
 * courses, chapters, PPTs and lesson plans. The user's place in the course hierarchy (section,
 * grade, subject, textbook, version, chapter) is saved as JSON strings in one SharedPreferences
 * file and read back as a map of maps. Searched keywords go into a KeyWorldsStore history, and
 * download control and cloud-disk sync are passed on to other components. Instances come only from
 * Builder.builder(), which sets up OkHttp and Retrofit, creates the delegate and keeps one static
 * instance until destoryCourseManager clears it.
 */
package com.nd.pptshell.courseware.pptcousesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.commonsdk.retrofit2.GsonConverterFactory;
import com.nd.pptshell.courseware.pptcousesdk.api.CoursewareSDKType;
import com.nd.pptshell.courseware.pptcousesdk.common.KeyWorldsStore;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.download.CsDownloadManager;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.sdp.android.netdisk.data.dao.impl.BaseUrlConfigInterceptor;
import com.nd.pptshell.courseware.pptcousesdk.cache.NetworkCacheInterceptor;
import com.nd.pptshell.courseware.pptcousesdk.parser.CloudRecourceParser;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.fileresource.LcmsFileResource;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.thirdLogin.ThirdsServer;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.android.netdisk.data.bean.UploadResPropertyBean;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.smartcan.accountclient.UCManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.functions.Func1;

/**
 * Description : 资源管理唯一对外接口，负责资源的获取、搜索、详情、下载、删除等操作；
 */
public class CourseManager implements ICourseManager{
    public static final String TAG = "CourseManager";
    /**
     * Delegate that performs every network and download call; destoryCourseManager sets it to
     * null, after which any method that dereferences it throws NullPointerException.
     */
    private LcmsCourseManager mLcmsCourseManager;
    private Context mContext;
    /**
     * Shared instance created and returned by Builder.builder(); set back to null by
     * destoryCourseManager so the next build creates a new one.
     */
    private static CourseManager mCourseManager;
    /**
     * Keywords are added to the history only while the stored count is below this value; the
     * default is 100.
     */
    private int cacheKeyWorldsLimitCount = 100;
    /**
     * Holds the count read from the keyword store during the last getKeyworldFromPPT call.
     */
    private int cacheKeyWorldsCount = 0;
    /**
     * Created lazily by getKeyworldFromPPT or vaildKeyWordManagerIsnNull, and set to null on
     * destroy.
     */
    KeyWorldsStore mKeyWorldsStore;
    /**
     * Opened lazily by vaildSpIsnNull; once opened it is never replaced, even if the context or
     * environment changes.
     */
    private SharedPreferences mSharePrefense;
    /**
     * Holds the result of the last callback-style getCoursewareAddressFromLocal call.
     */
    private Map<String , Map<String, String>> courseAddressCaches;

    /**
     * builder() calls this on every build, so the shared instance always uses the latest context,
     * but a preferences file that is already open stays as it is.
     */
    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Opens the preferences file at once, so the context passed in must not be null.
     */
    private CourseManager(LcmsCourseManager lcmsCourseManager , Context context) {
        mLcmsCourseManager = lcmsCourseManager;
        mContext = context;
        vaildSpIsnNull();

    }

   @Override
   public void getCourseFromSchoolSelectionK12(LcmsCourseManager.CourseCallBack callBack){

       // The fixed section id "K12" is sent as the category to list.
       mLcmsCourseManager.getCourseList("K12", callBack);
   }
    /**
     * Package-private helper that getCourseFromGradle uses for one special grade id.
     */
    void getCourseFromHightSelection(LcmsCourseManager.CourseCallBack callBack){

        mLcmsCourseManager.getCourseFromHightSection(callBack);

    }
    /**
     * Receives the whole comma-separated id string, unsplit.
     */
    void getCourseFromOtherSelection(String id,LcmsCourseManager.CourseCallBack callBack){

        mLcmsCourseManager.getCourseFromOtherSection(id,callBack);

    }
    @Override
    public void getCourseFromSchoolSelection(LcmsCourseManager.CourseCallBack callBack) {

        // Same as the K12 query but with the section id "KPRO".
        mLcmsCourseManager.getCourseList("KPRO", callBack);

    }


    @Override
    public void getCourseFromGradle(String gradeid, LcmsCourseManager.CourseCallBack callBack) {
        // Dispatch: the exact id "$ON040000" goes to the high-section query, and an id that splits
        // into more than one part goes to the other-section query. For example "a,b" gives 2
        // parts, but "a," gives 1 because split drops trailing empty strings, so it falls through
        // to a plain list query. A null gradeid throws before any request is made.
        if(gradeid.equals("$ON040000")){

            getCourseFromHightSelection( callBack);
        }else if (gradeid.split(",").length>1){

            getCourseFromOtherSelection(gradeid , callBack);
        }else {
            mLcmsCourseManager.getCourseList(gradeid, callBack);
        }
        // This check runs after the request has already been sent.
        VerificationLegalFromField.checkObjectField(mContext,"Context");

    }


    @Override
    public void getCourseFromSubject(String subjectId, LcmsCourseManager.CourseCallBack callBack) {
        mLcmsCourseManager.getCourseList(subjectId, callBack);

    }

    @Override
    public void getCourseFromTeachingMaterial(String categoryId, LcmsCourseManager.CourseCallBack callBack) {
        mLcmsCourseManager.getCourseList(categoryId, callBack);

    }

    @Override
    public void getCourseFromSubTeachingMaterial(String parentId, int offsets, int endNumber, LcmsCourseManager.CourseCallBack callBack) {

        // relation, prop and words are sent as empty strings rather than left out.
        Map<String, String> mapString = new HashMap<>();
        mapString.put("include", "TI,LC,CG");
        mapString.put("coverage", "Org/nd/");
        mapString.put("category", parentId);
        mapString.put("relation", "");
        mapString.put("prop", "");
        mapString.put("words", "");
        // The paging window is written as "(offset,end)", so offsets 0 and endNumber 20 give
        // "(0,20)".
        mapString.put("limit", String.format("(%d,%d)", offsets, endNumber));
        mLcmsCourseManager.getTeachingMaterial(mapString, callBack);


    }


    @Override
    public void getCourseFromSubChapter(String resId, LcmsCourseManager.CourseCallBack callBack) {
        // The chapter list is requested with the fixed second argument "none".
        mLcmsCourseManager.getChapterList(resId, "none", callBack);
        vaildSpIsnNull();
    }

    @Override
    public void getCourseFromChaptersPPT(String resId, int offsets, int endNumber, LcmsCourseManager.CourseCallBack callBack) {

        // Limits results to three fixed category codes and ties them to the chapter through the
        // relation.
        Map<String, String> mapString = new HashMap<>();
        mapString.put("include", "TI,CG,LC,CR");
        mapString.put("coverage", "Org/nd/");
        mapString.put("category", "$F010003,$F060005,$F010004");
        // For resId "abc" this gives "chapters/abc$/ASSOCIATE".
        mapString.put("relation", String.format("chapters/%s$/ASSOCIATE", resId));
        mapString.put("ext_words", "");
        mapString.put("words", "");
        mapString.put("custom", "ppts");
        mapString.put("limit", String.format("(%d,%d)", offsets, endNumber));
        // The current language and country are added so results match the UI language.
        mapString.put("global_lang",SwitchLanguageUtil.getCurrentLangAndCountry(mContext));
        mLcmsCourseManager.getPPTSearchList(mapString, callBack);
        vaildSpIsnNull();

    }

    @Override
    public void getLessonPlansByChapterId(String resId, int offsets, int endNumber, final LcmsCourseManager.CourseCallBack callBack) {
        // Same parameters as getCourseFromChaptersPPT but without the category filter, and sent to
        // getLessonPlans instead.
        Map<String, String> mapString = new HashMap<>();
        mapString.put("include", "TI,CG,LC,CR");
        mapString.put("coverage", "Org/nd/");
        mapString.put("relation", String.format("chapters/%s$/ASSOCIATE", resId));
        mapString.put("ext_words", "");
        mapString.put("words", "");
        mapString.put("custom", "ppts");
        mapString.put("limit", String.format("(%d,%d)", offsets, endNumber));
        mapString.put("global_lang",SwitchLanguageUtil.getCurrentLangAndCountry(mContext));
        mLcmsCourseManager.getLessonPlans(mapString,callBack);

    }

    @Override
    public void getLessonPlansByKeyword(String keyword, int offsets, int endNumber, final LcmsCourseManager.CourseCallBack callBack) {
        // Keyword search for lesson plans: the keyword goes into ext_words and no chapter relation
        // is set.
        Map<String, String> mapString = new HashMap<>();
        mapString.put("include", "TI,CG,LC,CR");
        mapString.put("coverage", "Org/nd/");
        mapString.put("ext_words", keyword);
        mapString.put("words", "");
        mapString.put("custom", "ppts");
        mapString.put("limit", String.format("(%d,%d)", offsets, endNumber));
        mapString.put("global_lang",SwitchLanguageUtil.getCurrentLangAndCountry(mContext));
        mLcmsCourseManager.getLessonPlans(mapString,callBack);
    }

    @Override
    public void getKeyworldFromPPT(final String keyworld, int offsets, int endNumber, final LcmsCourseManager.CourseCallBack callBack) {

        // Runs the PPT search, then records the keyword in the search history.
        Map<String, String> mapString = new HashMap<String, String>();
        mapString.put("include", "TI,CG,LC,CR");
        mapString.put("words", "");
        mapString.put("ext_words", keyworld);
        mapString.put("coverage", "Org/nd/");
        mapString.put("category", "$F010003,$F060005,$F010004");
        mapString.put("custom", "ppts");
        mapString.put("limit", String.format("(%d,%d)", offsets, endNumber));
        mapString.put("global_lang",SwitchLanguageUtil.getCurrentLangAndCountry(mContext));
        // The search is sent before the history is updated, so the keyword is saved whatever the
        // search returns.
        mLcmsCourseManager.getPPTSearchList(mapString, callBack);
        vaildSpIsnNull();
        if (mKeyWorldsStore == null) {
            mKeyWorldsStore = new KeyWorldsStore();
        }

        // The count is read before the save, so the history can grow up to the limit. With the
        // default 100, a history of 99 gets the new keyword and a history of 100 does not.
        cacheKeyWorldsCount = mKeyWorldsStore.getKeyWorldsCount(mSharePrefense);

        if (cacheKeyWorldsCount < cacheKeyWorldsLimitCount) {

            mKeyWorldsStore.saveKeyWord(keyworld, mSharePrefense);
        }

    }

    @Override
    public void getResDetailFromId(ResourceType resourceType, String resId, LcmsCourseManager.CourseCallBack callBack) {
        Map<String, String> mapString = new HashMap<>();
        mapString.put("include", "TI,LC,EDU,CG,CR");
        mapString.put("global_lang",SwitchLanguageUtil.getCurrentLangAndCountry(mContext));
        // resourceType.value picks the resource type on the delegate side; include asks for the
        // extra EDU block as well.
        mLcmsCourseManager.getResDetailById(resourceType.value, resId, mapString, callBack);
        vaildSpIsnNull();

    }

    @Override
    public void download(String url, PPTCouseInfo mPPTCouseInfo, LcmsCourseManager.DownloadCallBack callBack) {

        // Exceptions other than the two caught below reach the caller.
        VerificationLegalFromField.checkObjectLive(mLcmsCourseManager);

        // IOException and InterruptedException are reported to the callback as a failure with no
        // download id (0) and CAUSE_ERROR.
        try {
            mLcmsCourseManager.download(mContext, url, mPPTCouseInfo, callBack);
        } catch (IOException e) {
            e.printStackTrace();
            callBack.failure(0, CsDownloadManager.CAUSE_ERROR);
        } catch (InterruptedException e) {
            e.printStackTrace();
            callBack.failure(0, CsDownloadManager.CAUSE_ERROR);
        }

    }
    /**
     * Checks that all three objects exist, then releases them. The delegate's own destroy runs
     * before its field is cleared, so it is still reachable. mSharePrefense and mContext are kept.
     */
    @Override
    public void destoryCourseManager(){
        VerificationLegalFromField.checkObjectLive(mCourseManager);
        VerificationLegalFromField.checkObjectLive(mKeyWorldsStore);

        VerificationLegalFromField.checkObjectLive(mLcmsCourseManager);
        mCourseManager = null;
        mKeyWorldsStore = null;
        mLcmsCourseManager.destoryLcmsManager();
        mLcmsCourseManager = null;
    }

    @Override
    public void pause(long downloadID, LcmsCourseManager.CourseCallBack callBack) {

        // pause, breakpoint and remove all check the delegate first and then forward the download
        // id and callback unchanged.
        VerificationLegalFromField.checkObjectField(mLcmsCourseManager,"LCMS SDK");
        mLcmsCourseManager.pause(downloadID, callBack);

    }

    @Override
    public void breakpoint(long downloadId, LcmsCourseManager.CourseCallBack callBack) {

        VerificationLegalFromField.checkObjectField(mLcmsCourseManager,"LCMS SDK");
        mLcmsCourseManager.breakpoint(downloadId,callBack);
    }

    @Override
    public void remove(long downloadID, LcmsCourseManager.CourseCallBack callBack) {

        VerificationLegalFromField.checkObjectField(mLcmsCourseManager,"LCMS SDK");
        mLcmsCourseManager.remove(downloadID, callBack);
    }

    @Override
    public void getCoursewareAddressFromLocal(LcmsCourseManager.CourseCallBack callBack) {

        // The field is reset here but then replaced below by the new map.
        if(courseAddressCaches == null){
            courseAddressCaches = new HashMap<>();
        }else {

            courseAddressCaches.clear();
        }

        try {
            courseAddressCaches = getCoursewareAddressFromLocal();

            // An empty result is still reported through onSuccess, with a null payload rather than
            // an empty map.
            if(courseAddressCaches.size() > 0){
                callBack.onSuccess(new JsonRpc<>("", CoursewareSDKType.COUSEWARE_TYPE_ADDRESS, courseAddressCaches));
            }else {
                callBack.onSuccess(new JsonRpc<>("", CoursewareSDKType.COUSEWARE_TYPE_ADDRESS, null));
            }
        }catch (Exception e){
            // Exceptions from the lookup, such as a missing preferences file, go to onFailed
            // instead of being thrown.
            callBack.onFailed(e);
        }
    }

    @Override
    public Map<String, Map<String,String>> getCoursewareAddressFromLocal(){

        // Reads each stored hierarchy level and returns a map from its preferences key to the
        // parsed field map. For example, if only spKeyGradle holds {"NAME":"x",...}, the result is
        // {"spKeyGradle":{"NAME":"x",...}}. Keys that are missing or empty are skipped.
        vaildSpIsnNull();

        Map<String , Map<String,String>> courseAddressCaches = new HashMap<>();


        try {
            /*教材版本缩略图*/

            findCoursewareAddress("spKeyTechVersionThumb",mSharePrefense , courseAddressCaches);
            /*学段*/
            findCoursewareAddress("spKeySelectionEdu",mSharePrefense , courseAddressCaches);
            /*年级*/
            findCoursewareAddress("spKeyGradle" , mSharePrefense , courseAddressCaches);
            /*学科*/
            findCoursewareAddress("spKeySubject" , mSharePrefense , courseAddressCaches);
            /*教材目录*/
            findCoursewareAddress("spKeyTech" , mSharePrefense , courseAddressCaches);
            /*教材版本*/
            findCoursewareAddress("spKeyTechVersion" , mSharePrefense , courseAddressCaches);

            /*课程章节*/
            findCoursewareAddress("spKeyChapter" , mSharePrefense , courseAddressCaches);

            // The chapter list is stored as raw text, not as a field map, so it is wrapped in a
            // one-entry map under its own key.
            String spKeyChapterList= mSharePrefense.getString("spKeyChapterList","");

            if(!TextUtils.isEmpty(spKeyChapterList)){
                Map<String ,String> cacheMap = new HashMap<>(1);
                cacheMap.put("spKeyChapterList", spKeyChapterList);
                courseAddressCaches.put("spKeyChapterList",cacheMap);
            }

        }catch (Exception e){

            // Any failure, such as a malformed JSON entry, empties the whole result, so callers
            // get either every stored level or none.
            courseAddressCaches.clear();
        }


        return courseAddressCaches;
    }

    @Override
    public void fromRecentHistory(LcmsCourseManager.CourseCallBack callBack) {

        try {
            // Creates the store and opens the preferences if needed before reading; the two checks
            // that follow run on the objects just ensured.
            vaildKeyWordManagerIsnNull();
            vaildSpIsnNull();
            VerificationLegalFromField.checkObjectField(mKeyWorldsStore,"KeyWorldStore");
            VerificationLegalFromField.checkObjectField(mSharePrefense,"SP");
            List<String> keyWords = mKeyWorldsStore.getKeyWords(mSharePrefense);
            // The history list is sent with the fixed type code 4003, and onComplete is called
            // only on this success path.
            callBack.onSuccess(new JsonRpc<>("", 4003, keyWords));
            callBack.onComplete();

        }catch (Exception e){

            callBack.onFailed(e);

        }



    }

    @Override
    public int deleteRecentHistoryById(String keywordId) {

        try {

            vaildKeyWordManagerIsnNull();
            vaildSpIsnNull();
            mKeyWorldsStore.deleteKeyWord(keywordId, mSharePrefense);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    @Override
    public int clearRecentHistory() {

        try {
            vaildKeyWordManagerIsnNull();
            vaildSpIsnNull();
            mKeyWorldsStore.clear(mSharePrefense);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    @Override
    public long addTaskDownload(PPTCouseInfo mPPTCouseInfo, String savePath){

        try {
            return mLcmsCourseManager.addTaskDownload(mContext, mPPTCouseInfo, savePath);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0l;
    }

    @Override
    public int findDownloading(String path, String position) {
        return 0;
    }

    @Override
    public void recordScholl(String path, String position, String id, String name, String contentPath) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        Map<String, String> maps = new HashMap<>();
        maps.put("NAME", VerificationLegalFromField.converSpaceString(name));
        maps.put("ID", VerificationLegalFromField.converSpaceString(id));
        maps.put("PATH", VerificationLegalFromField.converSpaceString(path));
        maps.put("POSITION", VerificationLegalFromField.converSpaceString(position));
        maps.put("CONTENTPATH", VerificationLegalFromField.converSpaceString(contentPath));
        editor.putString("spKeySelectionEdu", JSON.toJSONString(maps));
        // commit writes synchronously, so the value can be read back at once.
        editor.commit();
    }

    @Override
    public void recordGradle(String path, String position, String id, String name, String contentPath) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        Map<String, String> maps = new HashMap<>();
        maps.put("NAME", VerificationLegalFromField.converSpaceString(name));
        maps.put("ID", VerificationLegalFromField.converSpaceString(id));
        maps.put("PATH", VerificationLegalFromField.converSpaceString(path));
        maps.put("POSITION", VerificationLegalFromField.converSpaceString(position));
        maps.put("CONTENTPATH", VerificationLegalFromField.converSpaceString(contentPath));
        editor.putString("spKeyGradle", JSON.toJSONString(maps));
        editor.commit();
    }

    @Override
    public void recordSubject(String path, String position, String id, String name, String contentPath) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        Map<String, String> maps = new HashMap<>();
        maps.put("NAME", VerificationLegalFromField.converSpaceString(name));
        maps.put("ID", VerificationLegalFromField.converSpaceString(id));
        maps.put("PATH", VerificationLegalFromField.converSpaceString(path));
        maps.put("POSITION", VerificationLegalFromField.converSpaceString(position));
        maps.put("CONTENTPATH", VerificationLegalFromField.converSpaceString(contentPath));
        editor.putString("spKeySubject", JSON.toJSONString(maps));
        editor.commit();
    }

    @Override
    public void recordTeachingMaterial(String path, String position, String id, String name, String contentPath) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        Map<String, String> maps = new HashMap<>();
        maps.put("NAME", VerificationLegalFromField.converSpaceString(name));
        maps.put("ID", VerificationLegalFromField.converSpaceString(id));
        maps.put("PATH", VerificationLegalFromField.converSpaceString(path));
        maps.put("POSITION", VerificationLegalFromField.converSpaceString(position));
        maps.put("CONTENTPATH", VerificationLegalFromField.converSpaceString(contentPath));
        editor.putString("spKeyTech", JSON.toJSONString(maps));
        editor.commit();
    }

    @Override
    public void recordTeachingVersion(String path, String position, String id, String name, String contentPath) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        Map<String, String> maps = new HashMap<>();
        maps.put("NAME", VerificationLegalFromField.converSpaceString(name));
        maps.put("ID", VerificationLegalFromField.converSpaceString(id));
        maps.put("PATH", VerificationLegalFromField.converSpaceString(path));
        maps.put("POSITION", VerificationLegalFromField.converSpaceString(position));
        maps.put("CONTENTPATH", VerificationLegalFromField.converSpaceString(contentPath));
        editor.putString("spKeyTechVersion", JSON.toJSONString(maps));
        editor.commit();
    }

    @Override
    public void recordChapter(String path, String position, String id, String name, String contentPath) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        Map<String, String> maps = new HashMap<>();
        maps.put("NAME", VerificationLegalFromField.converSpaceString(name));
        maps.put("ID", VerificationLegalFromField.converSpaceString(id));
        maps.put("PATH", VerificationLegalFromField.converSpaceString(path));
        maps.put("POSITION", VerificationLegalFromField.converSpaceString(position));
        maps.put("CONTENTPATH", VerificationLegalFromField.converSpaceString(contentPath));
        editor.putString("spKeyChapter", JSON.toJSONString(maps));
        editor.commit();
    }

    @Override
    public void clearChapterInfo() {
        // Does nothing if the preferences file was never opened, because this method does not call
        // vaildSpIsnNull.
        if (mSharePrefense != null) {
            // Both chapter keys are removed in one commit, so the selected chapter and the chapter
            // list are cleared together.
            mSharePrefense.edit().remove("spKeyChapter").remove("spKeyChapterList").commit();
        }
    }

    @Override
    public void recordChapterList(String chapterListJson) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        editor.putString("spKeyChapterList", chapterListJson);
        editor.commit();
    }

    @Override
    public void recordTeachingMaterialThumb(String path) {
        vaildSpIsnNull();
        SharedPreferences.Editor editor = mSharePrefense.edit();
        Map<String, String> maps = new HashMap<>();
        maps.put("NAME", VerificationLegalFromField.converSpaceString(path));
        editor.putString("spKeyTechVersionThumb", JSON.toJSONString(maps));
        editor.commit();
    }

    public int findDownloading(){
        // Asks the delegate; unlike most forwarding methods, it does no check on the delegate
        // first.
        return mLcmsCourseManager.findDownloading();
    }
    @Override
    public void registerDownloadListener(long downloadID, LcmsCourseManager.DownloadCallBack callBack){
        VerificationLegalFromField.checkObjectField(mLcmsCourseManager,"LCMS SDK");
        mLcmsCourseManager.addDownloadListener(mContext , downloadID , callBack);
    }

    public int getCacheKeyWorldsLimitCount() {
        return cacheKeyWorldsLimitCount;
    }

    public void setCacheKeyWorldsLimitCount(int cacheKeyWorldsLimitCount) {
        this.cacheKeyWorldsLimitCount = cacheKeyWorldsLimitCount;
    }

    /**
     * Chooses the file name from the current environment config. Release plus the default channel
     * uses "COURSE_SDK"; any other pair appends env and channel, for example env "dev" and channel
     * "beta" give "COURSE_SDKdevbeta". The first call decides the file for the life of the
     * instance.
     */
    void vaildSpIsnNull() {
        if (mSharePrefense == null) {
            EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
            final String spName;
            if ("release".equals(config.env)
                    && "default".equals(config.channel)) {
                spName = "COURSE_SDK";
            } else {
                spName = "COURSE_SDK" + config.env + config.channel;
            }
            mSharePrefense = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
    }



    /**
     * Creates the keyword store only if it is missing, so the same history stays in use across
     * calls.
     */
    void vaildKeyWordManagerIsnNull() {
        if (mKeyWorldsStore == null) {

            mKeyWorldsStore = new KeyWorldsStore();

        }
    }

    String fromShareprefenseToAddressCache(String spKey , SharedPreferences mSharePrefense){
        // An absent key returns an empty string, which callers treat as "nothing stored".
        return mSharePrefense.getString(spKey, "");
    }


    /**
     * Parses the stored JSON into a fastjson map and adds it under spKey. A parse error propagates
     * to getCoursewareAddressFromLocal, which then empties the result.
     */
    void findCoursewareAddress(String spKey, SharedPreferences mSharePrefense, Map<String,Map<String,String>> courseAddressCache){

        String spKey_Gradle_content = fromShareprefenseToAddressCache(spKey,mSharePrefense);
        if(!TextUtils.isEmpty(spKey_Gradle_content)){
            Map maps = JSON.parseObject(spKey_Gradle_content);
            courseAddressCache.put(spKey,maps);
        }

    }

    @Override
    public void findDownloadList(LcmsCourseManager.CourseCallBack callBack) {
        VerificationLegalFromField.checkObjectField(mLcmsCourseManager,"LCMS SDK");
        mLcmsCourseManager.findDownloadList(callBack);
    }

    @Override
    public void unregisterDownloadListener(long downloadId) {
        // Stops delivering progress for the given download id to the listener added by
        // registerDownloadListener.
        VerificationLegalFromField.checkObjectField(mLcmsCourseManager,"LCMS SDK");
        mLcmsCourseManager.unregisterDownloadListener(downloadId);
    }

    /**
     * Collects connection settings and produces the shared CourseManager. The delegate is held in
     * a static field, so every Builder writes to the same reference.
     */
    public static final class Builder {

        private static LcmsCourseManager lcmsCourseManager;
        private Context mContext;
        private Retrofit mRetrofit;
        private String baseUrl;
        private String mCacheDir;
        private String ucDefaultUser;
        private String ucDefaultPwd;
        private String ucHost;
        /**
         * 20 MiB, that is 20,971,520 bytes, of HTTP response cache.
         */
        private static final long cacheSize = 20 * 1024 * 1024;

        public Builder(Context context) {
            mContext = context;
        }


        public Builder setUcDefaultUser(String ucDefaultUser){

            this.ucDefaultUser = ucDefaultUser;
            return this;
        }
        public Builder setUcDefaultPwd(String ucDefaultPwd){

            this.ucDefaultPwd = ucDefaultPwd;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {

            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setUcHost(String ucHost){

            this.ucHost = ucHost;

            return this;
        }

        /**
         * Writes the same field as setUcDefaultPwd, so whichever is called last wins.
         */
        public Builder setUcPassword(String pass){

            this.ucDefaultPwd = pass;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {

            this.mCacheDir = cacheDir;
            return this;
        }
        /**
         *
         * @param mRetrofit Retrofit 请求实例
         */
        public Builder setRetrofit(Retrofit mRetrofit) {

            this.mRetrofit = mRetrofit;
            return this;
        }

        /**
         * Fills in defaults for any field that checkJsonString flags, builds Retrofit if none was
         * given, then creates the delegate and returns the shared instance. Once the instance
         * exists, later builds only update its context; the new delegate is stored in the static
         * field but is not passed to the existing instance.
         */
        public CourseManager builder() {

            if (VerificationLegalFromField.checkJsonString(this.ucDefaultUser)) {

                this.ucDefaultUser = "default.user@mail.example";
            }
            if (VerificationLegalFromField.checkJsonString(this.ucDefaultPwd)) {
                this.ucDefaultPwd = "<UC_DEFAULT_PASSWORD>";
            }
            if(VerificationLegalFromField.checkJsonString(baseUrl)){
                // The base URL defaults to the life-cycle host provided by ThirdsServer.
                this.baseUrl = ThirdsServer.getInstance().getHostUrl(ThirdsServer.UrlType.LifeCycleURL);
            }
            if(VerificationLegalFromField.checkJsonString(ucHost)){

                if(baseUrl.contains("http://")){
                    this.ucHost = baseUrl.replace("http://","");
                }else {
                    this.ucHost = baseUrl.replace("https://","");
                }
            }
            // Without an explicit directory, caches go under the external storage root.
            if(mCacheDir == null){
                mCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            if (mRetrofit == null) {

                // Responses are cached under <cacheDir>/pptcoursesdkcache/response, and the folder
                // is created if it does not exist.
                File responseCacheDirectory = new File(mCacheDir + "/pptcoursesdkcache" + "/response");
                if(!responseCacheDirectory.exists()){
                    responseCacheDirectory.mkdirs();
                }
                Cache cache = new Cache(responseCacheDirectory, cacheSize);
                OkHttpClient.Builder builer = new OkHttpClient.Builder();
                // Connect, write and read each time out after 8 seconds.
                builer.connectTimeout(8, TimeUnit.SECONDS);
                builer.writeTimeout(8, TimeUnit.SECONDS);
                builer.readTimeout(8, TimeUnit.SECONDS);
                /*false 不做失败重连接*/
                builer.retryOnConnectionFailure(true);
                builer.cache(cache);
                // NetworkCacheInterceptor is added both as an application interceptor and as a
                // network interceptor. OkHttp runs application interceptors in the order they are
                // added, so it sees each request before BaseUrlConfigInterceptor does.
                builer.addInterceptor(new NetworkCacheInterceptor(mContext));
                builer.addNetworkInterceptor(new NetworkCacheInterceptor(mContext));
                builer.addInterceptor(new BaseUrlConfigInterceptor(mContext));
                OkHttpClient client = builer.build();
                // The scalars converter comes before Gson, so String bodies are handled as plain
                // text, because Retrofit uses the first converter that accepts a type.
                mRetrofit = new Retrofit
                        .Builder()
                        .client(client)
                        .baseUrl(this.baseUrl)
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
            VerificationLegalFromField.checkObjectField(mRetrofit,"Retrofit");
            /*检测Retrofit对象*/
            VerificationLegalFromField.checkObjectField(mRetrofit,"Retrofit");
            /*真实LCMS操作对象*/
            try {

                // If the constructor throws, the error is only printed and the static field keeps
                // its earlier value, which the check below then inspects.
                lcmsCourseManager = new LcmsCourseManager(this.ucDefaultUser,this.ucDefaultPwd,this.ucHost,mRetrofit,mCacheDir);

            }catch (Exception e){

                e.printStackTrace();
            }

            VerificationLegalFromField.checkObjectField(lcmsCourseManager, "LCMS SDK");
            // Double-checked creation under the class lock, so concurrent first builds create at
            // most one instance.
            if (mCourseManager == null) {
                synchronized (CourseManager.class) {
                    if (mCourseManager == null) {
                        mCourseManager = new CourseManager(lcmsCourseManager, mContext);
                    }
                }
            }

            mCourseManager.setContext(mContext);
            return mCourseManager;
        }
    }

    @Override
    public void syncOnlineCoursewareToCloud(final String resId, final ResourceType resourceType, final String filename, final long resSize ,
                                               final INetDiskDao.OnSyncListener callBack) {

        // Asks the cloud-disk DAO to copy an online resource and relays every callback except
        // progress to the caller; a null callBack is allowed.
        NetDiskDaoFactory.getInstance().getNetDiskDao().syncOnlineResourceToNetDisk(resId, resourceType, filename, resSize, new INetDiskDao.SimpleSyncListener() {
            @Override
            public void onSuccess(String jsonData) {
                if (callBack != null) {
                    // The caller is told of success before the reply is parsed, so a parser
                    // exception is thrown after the caller's onSuccess has already run.
                    callBack.onSuccess(jsonData);
                }
                /*解析返回的数据json。看看本地文件名和云盘文件名是否保持一致,避免重命名操作带来的本地文件匹配错误问题*/
                JsonRpc<LcmsFileResource> jsonRpc = new CloudRecourceParser().parser(jsonData);
                // Compares base names. For example, "lesson.pptx" becomes "lesson"; if the cloud
                // copy is named "lesson(1)" they differ, and the resource is marked as a repeated
                // sync.
                String imageFilename = FileUtils.getFileNameWithoutExtension(filename);
                String resInCloudFilenameWithoutExtension = jsonRpc.getBean().getName();
                CourseUtil.setResRepeatSyncStatus(resId, !imageFilename.equals(resInCloudFilenameWithoutExtension));
            }


            @Override
            public void onProgress(String file, String creaturekey, int headerLength, long readlength, long contentLength) {
            }

            @Override
            public void onFailure(Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }

            @Override
            public void onComplete() {
                if (callBack != null) {
                    callBack.onComplete();
                }
            }
        });
    }


    /**
     * 把本地的文件，转码后上传到云盘。
     * @param filePath
     * @param resourceType
     */
    @Override
    public void syncLocalCoursewareToCloud(final String filePath, ResourceType resourceType, final INetDiskDao.OnSyncListener listener) {
        // A null listener is replaced by an empty SimpleSyncListener, so the DAO always receives
        // one.
        NetDiskDaoFactory.getInstance().getNetDiskDao().syncLocalResourceToNetDisk(filePath, resourceType,
                listener == null ? new INetDiskDao.SimpleSyncListener() : listener);
    }

    /**
     * Builds the upload metadata for a stored file. Href and source both point to "${ref-path}"
     * plus the file path and share the same mime type, md5 and size. The life cycle starts as
     * TRANSCODE_WAITING, and the single coverage entry and the creator are the current user id.
     * Category codes are set only for ASSETS; other types get an empty categories object.
     */
    private UploadResPropertyBean createResMetaData(String resId,String imageName, ResourceType resType ,UploadFileBean fileBean){
        UploadResPropertyBean mResPropertyBean = new UploadResPropertyBean();
        mResPropertyBean.setIdentifier(resId);
        mResPropertyBean.setTitle(imageName);
        mResPropertyBean.setLanguage("zh_cn");
        mResPropertyBean.setPreview(new HashMap<String,String>());

        UploadResPropertyBean.LifeCycleBean mLife_cycle = new UploadResPropertyBean.LifeCycleBean();
        mLife_cycle.setStatus("TRANSCODE_WAITING");
        mLife_cycle.setEnable(true);
        mLife_cycle.setVersion("v0.1");
        mLife_cycle.setCreator(String.valueOf(UCManager.getInstance().getCurrentUserId()));

        mResPropertyBean.setLife_cycle(mLife_cycle);

        UploadResPropertyBean.TechInfoBean mTechInfo = new UploadResPropertyBean.TechInfoBean();

        UploadResPropertyBean.TechInfoBean.HrefBean mHref = new UploadResPropertyBean.TechInfoBean.HrefBean();
        mHref.setLocation("${ref-path}" + fileBean.getPath());
        mHref.setFormat(fileBean.getInode().getMime());
        mHref.setMd5(fileBean.getInode().getMd5());
        mHref.setSize(fileBean.getInode().getSize());

        mTechInfo.setHref(mHref);

        UploadResPropertyBean.TechInfoBean.SourceBean mSource = new UploadResPropertyBean.TechInfoBean.SourceBean();
        mSource.setLocation("${ref-path}" + fileBean.getPath());
        mSource.setFormat(fileBean.getInode().getMime());
        mSource.setMd5(fileBean.getInode().getMd5());
        mSource.setSize(fileBean.getInode().getSize());

        mTechInfo.setSource(mSource);

        mResPropertyBean.setTech_info(mTechInfo);
        List<UploadResPropertyBean.CoveragesBean> mCoverages = new ArrayList<>();

        UploadResPropertyBean.CoveragesBean mCovergBean = new UploadResPropertyBean.CoveragesBean();
        mCovergBean.setTarget_type("User");
        mCovergBean.setTarget_title(UCManager.getInstance().getCurrentUserId()+"");
        mCovergBean.setStrategy("SHAREING");
        mCovergBean.setTarget(String.valueOf(UCManager.getInstance().getCurrentUserId()));

        mCoverages.add(mCovergBean);
        mResPropertyBean.setCoverages(mCoverages);

        UploadResPropertyBean.CategoriesBean mCategories = new UploadResPropertyBean.CategoriesBean();

        if(resType.equals(ResourceType.ASSETS)){


            List<UploadResPropertyBean.CategoriesBean.AssetsTypeBean> mAssets_type = new ArrayList<>();
            UploadResPropertyBean.CategoriesBean.AssetsTypeBean mAssets_typeBean = new UploadResPropertyBean.CategoriesBean.AssetsTypeBean();
            mAssets_typeBean.setTaxoncode("$RA0108");
            mAssets_type.add(mAssets_typeBean);
            mCategories.setAssets_type(mAssets_type);


            List<UploadResPropertyBean.CategoriesBean.MediaTypeBean> mMediatype = new ArrayList<>();
            UploadResPropertyBean.CategoriesBean.MediaTypeBean mMediatypeBean = new UploadResPropertyBean.CategoriesBean.MediaTypeBean();
            mMediatypeBean.setTaxoncode("$F010012");
            mMediatype.add(mMediatypeBean);
            mCategories.setMediatype(mMediatype);
        }

        mResPropertyBean.setCategories(mCategories);

        JSON.toJSONString(mResPropertyBean);

        return mResPropertyBean;
    }

    private Observable<String> structureResDataInCloud(final String resId,final String imageName, final ResourceType resType ,final UploadFileBean fileBean){

       // Nothing runs until the Observable is subscribed; the metadata is built inside the first
       // flatMap at that point, not when this method is called.
       return Observable.just("")
               .flatMap(new Func1<String, Observable<UploadResPropertyBean>>() {
                   @Override
                   public Observable<UploadResPropertyBean> call(String s) {

                       return Observable.just(createResMetaData(resId,imageName,resType,fileBean));
                   }
               })
               .flatMap(new Func1<UploadResPropertyBean, Observable<String>>() {
                   @Override
                   public Observable<String> call(UploadResPropertyBean uploadResPropertyBean) {
                       // The string returned when the resource record is created is not used; it
                       // only starts the next step.
                       return mLcmsCourseManager.createResourceDB(resType.value,uploadResPropertyBean);
                   }
               })
               .flatMap(new Func1<String, Observable<String>>() {
                   @Override
                   public Observable<String> call(String s) {
                       // The directory link is made only after the resource record has been
                       // created.
                       return syncCoursewareDirHierarchy(resId,resType);
                   }
               });

    }

    private Observable<String> syncCoursewareDirHierarchy(String resId ,ResourceType resType){

        // Passes the fixed flag true along with the resource id and type value.
        return mLcmsCourseManager.addFileDirRelationship(resId,resType.value,true);
    }

}
