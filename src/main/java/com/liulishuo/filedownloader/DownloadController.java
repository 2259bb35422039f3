/*
 * Wraps FileDownloader to fetch course files into the receive directory, keeping its own records
 * in five SharedPreferences stores that init must open first; while they are unset, most helpers
 * return null, 0 or an empty list, or do nothing. download turns a URL into a local path, either
 * reusing a stored one or picking a free name through handleSameName. It then records URL to path,
 * path to task id and a JSON snapshot of the task, and starts the task. The task's listener posts
 * FileDownloadEvent on EventBus and keeps the snapshot current until completion moves the id into
 * the downloaded id-to-path store. Preview downloads are also kept in a separate URL-to-path store
 * so they can be listed, cleared or deleted. downloadWithNotice and previewWidthNotice run a
 * caller's Callback only after network checks and an optional mobile-data warning dialog.
 */
package com.liulishuo.filedownloader;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.utils.ServiceNotificationUtils;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.event.FileDownloadCountEvent;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.GeneralDataHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ITitle;
import com.nd.pptshell.ui.dialog.content.CheckText;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DownloadController {
    private static final String Tag = "DownloadController";

    /**
     * Returned by download whenever no task was started, for example when the URL's file already
     * exists.
     */
    public static final int INVALID_TASK_ID = -1;

    /**
     * 保存下载过程中的task 退出重启后通过这里恢复progress
     */
    private static SharedPreferences ALL_TASK;

    /**
     * 通过该sp来判断资源链接是否已存在本地了 如果存在就不再重新下载
     */
    private static SharedPreferences URL_PATH_MAP;

    /**
     * 预览的链接与地址map
     */
    private static SharedPreferences URL_PREVIEW_PATH_MAP;

    /**
     * 通过该sp来维持task id与转存下载目录path的map
     */
    private static SharedPreferences PATH_ID_MAP;

    /**
     * 保存 task-id 与 下载后的文件路径
     */
    private static SharedPreferences DOWNLOADED_ID_PATH;

    /**
     * Must run before any other method here, since every store below stays null until this call.
     * The stores map: task id string to task JSON, URL to local path, URL to preview path, path to
     * int id, and finished id to path.
     */
    public static void init(Context cx ){

        FileDownloader.setup(cx);
        PATH_ID_MAP = cx.getSharedPreferences( "DOWNLOAD_PATH_AND_ID", Context.MODE_PRIVATE );
        ALL_TASK = cx.getSharedPreferences( "DOWNLOAD_TASK", Context.MODE_PRIVATE );
        URL_PATH_MAP = cx.getSharedPreferences( "DOWNLOAD_URL_PATH", Context.MODE_PRIVATE );
        DOWNLOADED_ID_PATH = cx.getSharedPreferences( "DOWNLOADED_ID_PATH", Context.MODE_PRIVATE );
        URL_PREVIEW_PATH_MAP = cx.getSharedPreferences( "URL_PREVIEW_PATH_MAP", Context.MODE_PRIVATE );
        // PPTInfoCache holds the per-path course metadata that download saves and later checks for
        // the re-download toast.
        PPTInfoCache.init(cx);

        // Every begin, start and over event recounts in-progress tasks by asking the service for
        // the status of each stored task, then posts that count as a FileDownloadCountEvent.
        FileDownloadMonitor.setGlobalMonitor(new FileDownloadMonitor.IMonitor() {
            @Override
            public void onRequestStart(int i, boolean b, FileDownloadListener fileDownloadListener) {
                Log.d(Tag,"onRequestStart");
            }

            @Override
            public void onRequestStart(BaseDownloadTask baseDownloadTask) {
                Log.d(Tag,"onRequestStart");
            }

            @Override
            public void onTaskBegin(BaseDownloadTask baseDownloadTask) {
                Log.d(Tag,"onTaskBegin");

                EventBus.getDefault().post(new FileDownloadCountEvent(getDownloadingCount()));

            }

            @Override
            public void onTaskStarted(BaseDownloadTask baseDownloadTask) {
                Log.d(Tag,"onTaskStarted1"+getDownloadingCount());
                Log.d(Tag,"onTaskStarted2"+getAllTask());
                Log.d(Tag,"onTaskStarted3"+getTaskByPath(baseDownloadTask.getPath()));
                EventBus.getDefault().post(new FileDownloadCountEvent(getDownloadingCount()));
            }

            @Override
            public void onTaskOver(BaseDownloadTask baseDownloadTask) {
                Log.d(Tag,"onTaskOver");
                EventBus.getDefault().post(new FileDownloadCountEvent(getDownloadingCount()));
            }
        });
    }
    /**
     * Does nothing below Android O or when the foreground config is null; otherwise it builds the
     * notification from ServiceNotificationUtils' config and applies it with its id and channel.
     */
    public static void replaceDownloaderNotification(Context context){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            ServiceNotificationUtils.NotificationConfig nConfig = ServiceNotificationUtils.fetchNotificationConfig(context);
            ForegroundServiceConfig config = CustomComponentHolder.getImpl().getForegroundConfigInstance();
            if (config != null) {
                Notification notification = ServiceNotificationUtils.buildNotification(context, nConfig);
                config.setNotification(notification);
                String channelName = ServiceNotificationUtils.getResText(context,nConfig.channelNameRes);
                // An empty channel-name resource text falls back to the channel id, so the channel
                // always gets a non-empty name.
                if (TextUtils.isEmpty(channelName) ) {
                    channelName = nConfig.channelId;
                }
                config.setNotificationId(nConfig.notificationId);
                config.setNotificationChannelId(nConfig.channelId);
                config.setNotificationChannelName(channelName);
            }
        }
    }
    public static void pauseTask(int taskId ){
        FileDownloader.getImpl().pause(taskId);
    }
    /**
     * Removes the stored task snapshot and both URL mappings, then asks FileDownloader to clear
     * the task and its target file. It stops early when the preview store is not initialized or no
     * snapshot exists for the id.
     */
    public static void clearTask(int taskId , boolean isPreview ){

        if( null == URL_PREVIEW_PATH_MAP )
        {
            return;
        }
        PptDownloadTask task = getTaskById(taskId);
        if( null == task )
        {
            return;
        }

        // With isPreview set, only a URL recorded as a preview is cleared, so a preview clear
        // never removes a full download's records or file.
        if( isPreview )
        {
            String preViewPath = URL_PREVIEW_PATH_MAP.getString(task.url, null);
            if(null == preViewPath)
            {
                return;
            }
        }

        removeTask(taskId);
        if( null != URL_PATH_MAP )
        {
            URL_PATH_MAP.edit().remove( task.url ).commit();
        }
        if(null != URL_PREVIEW_PATH_MAP)
        {
            URL_PREVIEW_PATH_MAP.edit().remove( task.url ).commit();
        }
        // Uses the target path from the stored snapshot, read before removeTask deleted it.
        FileDownloader.getImpl().clear(taskId , task.targetFilePath );
    }

    /**
     * Null both before init and for a URL that was never downloaded.
     */
    public static String getPathByUrl( String url ){
        return null == URL_PATH_MAP ? null : URL_PATH_MAP.getString(url, null);
    }

    /**
     * 删除所有的预览资源
     */
    public static void deletePreviewCache()
    {
        if (null == URL_PREVIEW_PATH_MAP)
        {
            return;
        }
        // Values are the local paths stored by download for preview requests, so each is cast to
        // String.
        Collection<?> pathList = URL_PREVIEW_PATH_MAP.getAll().values();
        for (Object path : pathList)
        {
            File file = new File((String) path);
            if (!file.exists())
            {
                continue;
            }
            // A failed delete is only logged; the store is still cleared below, so that file is no
            // longer tracked as a preview.
            if (!file.delete())
            {
                Log.e(Tag, "删除预览文件失败 path=" + path);
            }
        }
        URL_PREVIEW_PATH_MAP.edit().clear().commit();
    }

    /**
     * Registers a connect listener before binding the service; once connected, each stored
     * snapshot's status is replaced with the service's current status for its URL and path, then
     * written back.
     */
    public static void syncAllTaskStatus(){
        if( null == ALL_TASK )
        {
            Log.d( Tag, "Downloader not init" );
            return;
        }
        FileDownloader.getImpl().addServiceConnectListener( new FileDownloadConnectListener(){

            @Override
            public void connected() {
                List<PptDownloadTask> tasks = getAllTask();
                if( null == tasks ){
                    return;
                }

                for( PptDownloadTask task : tasks ){
                    byte status = FileDownloader.getImpl().getStatus( task.url, task.path );
                    task.status = status;

                    saveTask( task.taskId, task);
                }
            }

            @Override
            public void disconnected() {

            }
        } );
        FileDownloader.getImpl().bindService();
    }

    /**
     * Run when the caller may go ahead with its download or preview.
     */
    public interface Callback {
        void confirm();
    }

    /**
     * 处理下载、预览相关
     */
    public static void downloadWithNotice( final Activity context, String dowanloadPath, final boolean isPreview, final Callback callback) {
        // Order of checks: offline with no local file shows a toast and stops; an already
        // downloaded file for a plain download shows "downloaded" and stops. An already downloaded
        // file for a preview goes straight to the callback, even offline.
        final boolean isDownloaded = isDownloadCompleted(dowanloadPath);
        if (!NetworkUtils.isNetConnected(context) && !isDownloaded) {
            ToastHelper.showShortToast(context, R.string.courseware_no_network_tip1);
            return;
        }
        if (isDownloaded && !isPreview) {
            ToastHelper.showShortToast(App.context(), R.string.downloaded);
            return;
        }
        boolean isWifi = NetworkUtils.isWifiConnected(context);
        // Defaults to true and is rewritten only by the dialog's continue button.
        boolean isNotice = PreferenceUtil.getValue(context, "enableCourseDownloadOptions", true);
        //如果资源未下载且非wifi,则需要提示流量警告
         if (!isDownloaded && !isWifi && isNotice) {
            //显示提示窗口弹窗
            showTrafficNoticeDlg(context, callback, isPreview);
        } else if (null != callback) {
            callback.confirm();
        }

    }

    /**
     * 预览前的流量提示: offline with no local copy shows a toast and stops; a resource not yet
     * downloaded, off Wi-Fi, with the notice enabled, asks first; otherwise the callback runs.
     */
    public static void previewWidthNotice(Context context, Callback callback, String url) {
        final boolean isDownloaded = isDownloadCompleted(url);
        if (!NetworkUtils.isNetConnected(context) && !isDownloaded) {
            ToastHelper.showShortToast(context, R.string.courseware_no_network_tip1);
            return;
        }
        boolean isNotice = PreferenceUtil.getValue(context, "enableCourseDownloadOptions", true);
        // A non-Activity context never gets the dialog, because showTrafficNoticeDlg needs an
        // Activity; the callback runs directly instead.
        if (!isDownloaded && !NetworkUtils.isWifiConnected(context) && isNotice && context instanceof Activity) {
            showTrafficNoticeDlg((Activity) context, callback, true);
        } else if (null != callback) {
            callback.confirm();
        }
    }

    /**
     * 显示提示窗口弹窗
     */
    private static void showTrafficNoticeDlg(final Activity context, final Callback callback, final boolean isPreview) {
        // The same entrance value tags the show event and both dismiss events for analytics.
        final GeneralDataHelper.TrafficTipEntrance from = GeneralDataHelper.TrafficTipEntrance.RESOURCE_LIB;
        final String content;
        if (!isPreview) {
            content = context.getString(R.string.dlg_course_download);
        } else {
            content = context.getString(R.string.dlg_course_preview);
        }
        // The content view pairs the download or preview message with a "no longer remind" check
        // box whose state both buttons read.
        final CheckText ct = new CheckText(context, content, context.getString(R.string.dlg_no_longer_remind)) {
            @Override
            public String getDefaultValue() {
                return "";
            }
        };
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(new ITitle() {
            @Override
            public String getTitle() {
                return context.getString(R.string.transferppt_traffic_notice);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });
        builder.setContent(ct);
        // Cancel only dismisses and logs the box state; the preference is left unchanged, so a
        // ticked box has no effect here and the callback never runs.
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return context.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                DataAnalysisHelper.getInstance().getGeneralDataHelper()
                        .eventDismissTrafficTipDialog(from, ct.isCheck(), true);
            }
        });
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return context.getString(R.string.userhome_btn_continue);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // Stores the negation of the check box: ticking "no longer remind" sets the flag
                // to false, which skips the dialog on later calls.
                PreferenceUtil.setValue(context, "enableCourseDownloadOptions", !ct.isCheck());
                //开始下载
                if (null != callback) {
                    callback.confirm();
                }
                DataAnalysisHelper.getInstance().getGeneralDataHelper()
                        .eventDismissTrafficTipDialog(from, ct.isCheck(), false);
            }
        });
        // If show throws, the trace is printed and the show event is not logged, so the callback
        // is never reached.
        try {
            builder.show();
            DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowTrafficTipDialog(from);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * URL 对应的本地文件是否存在
     */
    public static boolean isDownloadCompleted(String downloadURL) {

        // A URL counts as completed only when it has a stored path and a file exists there;
        // preview downloads count too, and the ".temp" file is not checked here.
        boolean res = false;
        if (!TextUtils.isEmpty(downloadURL)) {
            String tempPath = DownloadController.getPathByUrl(downloadURL);
            if (!TextUtils.isEmpty(tempPath)) {
                File file = new File(tempPath);
                res = file.exists();
            }
        }
        return res;

    }

    /**
     * A null course counts as not downloaded.
     */
    public static boolean isDownloadCompleted(PPTCouseInfo courseInfo) {
        if (null == courseInfo)
        {
            return false;
        }
        return isDownloadCompleted(courseInfo.getResourceUrl());
    }

    public static PptDownloadTask getTaskByPath( String path ){
        int id = getIdByPath( path );
        // 0 is getIdByPath's default for an unknown path or uninitialized store, and is read as no
        // task.
        return 0 == id ? null : getTaskById( id );
    }

    public static PptDownloadTask getTaskById( int id ){
        if(null == ALL_TASK)
        {
            Log.d( Tag, "Downloader not init" );
            return null;
        }
        // Keys are the id's decimal string; values are JSON written by saveTask.
        String value = ALL_TASK.getString( String.valueOf( id ), null );
        return null == value ? null : JSON.parseObject( value, PptDownloadTask.class );
    }

    public static PptDownloadTask getTaskByUrl( String url ){
        String downloadPath = getPathByUrl( url );
        return TextUtils.isEmpty(downloadPath) ? null : getTaskByPath( downloadPath );
    }

    /**
     * Always returns a new list, which is empty before init or when no snapshots are stored.
     */
    public static List<PptDownloadTask> getAllTask(){
        List<PptDownloadTask> tasks = new ArrayList<PptDownloadTask>();
        if( null == ALL_TASK )
        {
            return tasks;
        }
        Map<String, ?> temp = ALL_TASK.getAll();

        if( null == temp || temp.size() <= 0 ){
            return tasks;
        }
        for( Object taskJosn : temp.values() ){
            // Each value is expected to be a JSON string written by saveTask.
            tasks.add( JSON.parseObject( (String) taskJosn, PptDownloadTask.class ) );
        }
        return tasks;
    }

    public static int download(PPTCouseInfo courseInfo, boolean isPreview)
    {
        // The download URL comes from the teaching info's source location, converted by
        // VerificationLegalFromField; the cache entry stores that converted value as its url.
        String path = VerificationLegalFromField.convertPPTCourseDownloadPath(courseInfo.getLcmsTeachInfo().getSource().getLocation());
        String title = courseInfo.getTitle();
        PPTInfoCache.PPTInfoCacheBean pptCache = new PPTInfoCache.PPTInfoCacheBean();
        pptCache.pptId = courseInfo.getIdentifier();
        // The page count is the number of preview entries, and the "Slide1" preview becomes the
        // thumbnail when present.
        pptCache.pageNum = courseInfo.getPreview().size();
        pptCache.isHot = CourseUtil.isHotPpt(courseInfo.getCategories());
        pptCache.url = path;
        // 第一页预览图作为缩略图
        String thumbPath = courseInfo.getPreview().get("Slide1");
        if (null != thumbPath)
        {
            pptCache.thumbPath = thumbPath;
        }
        return download(path, title, pptCache, isPreview);
    }

    /**
     * Downloads a resource from the resource library; its first preview image is the thumbnail.
     */
    public static int download(SimpleNdrResource resource, boolean isPreview)
    {
        // Copies the resource's fields straight into the cache entry, with no null checks on them.
        PPTInfoCache.PPTInfoCacheBean pptCache = new PPTInfoCache.PPTInfoCacheBean();
        pptCache.pptId = resource.id;
        pptCache.pageNum = resource.pageNum;
        pptCache.isHot = resource.flagHot;
        pptCache.url = resource.url;
        pptCache.thumbPath = resource.previewUrl;
        return download(resource.url, resource.title, pptCache, isPreview);
    }

    /**
     * Synchronized on the class, so choosing a file name and recording its mappings cannot
     * interleave between two calls.
     */
    public static synchronized int download(final String url, final String name, final PPTInfoCache.PPTInfoCacheBean pptCache, boolean isPreview){

        int taskId = INVALID_TASK_ID;
        // 已下载，不管预览操作还是下载操作，都直接返回
        if (isDownloadCompleted(url))
        {
            if (!isPreview)
            {
                ToastHelper.showShortToast(App.context(), R.string.downloaded);
            }
            return INVALID_TASK_ID;
        }
        final String downloadName = FileUtils.formatFileName(name);

        String recvFilepath = FilePathUtils.TRANSFER_FILE_RECV_PATH;

        // A URL that already has a stored path keeps it, so a repeated request writes to the same
        // file instead of a new name.
        String path = getPathByUrl(url);
        if( null == path ){
            // Example: name "Lesson" and a URL whose extension resolves to "pptx" give
            // "Lesson.pptx", or "Lesson(1).pptx" if that name is taken, placed under the receive
            // directory.
            String nameWithoutExtension = downloadName + ".";
            path = recvFilepath + handleSameName(nameWithoutExtension + FileUtils.getFileExtension(url));

            // The URL mapping is written before the task starts, so getPathByUrl and getTaskByUrl
            // find it while the download runs.
            if (null != URL_PATH_MAP) {
                URL_PATH_MAP.edit().putString(url, path).commit();
            }
        }
        Log.i( Tag, "download " + FileUtils.getFileName( path ) + " " + url );
        File file = new File( path );
        File tempFile = new File(path + ".temp");

       // 如果是下载或者重新下载，需要清除掉之前预览下载的信息
        if (isPreview) {
            // A URL becomes a preview only when neither the file nor its ".temp" file exists yet,
            // so an existing or partial full download is never marked as a preview.
            if (!(file.exists() || tempFile.exists())) {
                if (null != URL_PREVIEW_PATH_MAP) {
                    URL_PREVIEW_PATH_MAP.edit().putString(url, path).commit();
                }
            }
        }
        else
        {
            // A full download drops any preview record, so deletePreviewCache no longer deletes
            // this file.
            if (null != URL_PREVIEW_PATH_MAP) {
                URL_PREVIEW_PATH_MAP.edit().remove(url).commit();
            }
        }
        if (!isPreview) {
            if (file.exists() ) {
                ToastHelper.showShortToast(App.context(), R.string.downloaded);
                return INVALID_TASK_ID;
            }

            // Cached info for this path means an earlier call already saved it, which picks the
            // second "downloading" message.
            if (null != PPTInfoCache.getPPTInfo( path )) {
                ToastHelper.showShortToast(App.context(), R.string.courseware_downloading2);
            } else {
                ToastHelper.showShortToast(App.context(), R.string.courseware_downloading);
            }

        }
        // 如果ppt缓存信息不为空，则保存
        if (null != pptCache) {
            PPTInfoCache.savePPTInfo(path , pptCache);
        }

        // Each callback posts an event; pending, error and warn always write a snapshot, while
        // progress and paused only update an existing one.
        BaseDownloadTask task =
                FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        postDownloadEvent(task , soFarBytes, totalBytes , FileDownloadEvent.EventType.pending  );
                        saveTask( task.getId() , PptDownloadTask.create( task ));
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        postDownloadEvent(task , soFarBytes, totalBytes , FileDownloadEvent.EventType.progress  );

                        // The contains check keeps late progress callbacks from re-adding a task
                        // that completion or clearTask already removed.
                        if( null != ALL_TASK && ALL_TASK.contains( String.valueOf( task.getId() ) )){
                            saveTask( task.getId() , PptDownloadTask.create( task ));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Passing total over total makes progress 100. The final path is then
                        // recorded by id and the snapshot removed, so getAllTask lists only tasks
                        // that have not completed.
                        postDownloadEvent(task ,  task.getTotalBytes() , task.getTotalBytes() , FileDownloadEvent.EventType.completed  );
                        saveDownloadedIdPath( task.getId() , task.getPath() );
                        removeTask( task.getId() );
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        postDownloadEvent(task ,  soFarBytes, totalBytes , FileDownloadEvent.EventType.paused  );
                        if( null != ALL_TASK && ALL_TASK.contains( String.valueOf( task.getId() ) )){
                            saveTask( task.getId() , PptDownloadTask.create( task ));
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        postDownloadEvent(task , FileDownloadEvent.EventType.error  );
                        // An errored task keeps its snapshot with the error status, so
                        // syncAllTaskStatus and getTaskById still see it.
                        saveTask( task.getId() , PptDownloadTask.create( task ));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        postDownloadEvent(task , FileDownloadEvent.EventType.warn );
                        saveTask( task.getId() , PptDownloadTask.create( task ));
                    }
                });

        // The snapshot and the path-to-id entry are written before start, so they exist before the
        // first callback and let getTaskByPath find the task.
        saveTask(task.getId(), PptDownloadTask.create(task));
        savePathAndId(path, task.getId());
        task.start();
        taskId = task.getId();
        return taskId;

    }

    /**
     * Counts stored tasks whose current service status FileDownloadStatus.isIng treats as in
     * progress; completed tasks are no longer stored, so they are never counted.
     */
    public static int getDownloadingCount(){
        int count = 0;
        for( PptDownloadTask task : getAllTask() ){
            if( FileDownloadStatus.isIng( FileDownloader.getImpl().getStatus( task.url , task.path ) ) ){
                count++;
            }
        }
        return count;
    }

    private static void postDownloadEvent( BaseDownloadTask task  , FileDownloadEvent.EventType eventType ){
        // The fixed 0 over 1 gives error and warn events progress 0 and totalBytes 1.
        postDownloadEvent( task , 0 , 1 , eventType );
    }

    private static void postDownloadEvent( BaseDownloadTask task  , int now, int sum , FileDownloadEvent.EventType eventType ){
        // Example: 512 of 2048 bytes gives 0.25, so progress is 25; the int cast drops any
        // fraction.
        double percent = ((double) now) / ((double) sum);
        FileDownloadEvent event = new FileDownloadEvent();
        event.eventType = eventType;
        event.progress = (int) (percent * 100);
        event.taskId = task.getId();
        event.savePath = task.getPath();
        event.totalBytes = sum;
         event.targetPath = task.getTargetFilePath();
        EventBus.getDefault().post(event);
    }

    private static void savePathAndId(String path, int id) {
        if( null == PATH_ID_MAP )
        {
            Log.d( Tag, "Downloader not init" );
            return;
        }
        // Each path holds one id, so a later task on the same path overwrites the earlier id.
        PATH_ID_MAP.edit().putInt( path, id ).commit();
    }

    private static int getIdByPath(String path) {
        if( null == PATH_ID_MAP )
        {
            Log.d( Tag, "Downloader not init" );
            return 0;
        }
        // 0 is returned for an unknown path, and callers read it as no task.
        return PATH_ID_MAP.getInt( path, 0 );
    }

    private static Set getTaskIdSet() {
        if(null == ALL_TASK)
        {
            return null;
        }
        Map<String, ?> map = ALL_TASK.getAll();
        // Keys are task id strings, or null before init.
        return map.keySet();
    }

    private static void removeTask(int taskId) {
        if(null == ALL_TASK)
        {
            Log.d( Tag, "Downloader not init" );
            return;
        }
        ALL_TASK.edit().remove( String.valueOf( taskId ) ).commit();
    }

    /**
     * Shares the class lock with download, so writes from download and from listener callbacks
     * through this method do not interleave.
     */
    private static synchronized void saveTask(int taskId, PptDownloadTask task) {
        if(null == ALL_TASK)
        {
            Log.d( Tag, "Downloader not init" );
            return;
        }
        // Each call rewrites the whole JSON for the id, replacing any earlier snapshot.
        ALL_TASK.edit().putString( String.valueOf( taskId ), JSON.toJSONString( task ) ).commit();
    }

    /**
     * 获取所有预览文件的路径
     */
    public static Collection<String> getAllPreviewPath()
    {
        if(null == URL_PREVIEW_PATH_MAP)
        {
            return new ArrayList<>();
        }
        // Values come from the preview store, which download fills only with path strings.
        return (Collection<String>)URL_PREVIEW_PATH_MAP.getAll().values();
    }

    /**
     * 从缓存链接里判断是否用于预览
     * @param downloadUrl 下载资源链接
     */
    public static boolean isPreview(String downloadUrl) {
        // True only when the URL has a non-empty preview path; a null URL or uninitialized store
        // gives false.
        boolean result = false;
        if (null != downloadUrl && null != URL_PREVIEW_PATH_MAP) {
            String filePath = URL_PREVIEW_PATH_MAP.getString(downloadUrl, null);
            if (!TextUtils.isEmpty(filePath)) {
                result = true;
            }
        }
        return result;
    }

    private static boolean isPathUse(String path)
    {
        boolean result = false;
        if (null != URL_PATH_MAP)
        {
            // Any URL mapping reserves its path, even when no file exists there yet.
            Map<String,String> map = (Map<String, String>) URL_PATH_MAP.getAll();
            if (null != map)
            {
                Collection<String> collection = map.values();
                if (null != collection)
                {
                    result = collection.contains(path);
                }
            }
        }
        return result;
    }

    /**
     * 处理下载文件重名的情况，直接重命名即可
     */
    private static synchronized  String handleSameName(String fileNameWithExtension) {
        String oldFilePath = FilePathUtils.TRANSFER_FILE_RECV_PATH + fileNameWithExtension;
        File file = new File(oldFilePath);
        File tempFile = new File(oldFilePath + ".temp");

        // A name is free only when there is no file, no ".temp" file and no URL mapped to its
        // path.
        boolean fileExist = file.exists() || tempFile.exists() || isPathUse(oldFilePath);
        if (!fileExist) {
            return fileNameWithExtension;
        }

        String fileNamePrefix = fileNameWithExtension;
        String fileExtension = "";
        // Splits at the last dot: "Lesson.pptx" gives prefix "Lesson" and extension "pptx".
        int lastDotIndex = fileNameWithExtension.lastIndexOf(".");
        if (lastDotIndex != -1) {
            fileNamePrefix = fileNameWithExtension.substring(0, lastDotIndex);
            fileExtension = fileNameWithExtension.substring(lastDotIndex + 1);
        }

        int count = 1;
        String newPath;
        String tempPath;
        String newFileNameWithExtension;
        while (true) {
            // Candidates run "Lesson(1).pptx", "Lesson(2).pptx" and so on, until one passes every
            // check.
            newFileNameWithExtension = fileNamePrefix + "(" + count + ")" + "." + fileExtension;
            newPath = FilePathUtils.TRANSFER_FILE_RECV_PATH + newFileNameWithExtension;
            tempPath = newPath + ".temp";
            if ((new File(newPath)).exists() || (new File(tempPath)).exists()
                    || isPathUse(newPath)) {
                count++;
                continue;
            }
            // 已有下载任务使用该文件名时，继续递增序号
            boolean isContinue = false;
            // Stored task paths that contain the candidate name as a substring also bump the
            // count, and the loop then tries again with the higher number.
            for (PptDownloadTask task : getAllTask())
            {
                if (task.path.contains(newFileNameWithExtension))
                {
                    isContinue = true;
                    count++;
                }
            }
            if (!isContinue)
            {
                break;
            }
        }
        return newFileNameWithExtension;
    }

    /**
     * Snapshot of a FileDownloader task, kept as JSON in the task store and rebuilt by
     * JSON.parseObject, so its fields are public and it keeps a no-argument constructor.
     */
    public static class PptDownloadTask {
        /**
         * Stamped on each create call, so it holds the time of the latest snapshot, not when the
         * download began.
         */
        public long createTime;
        public String path;
        /**
         * Status byte from the task, later compared with FileDownloadStatus values and refreshed
         * by syncAllTaskStatus.
         */
        public byte status;
        public String url;
        public int taskId;
        public int totalBytes;
        public int soFarBytes;
        /**
         * The long large-file counters sit beside the int totals taken from the same task.
         */
        public long largeFileTotalBytes;
        public long largeFileSoFarBytes;
        public int smallFileTotalBytes;
        public int smallFileSoFarBytes;

        public String targetFilePath;

        public static PptDownloadTask create(BaseDownloadTask task) {
            PptDownloadTask pptDownloadTask = new PptDownloadTask();
            pptDownloadTask.createTime = System.currentTimeMillis();
            pptDownloadTask.path = task.getPath();
            pptDownloadTask.status = task.getStatus();
            pptDownloadTask.url = task.getUrl();
            pptDownloadTask.taskId = task.getId();
            FileUtils.getFileNameWithoutExtension(pptDownloadTask.path);
            pptDownloadTask.totalBytes = task.getTotalBytes();
            pptDownloadTask.soFarBytes = task.getSoFarBytes();
            pptDownloadTask.largeFileSoFarBytes = task.getLargeFileSoFarBytes();
            pptDownloadTask.largeFileTotalBytes = task.getLargeFileTotalBytes();
            pptDownloadTask.smallFileSoFarBytes = task.getSmallFileSoFarBytes();
            pptDownloadTask.smallFileTotalBytes = task.getSmallFileTotalBytes();

            pptDownloadTask.targetFilePath = task.getTargetFilePath();

            return pptDownloadTask;
        }
    }
    /**
     * Written on completion; unlike the task snapshot, this entry is never removed here, so a
     * finished id still resolves to its path.
     */
    public static void saveDownloadedIdPath( int id , String path ){
        if( null == DOWNLOADED_ID_PATH )
        {
            return;
        }
        DOWNLOADED_ID_PATH.edit().putString( String.valueOf( id ), path ).commit();
    }

    /**
     * Null before init or for an id that never completed.
     */
    public static String getDownloadedPathById( int id ){
        if( null == DOWNLOADED_ID_PATH )
        {
            return null;
        }
        return DOWNLOADED_ID_PATH.getString( String.valueOf( id ) , null );
    }

}
