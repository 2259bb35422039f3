/*
 * Builds operating-activity URLs and checks whether the user is on a home tab. Both append methods
 * put their parameters after "?" when the URL has none yet, and after "&" otherwise. They return
 * the input unchanged for an empty URL or any exception. isCurrentInHomeActivity compares the top
 * activity's class name with the tab class names registered in MainContainerUtil.
 */
package com.nd.pptshell.operating;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.App;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.commonsdk.bean.activities.OperatingActivityEvent;
import com.nd.view.tabcomponent.MainContainerUtil;
import com.nd.view.tabcomponent.TabItemInfo;

import java.util.List;

/**
 * @desc: 运营活动统一帮助类
 */
public class ActivitiesCommonHelper {
    /**
     * 为 url 添加运营活动信息
     *
     * @param url
     * @param activity 运营活动信息
     * @return
     */
    public static String appendActivityParams(String url, OperatingActivityEvent activity) {
        try {
            if (!TextUtils.isEmpty(url)) {
                boolean contains = url.contains("?");
                url += String.format("%sevent_id=%s&lottery_ticket_item_type_id=%s",
                        contains ? "&" : "?", String.valueOf(activity.id), activity.lotteryTicketItemTypeId);
            }
        } catch (Exception e) {
            // activity 为空时可能会出现异常
        }
        return url;
    }

    /**
     * 为 url 添加运营活动信息(json)
     *
     * @param url
     * @param activity
     * @return
     */
    public static String appendActivityJson(String url, OperatingActivityEvent activity) {
        try {
            if (!TextUtils.isEmpty(url) && activity != null) {
                Gson gson = new Gson();
                // The whole event is serialized to JSON and passed through Uri.encode, so its
                // quotes and braces travel as one query value.
                String activityJson = gson.toJson(activity);
                boolean contains = url.contains("?");
                url += String.format("%sactivity=%s",
                        contains ? "&" : "?", Uri.encode(activityJson));
            }
        } catch (Exception e) {
            // 转义的时候可能会出现异常
        }

        return url;
    }

    /**
     * 当前的顶部Activity是否在首页
     *
     * @return
     */
    public static boolean isCurrentInHomeActivity() {
        boolean isInHome = false;
        Activity activityToRemove = App.getApp().getTopActivity().get();
        List<TabItemInfo> tabItemInfoList = MainContainerUtil.getInstance().getTabItemInfoList();

        // Returns false when there is no top activity or no tab list. A match needs a non-empty
        // tab class name equal to the top activity's fully qualified class name.
        if (activityToRemove != null && !CollectionUtils.isEmpty(tabItemInfoList)) {
            for (TabItemInfo info : tabItemInfoList) {
                if (!TextUtils.isEmpty(info.getClassName())
                        && info.getClassName().equals(activityToRemove.getClass().getName())) {
                    isInHome = true;
                    break;
                }
            }
        }
        return isInHome;
    }

}
