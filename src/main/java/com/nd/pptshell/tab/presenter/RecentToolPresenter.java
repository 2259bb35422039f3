/*
 * Builds the home page's recent-tool bar and handles taps on it. It checks locale switches in a
 * fixed order and appends one entry for each enabled tool; the file-transfer entry is added
 * without any check. The list is cut to its first four entries and passed to the home UI with a
 * listener that sends each tool type to a view method, a tab-switch event or a helper, and then
 * records a usage statistic. create must run first, because every other method reads the stored
 * activity and view. showGuideIfNeed anchors the short-video guide after the next layout pass and
 * passes family-tool guidance to its helper.
 */
package com.nd.pptshell.tab.presenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nd.ppt.guide.WindowGuide;
import com.nd.ppt.guide.interfaces.GuideViewListener;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.RecentlyTool;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.helper.FamilyToolHelper;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.tab.TabType;
import com.nd.pptshell.tab.presenter.inter.IRecentToolPresenter;
import com.nd.pptshell.tab.view.HomeUi;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.NetDiskDataStatisticsHelper;
import com.nd.pptshell.tools.collection.PPTLibraryDataHelper;
import com.nd.pptshell.tools.phonetools.PhoneToolsFactory;
import com.nd.view.tabcomponent.SwitchTabPageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 近期用过工具
 */
public class RecentToolPresenter implements IRecentToolPresenter {

    private Activity mActivity;
    private IView iView;
    /**
     * Because entries are appended in priority order, with every switch on the list holds seven
     * entries and only courseware library, net disk, lesson record and family tool survive the
     * cut.
     */
    private final int RECENTLY_TOOLS_MAX_SIZE = 4;

    @Override
    public void create(Activity activity, IView iView) {
        // Kept for resource lookups, the family-tool helper and guide windows; no method checks
        // these fields for null.
        this.mActivity = activity;
        this.iView = iView;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void updateRecentlyToolBar(boolean isPPTPlaying) {
        // The order of the checks below sets the display priority, and isPPTPlaying affects only
        // the OCR entry.
        EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
        List<RecentlyTool> resultTools = new ArrayList<>();
        if (envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_COURSEWARE)) {
            RecentlyTool pptLibraryTool = new RecentlyTool(getString(R.string.courseware_lib),
                    R.drawable.ic_resource_library, RecentlyTool.Type.ResLib);
            resultTools.add(pptLibraryTool);
        }

        if (envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.NET_DISK)) {
            RecentlyTool diskTool = new RecentlyTool(getString(R.string.netdisk),
                    R.drawable.ic_net_disk, RecentlyTool.Type.NetDisk);
            resultTools.add(diskTool);
        }

        if (envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.RECORD_LESSON)) {
            RecentlyTool tool = new RecentlyTool(getString(R.string.lesson_record),
                    R.drawable.lesson_ic_tool, RecentlyTool.Type.RecordLesson);
            resultTools.add(tool);
        }
        if(envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.FAMILY_TOOL)){
            RecentlyTool familyTool = new RecentlyTool(getString(R.string.small_program_family_tools),
                    R.drawable.pptshell_family_tool_icon, RecentlyTool.Type.FamilyTool);
            resultTools.add(familyTool);
        }

        // Always appended, so it survives the four-entry cut only when at most three switched
        // tools come before it.
        RecentlyTool transferTool = new RecentlyTool(getString(R.string.homepage_transfer_ppt),
                R.drawable.ic_file_transfer, RecentlyTool.Type.TransferFile);
        resultTools.add(transferTool);

        if (envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.SHORT_VIDEO)) {
            RecentlyTool shortVideoTool = new RecentlyTool(getString(R.string.short_video),
                    R.drawable.ic_short_video, RecentlyTool.Type.ShortVideo);
            resultTools.add(shortVideoTool);
        }

        if (envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_OCR)) {
            // While a PPT is playing, OCR gets both the disabled icon and a disabled flag.
            int iconRes = isPPTPlaying ? R.drawable.ic_ocr_disable : R.drawable.ic_ocr;
            RecentlyTool toolResOcr = new RecentlyTool(getString(R.string.ocr_sidebar_ocr), iconRes, RecentlyTool.Type.Ocr);
            if (isPPTPlaying) {
                toolResOcr.setEnabled(false);
            } else {
                toolResOcr.setEnabled(true);
            }
            resultTools.add(toolResOcr);
        }

        if (resultTools.size() > RECENTLY_TOOLS_MAX_SIZE) {
            // subList returns a view over the first four elements; for example, seven entries keep
            // indices 0 to 3.
            resultTools = resultTools.subList(0, RECENTLY_TOOLS_MAX_SIZE);
        }

        iView.getHomeUI().setOnRecentlyToolListener(new HomeUi.OnRecentlyToolListener() {
            @Override
            public void onToolClick(RecentlyTool.Type type) {
                // Every tap, including the default branch, falls through to the usage statistic
                // after the switch.
                switch (type) {
                    case TransferFile:
                        iView.gotoFileTransfer();
                        break;
                    case ResLib:
                        Bundle bundle1 = new Bundle();
                        // Tells the course-library tab that it was opened from the home entrance,
                        // under the key event_from.
                        bundle1.putInt("event_from", (Integer) PPTLibraryDataHelper.CoursewareEntrance.HOME.value);
                        EventBus.getDefault().post(new SwitchTabPageEvent(TabType.COURSE_LIB.cls, bundle1));
                        break;
                    case NetDisk:
                        // Posted sticky, so a subscriber that registers after this post still
                        // receives the tab switch; the ResLib branch uses a plain post, which
                        // reaches only current subscribers.
                        EventBus.getDefault().postSticky(new SwitchTabPageEvent(TabType.NET_DISK.cls, null));
                        NetDiskDataStatisticsHelper.eventNetDiskFastEntry();
                        break;
                    case ShortVideo:
                        iView.gotoShortVideo();
                        break;
                    case RecordLesson:
                        // Lesson recording opens through the phone tool factory, using the
                        // side-menu order value.
                        PhoneToolsFactory.openTool(MenuOrder.MENU_RECORD_LESSON.getValue());
                        break;
                    case FamilyTool:
                        FamilyToolHelper.onToolClick(mActivity);
                        break;
                    case Ocr:
                        iView.gotoOcr();
                        break;
                    default:
                        break;
                }
                DataAnalysisHelper.getInstance().getHomeDataHelper().eventUseRecommendTool(type);
            }
        });
        // The list handed over here holds at most four entries.
        iView.getHomeUI().initRecentlyTool(mActivity, resultTools);
    }

    @Override
    public void showGuideIfNeed() {
        // Each guide is gated by the same switch that adds its tool to the bar.
        if (LocaleAnalysis.getInstance().getCurrentState().isSupport(EnvConfigDetail.SwitchKey.SHORT_VIDEO)) {
            showShortVideoGuide();
        }
        if(LocaleAnalysis.getInstance().getCurrentState().isSupport(EnvConfigDetail.SwitchKey.FAMILY_TOOL)){
            FamilyToolHelper.showFamilyGuide(mActivity, iView.getHomeUI());
        }
    }

    private void showShortVideoGuide() {
        // Looks up the short-video item by its enum ordinal; if the lookup returns null, no guide
        // is scheduled.
        final View itemView = iView.getHomeUI().getToolViewById(RecentlyTool.Type.ShortVideo.ordinal());
        if (null != itemView) {
            // Waits for a global layout pass so the item has its on-screen position before the
            // guide is anchored to it.
            mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Removes itself first so the guide is shown only once; API 16 and
                            // later use removeOnGlobalLayoutListener, and older versions use the
                            // deprecated removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mActivity.getWindow().getDecorView().getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                mActivity.getWindow().getDecorView().getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                            WindowGuide.showShortVideoGuide(mActivity, itemView, new GuideViewListener() {
                                @Override
                                public void onRemove() {
                                    // Closing the guide opens the short-video screen.
                                    iView.gotoShortVideo();
                                }
                            });
                        }
                    });
        }
    }

    private String getString(int id) {
        // Depends on create having stored the activity.
        return mActivity.getResources().getString(id);
    }
}
