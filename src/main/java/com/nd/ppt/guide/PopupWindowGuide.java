/*
 * Shows one-time bubble hints on the login, connection-record and courseware pages. Each gated
 * method reads a per-hint state from GuideStateStorage, hands a layout, a 3000 ms display time,
 * the anchor view and pixel offsets to PopupWindowGuideManager, and then stores state 1 so the
 * same check fails on later calls. The state is saved as soon as the bubble is scheduled, before
 * it actually appears. A bubble that never shows, for example because the anchor's window is gone,
 * still counts as shown.
 */
package com.nd.ppt.guide;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.nd.ppt.guide.storage.GuideStateStorage;
import com.nd.ppt.guide.util.ScreenUtils;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @Description 小气泡提示引导
 */
public class PopupWindowGuide {

    public PopupWindowGuide() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 显示登录页面的气泡引导
     *
     * @param context
     */
    public static void showBubbleLogin(Context context, View dependView) {
        if (GuideStateStorage.loadLoginTipState(context) == 0) {
            PopupWindowGuideManager.showPopupWindow(context, R.layout.layout_guide_popup_login, 3000, dependView,
                    context.getResources().getDimensionPixelSize(R.dimen.guide_bubble_login_x_padding),
                    context.getResources().getDimensionPixelSize(R.dimen.guide_bubble_login_y_padding));
            GuideStateStorage.saveLoginTipState(context, 1);
        }
    }

    /**
     * 显示无连接记录页面的返回箭头气泡引导
     *
     * @param context
     */
    public static void showBubbleLinkOneRecord(Context context, View dependView) {
        if (GuideStateStorage.loadFirstLinkState(context) == 0) {
            // The x offset subtracts guide_bubble_one_link_x_padding from the screen width, halves
            // the result and then subtracts guide_link_list_left_padding. For example, screen
            // 1080, dimension 400 and left padding 40 give (1080 - 400) / 2 - 40 = 300 pixels,
            // which the manager adds to the anchor's x position in its window.
            PopupWindowGuideManager.showPopupWindow(context, R.layout.layout_guide_popup_link_one, 3000, dependView,
                    (ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.guide_bubble_one_link_x_padding)) / 2 - context.getResources().getDimensionPixelSize(R.dimen.guide_link_list_left_padding),
                    context.getResources().getDimensionPixelSize(R.dimen.guide_bubble_one_link_y_padding));
            GuideStateStorage.saveFirstLinkState(context, 1);
        }
    }

    /**
     * 显示有连接记录页面的事例气泡引导
     *
     * @param context
     */
    public static void showBubbleLinkTenRecord(Context context, View dependView) {
        // No stored state is read or saved, so this bubble appears on every call, with gravity 0
        // and zero offsets.
        PopupWindowGuideManager.showPopupWindow(context, R.layout.layout_guide_popup_link_ten, 3000, dependView);
    }

    /**
     * 显示课件页面操作模式提示气泡引导
     *
     * @param context
     */
    public static void showBubbleCoursewareOperate(Context context, View dependView) {
        if (GuideStateStorage.loadCoursewareOperateState(context) == 0) {
            // This is the only bubble here that passes an explicit gravity, so the final position
            // (the anchor's window position plus these offsets) is measured from the window's
            // top-right corner rather than from the default placement.
            PopupWindowGuideManager.showPopupWindow(context, R.layout.layout_guide_popup_courseware_operate, 3000, dependView, Gravity.TOP | Gravity.RIGHT,
                    context.getResources().getDimensionPixelSize(R.dimen.guide_courseware_operate_offsetx),
                    context.getResources().getDimensionPixelSize(R.dimen.guide_courseware_operate_offsety));
            GuideStateStorage.saveCoursewareOperateState(context, 1);
        }
    }

}
