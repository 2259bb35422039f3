/*
 * Tracks visits to the Mine page's online service, share and feedback screens and reports them as
 * collection events. Enter methods store a start time from SystemClock.elapsedRealtime() and, for
 * service and share, set a flag; the matching exit, cancel or select methods report only while
 * that flag is set and compute durations from the stored time. The same instance must therefore
 * receive an enter call and its follow-up. Feedback submit turns picture paths into names and
 * sizes and joins each list into a pipe-separated string.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineDataHelper extends BaseDataHelper {
    /**
     * True only between eventEnterOnlineService and the first following eventExitOnlineService, so
     * an exit is never reported without a recorded start time.
     */
    private boolean mIsEnterOnlineService;
    /**
     * Milliseconds from elapsedRealtime, which does not jump when the wall clock is changed.
     */
    private long mEnterOnlineServiceTime;
    private boolean mIsEnterShare;
    private long mEnterShareTime;
    /**
     * Has no guarding flag: eventFeedbackSubmit passes it to getDuration even if
     * eventEnterFeedback was never called on this instance.
     */
    private long mEnterFeedbackTime;

    public MineDataHelper(Context context) {
        super(context);
        mIsEnterOnlineService = false;
    }

    public void eventMineEntry() {
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_ENTRY);
    }

    public void eventEnterOnlineService() {
        mIsEnterOnlineService = true;
        mEnterOnlineServiceTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_ONLINE_SERVICE_ENTRY);
    }

    public void eventExitOnlineService() {
        // The flag is cleared before reporting, so a second exit call sends nothing. Duration is
        // whole seconds by integer division: 2500 ms gives 2.
        if (mIsEnterOnlineService) {
            mIsEnterOnlineService = false;
            Map<String, Object> map = newMap();
            map.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterOnlineServiceTime) / 1000);
            CollectionManager.addFlag(EnumEvent.EVENT_MINE_ONLINE_SERVICE_EXIT, map);
        }

    }

    public void eventEnterShare() {
        mIsEnterShare = true;
        mEnterShareTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_SHARE_ENTRY);
    }

    public void eventSelectShareChannel(ThirdConstants.ShareType type) {
        // The flag is left set here, so several channel picks within one share visit each send an
        // event.
        if (type != null && mIsEnterShare) {
            String shareChannel = type.platform;
            Map<String, Object> map = newMap();
            map.put("share_channel", shareChannel);
            CollectionManager.addFlag(EnumEvent.EVENT_MINE_SHARE_SELECT_SHARE_CHANNEL, map);
        }
    }

    public void eventCancelShare() {
        if (mIsEnterShare){
            Map<String, Object> map = newMap();
            map.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterShareTime) / 1000);
            CollectionManager.addFlag(EnumEvent.EVENT_MINE_SHARE_CANCEL_SHARE, map);
            mIsEnterShare = false;
        }
    }

    public void eventExitShare() {
        // Clears the flag without reporting, so a later eventCancelShare or channel pick is
        // ignored until the next eventEnterShare.
        mIsEnterShare = false;
    }

    public void eventEnterFeedback() {
        mEnterFeedbackTime = SystemClock.elapsedRealtime();
        CollectionManager.addFlag(EnumEvent.EVENT_MINE_ADVICE_FEEDBACK_ENTRY);
    }


    /**
     * 读取意见反馈页提交数据
     *
     * @param picIdList   图片id列表
     * @param picPathList 图片路径列表
     * @param checkText   所选反馈类别
     * @param contactWay  联系方式
     * @param question    问题描述
     */
    public void eventFeedbackSubmit(List<String> picIdList, List<String> picPathList, String checkText, String contactWay, String question) {
        try {
            Map<String, Object> map = newMap();
            //图片名称
            List<String> picNameList = new ArrayList<>();
            //图片大小
            List<String> picSizeList = new ArrayList<>();
            // Names and sizes are added in path order, so entry i of res_name and res_size
            // describe the same picture; picIdList is joined as given and its length is not
            // checked against the paths.
            if (picPathList != null && picPathList.size() > 0) {
                int picCount = picPathList.size();
                for (int i = 0; i < picCount; i++) {
                    String picPath = picPathList.get(i);
                    //图片名称
                    picNameList.add(FileUtils.getFileName(picPath));
                    //图片大小
                    long picSize = 0;
                    try {
                        // File.length() returns 0 for a missing file, and any exception also
                        // leaves the size at 0, so one bad path does not stop the loop.
                        picSize = new File(picPath).length();
                    } catch (Exception e) {
                    }
                    picSizeList.add(String.valueOf(picSize));
                }
            }
            map.put("res_id", listToString(picIdList, "|"));
            map.put("res_name", listToString(picNameList, "|"));
            map.put("res_size", listToString(picSizeList, "|"));
            //是否有上传图片，(0为有，1为没有)
            map.put("is_has_image", picPathList == null || picPathList.size() == 0 ? 1 : 0);
            //选择反馈问题类别
            map.put("check_text", checkText);
            //联系方式
            map.put("contact_way", contactWay);
            //问题描述
            map.put("question_text", question);
            //操作时长（进入意见反馈页面到提交问题的时长）
            map.put("operate_duration", getDuration(mEnterFeedbackTime));
            CollectionManager.addFlag(EnumEvent.EVENT_MINE_ADVICE_FEEDBACK_SUBMIT, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the separator after every item and then cuts the last character, which removes the
     * trailing separator when it is one character long. Example: ["a","b"] with "|" gives "a|b|",
     * then "a|b". An empty list gives "", and a null list throws inside the try and also returns
     * "".
     */
    private String listToString(List<String> list, String sign) {
        String result = "";
        try {
            StringBuilder sb = new StringBuilder();
            int listCount = list.size();
            for (int i = 0; i < listCount; i++) {
                sb.append(list.get(i)).append(sign);
            }
            result = sb.toString();
            if (!TextUtils.isEmpty(result)) {
                result = result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
        }
        return result;
    }

}
