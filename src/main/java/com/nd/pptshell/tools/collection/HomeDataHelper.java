/*
 * Records home-screen analytics events: tab switches, banner swipes and clicks, leaving the banner
 * page, and use of a recommended tool. Each event is passed with an optional extra map to
 * CollectionManager.addFlag. The static launch handler is checked here before tab switches and by
 * GeneralDataHelper before drawer events, so one ignore window gates both.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.bean.RecentlyTool;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.tabpage.BannerAdsInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

/**
 * 首页通道事件protocols
 */
public class HomeDataHelper extends BaseDataHelper {

    /**
     * 用于app启动后一段时间内的事件忽略
     */
    public static IgnoreEventHandler sIgnoreEventHandlerWhenAppLaunch = new IgnoreEventHandler();

    public HomeDataHelper(Context mContext) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 点击 首页和更多
     */
    public void eventSwitchHomeTab() {
        // app启动后的忽略时间内如果有切换page页则不统计
        if (!sIgnoreEventHandlerWhenAppLaunch.isIgnoreEvent()) {
            CollectionManager.addFlag(EnumEvent.EVENT_HOME_SWITCH_HOME_TAB);
        }
    }

    /**
     * 滑动banner切换
     * @param isScrollLeft true scroll left false right
     */
    public void eventSwitchBanner(boolean isScrollLeft) {
        Map<String, Object> extra = newMap();
        // A left scroll records 0 and a right scroll records 1.
        extra.put("operation_gesture", isScrollLeft ? 0 : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_HOME_SWITCH_BANNER, extra);
    }

    /**
     * 点击banner
     */
    public void eventClickBanner(BannerAdsInfo.BannerInfo bannerInfo) {
        // A null banner records nothing.
        if (bannerInfo != null) {
            Map<String, Object> extra = newMap();
            extra.put("banner_name", bannerInfo.getDescription());
            // banner_id is the URL unless TextUtils.isEmpty finds it null or empty; in that case
            // the dentry id is used instead.
            extra.put("banner_id", TextUtils.isEmpty(bannerInfo.getUrl())
                    ? bannerInfo.getDentryId(): bannerInfo.getUrl());
            CollectionManager.addFlag(EnumEvent.EVENT_HOME_CLICK_BANNER, extra);
        }
    }

    /**
     * 退出banner页面
     */
    public void eventExitBannerPage() {
        CollectionManager.addFlag(EnumEvent.EVENT_HOME_EXIT_BANNER_PAGE);
    }

    /**
     * Records the recommended tool's Chinese name; a null type records nothing.
     */
    public void eventUseRecommendTool(RecentlyTool.Type type) {
        if (type != null) {
            Map<String, Object> extra = newMap();
            extra.put("tool_name", type.chineseName);
            CollectionManager.addFlag(EnumEvent.EVENT_HOME_USE_RECOMMEND_TOOL, extra);
        }
    }
}
