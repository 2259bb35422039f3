/*
 * Drives a directory picker with one ViewPager page per Constant.COURSEWARE_DIR level, kept in
 * step with a CoursewareDirIndexView index strip and the title bar. Tapping an index entry only
 * moves the pager. Selecting a page then updates the index check, the title and mStepName. The
 * public switchCoursewareDir rebuilds one level's page and jumps to it, setting isRefreshDir so
 * the onPageSelected that follows skips re-checking the index. When the intent carries a full
 * chapter map, that map is handed to CourseUtil and the picker opens with CHAPTER checked.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SerializableMap;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.ui.adapter.CoursewareDirPagerAdapter;
import com.nd.pptshell.courseware.ui.view.CoursewareDirIndexView;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;

import java.util.Map;

/**
 * 目录选择页面
 */
public class CoursewareChapterDirActivity extends BaseActivity {

    private CoursewareDirIndexView divCoursewareDir; // 目录分页索引
    private ListView listView; // 内容部分
    private TitleBar titleBar;
    private ViewPager coursewareDirPager;
    private CoursewareDirPagerAdapter mViewPagerAdapter;
    /**
     * True from switchCoursewareDir until the next onPageSelected. It tells that callback the
     * index view was already checked, and the callback resets it to false.
     */
    private boolean isRefreshDir;
    /**
     * Stays null unless the launching intent carried key_full_chapter_info_map with a non-null
     * map.
     */
    public Map<String, Map<String, String>> cacheCourseMap;
    /**
     * Name of the step on screen. It is kept equal to the title bar text and reported as the
     * cancelled step on back press.
     */
    private String mStepName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware_tm_choose);
        initView();
        initdata();
    }

    private void initView() {
        divCoursewareDir = (CoursewareDirIndexView) findViewById(R.id.div_courseware_dir);
        listView = (ListView) findViewById(R.id.lv_listview);
        titleBar = (TitleBar) findViewById(R.id.tb_courseware_title_bar);
        coursewareDirPager = (ViewPager) findViewById(R.id.vp_courseware_dir_pager);

        titleBar.setTitle(this.getString(R.string.courseware_section));
        mStepName=this.getString(R.string.courseware_section);
        titleBar.showBackground(true);
        titleBar.showRightButton(false);
        titleBar.showBackButton(true);
        titleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // Keeps up to four pages on each side of the current one attached, so a pager of five
        // levels never destroys a page fragment while moving between them.
        coursewareDirPager.setOffscreenPageLimit(4);
        coursewareDirPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skips the index update once after switchCoursewareDir, which already checked the
                // index view before moving the pager.
                if (isRefreshDir) {
                    isRefreshDir = false;
                } else {
                    // Maps the page position to the enum constant by declaration order, so the
                    // enum order must match the pager's page order.
                    Constant.COURSEWARE_DIR chooseDir =  Constant.COURSEWARE_DIR.values()[position];
                    divCoursewareDir.setCheck(chooseDir, isRefreshDir);
                }
                // Each known level sets the title and mStepName to the same string. A position
                // matching none of them leaves both unchanged.
                if (Constant.COURSEWARE_DIR.SECTION.getIndex() == position) {
                    titleBar.setTitle(getString(R.string.courseware_section));
                    mStepName=getString(R.string.courseware_section);
                } else if (Constant.COURSEWARE_DIR.GRADE.getIndex() == position) {
                    titleBar.setTitle(getString(R.string.courseware_grade));
                    mStepName=getString(R.string.courseware_grade);
                } else if (Constant.COURSEWARE_DIR.SUBJECT.getIndex() == position) {
                    titleBar.setTitle(getString(R.string.courseware_subject));
                    mStepName=getString(R.string.courseware_subject);
                } else if (Constant.COURSEWARE_DIR.EDITION.getIndex() == position) {
                    titleBar.setTitle(getString(R.string.courseware_edition));
                    mStepName=getString(R.string.courseware_edition);
                } else if (Constant.COURSEWARE_DIR.CHAPTER.getIndex() == position) {
                    titleBar.setTitle(getString(R.string.courseware_chapter));
                    mStepName=getString(R.string.courseware_chapter);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Taps on the index view only move the pager; the title and step name follow from
        // onPageSelected.
        divCoursewareDir.setOnIndexChangeListener(new CoursewareDirIndexView.OnIndexChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,  Constant.COURSEWARE_DIR coursewareDir) {
                switchCoursewarePage(coursewareDir);
            }
        });
    }

    private void initdata() {

        // Unchecked cast: the extra must be a SerializableMap of string maps. A missing extra or a
        // null inner map falls through to the empty adapter.
        SerializableMap<Map<String, String>> serializableMap =
                (SerializableMap<Map<String, String>>) getIntent().getSerializableExtra("key_full_chapter_info_map");
        if (serializableMap != null && serializableMap.getMap() != null) {
            cacheCourseMap = serializableMap.getMap();
            // Publishes the map to CourseUtil before the pager adapter is built from it.
            saveStaticCourseCache();
            mViewPagerAdapter = new CoursewareDirPagerAdapter(getSupportFragmentManager(), cacheCourseMap);
            coursewareDirPager.setAdapter(mViewPagerAdapter);
            divCoursewareDir.setCheck( Constant.COURSEWARE_DIR.CHAPTER, true);

        } else {
            mViewPagerAdapter = new CoursewareDirPagerAdapter(getSupportFragmentManager());
            coursewareDirPager.setAdapter(mViewPagerAdapter);
        }
    }

    private void saveStaticCourseCache() {
        CourseUtil.initCourseConstants(cacheCourseMap);

    }


    /**
     * The page index comes from the enum's getIndex, the same value that onPageSelected compares
     * against.
     */
    private void switchCoursewarePage( Constant.COURSEWARE_DIR index) {
        coursewareDirPager.setCurrentItem(index.getIndex());
    }


    /**
     * 改变点击时的样式
     */
    public void switchCoursewareDir( Constant.COURSEWARE_DIR type) {
        // Must be set before setCheck and the page change, so the onPageSelected raised by
        // setCurrentItem skips re-checking the index.
        isRefreshDir = true;
        changeChoosedState(type, false);
        divCoursewareDir.setCheck(type, isRefreshDir);
        // Removing and then re-adding this level's fragment, followed by notifyDataSetChanged,
        // makes the pager rebuild that page before moving to it.
        mViewPagerAdapter.removeDirFragment(type);
        mViewPagerAdapter.addDirFragment(type);
        mViewPagerAdapter.notifyDataSetChanged();
        switchCoursewarePage(type);
    }

    /**
     * 设置选项被选中的状态。
     */
    public void changeChoosedState( Constant.COURSEWARE_DIR type, boolean isChoosed) {
        divCoursewareDir.changeChoosedState(type, isChoosed);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity's own back handling and reports the step shown when the user
        // left. For example, it reports the grade title if the grade page was showing.
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventCancelChapterSetting(mStepName);
    }
}
