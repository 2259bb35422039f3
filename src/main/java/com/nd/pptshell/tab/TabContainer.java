/*
 * Supplies the tab bar's contents: the list of tabs, each with its activity, icons and label, plus
 * the text colors for normal and pressed tabs. The list is built on the first call from the
 * current locale configuration and then cached. Later configuration changes therefore do not
 * change the tabs.
 */
package com.nd.pptshell.tab;

import com.nd.pptshell.R;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.view.tabcomponent.MainContainerListener;
import com.nd.view.tabcomponent.TabItemInfo;

import java.util.ArrayList;

public class TabContainer implements MainContainerListener{

    private ArrayList<TabItemInfo> mList;

    @Override
    public ArrayList<TabItemInfo> getTabItemInfoList() {
        if(mList  != null){
            return mList;
        }
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        mList = new ArrayList<>();
        // Home is always first and Mine always last; course library and net disk go between them
        // only when the configuration enables them, giving two to four tabs.
        mList.add(new TabItemInfo(TabType.HOME.cls, R.drawable.tab_home_normal,R.drawable.tab_home_selected, R.string.homepage_homepage));
        if (config.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_COURSEWARE)) {
            mList.add(new TabItemInfo(TabType.COURSE_LIB.cls, R.drawable.tab_course_normal, R.drawable.tab_course_selected, R.string.homepage_resource));
        }
        if (config.isSupport(EnvConfigDetail.SwitchKey.NET_DISK)) {
            mList.add(new TabItemInfo(TabType.NET_DISK.cls, R.drawable.tab_doc_normal, R.drawable.tab_doc_selected, R.string.netdisk));
        }
        mList.add(new TabItemInfo(TabType.MINE.cls, R.drawable.tab_mine_normal, R.drawable.tab_mine_selected, R.string.homepage_mine));
        return mList;
    }

    @Override
    public int getNormalColorId() {
        // Resource ids, not color values, are returned here and in getPressColorId.
        return R.color.light_brown;
    }

    @Override
    public int getPressColorId() {
        return R.color.brown;
    }
}
