/*
 * Shows the courseware library for the currently chosen textbook chapter: a header with grade,
 * subject, edition, chapter title and cover, a resource tab bar, and the resource list fragment.
 * At startup the activity loads the stored course selection through CourseManager. The callback
 * fills the header, gives the chapter list JSON to SwitchChapterPresenter and switches to the
 * stored chapter. The presenter's view callbacks then record that chapter and make the fragment
 * reload. The fragment calls back through ActivityContactInterface to fetch pages for the current
 * chapter, report badge counts, switch between loading and exception states, and report scroll
 * offsets that slide the header. The chapter directory, search and local course screens are
 * started for results with request codes 241, 243 and 244, and their results come back through
 * onActivityResult.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.bean.SerializableMap;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.pptshell.courseware.presenter.ISwitchChapterContract;
import com.nd.pptshell.courseware.presenter.impl.SwitchChapterPresenter;
import com.nd.pptshell.courseware.ui.fragment.CoursewareResourceListFragment;
import com.nd.pptshell.courseware.ui.view.ChapterResourceTabView;
import com.nd.pptshell.event.FileDownloadCountEvent;
import com.nd.pptshell.ocr.utils.ViewUtil;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.PPTLibraryDataHelper;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the resource list fragment declared in the layout and acts as its
 * ActivityContactInterface. List paging, counts and view-state changes therefore all pass through
 * methods here.
 */
public class CoursewareLibListActivity extends BaseActivity
        implements View.OnClickListener, CoursewareResourceListFragment.ActivityContactInterface {

    private final String TAG = CoursewareLibListActivity.class.getSimpleName();
    private TitleBar              mTitleBar;
    private TextView              chapterClassText;
    private TextView              chapterSubjectText;
    private TextView              chapterEditionText;
    private TextView              chapterTitleTextView;
    private TextView              chapterClassPath;
    private TextView              chapterSubjectPath;
    private TextView              chapterEditionPath;
    private ImageView             chapterImageView;
    private Button                btSwitchChapter;
    private ConstraintLayout      clChapterLayout;
    private ImageButton           btPrevChapter, btNextChapter;
    private ChapterResourceTabView          mResourceTabView;

    /**
     * Holds the last stored course selection, keyed by category: "spKeyGradle", "spKeySubject",
     * "spKeyTech", "spKeyChapter" and "spKeyChapterList". Each inner map holds fields such as
     * "NAME", "CONTENTPATH" or "ID". The map is replaced whole on each load and after each chapter
     * switch, and it is handed to the chapter directory when the switch button is pressed.
     */
    private Map<String, Map<String, String>> mCacheCourseMap;
    private ISwitchChapterContract.Presenter mSwitchChapterPresenter;

    private CoursewareResourceListFragment mResourceListFragment;
    private TextView                       tvEmptyTip;
    private int                            currentListViewId;
    private static  boolean isOpenResLib = false;
    private Button     btOperate;
    private FrameLayout flLoadingView;

    /**
     * Zero marks a title bar height that has not been stored yet; while it holds,
     * initChapterLayout reads the measured height directly.
     */
    private final int  INVALID_TITLE_BAR_HEIGHT  = 0;
    private int        mTitleBarHeight           = INVALID_TITLE_BAR_HEIGHT;
    /**
     * Header heights in pixels, each including the title bar height; they are filled only once the
     * title bar's layout callback has run.
     */
    private int        maxHeadViewHeight;
    private int        mixHeadViewHeight;
    /**
     * Highest position the chapter header may slide up to: the title bar height minus the hideable
     * height. setChapterLayoutYPosition recomputes the same limit on each scroll.
     */
    private int        headHideMaxYPos;

    /**
     * initView must run before initData, because the presenter callbacks and loadPageData use the
     * fragment and buttons that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware_lib_list);
        initView();
        initData();
    }

    /**
     * Runs after onCreate, so the layout callback may already have stored the title bar height;
     * otherwise the header is placed using whatever height the title bar reports now.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initChapterLayout();
    }

    /**
     * The presenter is created before the page data loads, because the course callback hands the
     * chapter list to it and asks it to switch chapters.
     */
    private void initData() {
        mSwitchChapterPresenter = new SwitchChapterPresenter(new ISwitchChapterContract.View() {
            @Override
            public void setPreviousChapterEnabled(boolean enabled) {
                btPrevChapter.setEnabled(enabled);
            }

            @Override
            public void setNextChapterEnabled(boolean enabled) {
                btNextChapter.setEnabled(enabled);
            }

            // Records the target chapter as the current selection and updates the title and arrows
            // before the list reloads. The arrows follow the presenter's index. For example, with
            // 5 chapters, index 0 disables only previous, index 4 disables only next, and a count
            // of 0 disables both.
            @Override
            public void beforeChapterSwitch(int chapterCount, LcmsChapter targetChapter) {
                cacheSelectChapter(targetChapter);
                CoursewareLibListActivity.this.chapterTitleTextView.setText(targetChapter.getTitle());
                if (mSwitchChapterPresenter.getCurrentChapterIndex() == 0 || chapterCount == 0) {
                    btPrevChapter.setEnabled(false);
                } else {
                    btPrevChapter.setEnabled(true);
                }
                if (mSwitchChapterPresenter.getCurrentChapterIndex() == chapterCount - 1 || chapterCount == 0) {
                    btNextChapter.setEnabled(false);
                } else {
                    btNextChapter.setEnabled(true);
                }
            }

            // Clears the old chapter's rows before asking the fragment for the new chapter's list,
            // so rows from two chapters are not mixed.
            @Override
            public void onChapterSwitch(LcmsChapter targetChapter) {
                mResourceListFragment.resetListData();
                mResourceListFragment.requestListData();
            }
        });
        loadPageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released when the activity is destroyed.
        mSwitchChapterPresenter.destroy();
    }

    /**
     * The title bar is set up before the resource list view, because that view's layout callback
     * measures it; the exception views start hidden.
     */
    private void initView() {

        flLoadingView = findViewById(R.id.fl_onloading_container);
        clChapterLayout = findViewById(R.id.cl_courseware_chapter_layout);

        tvEmptyTip = findViewById(R.id.tv_exception_empty_tip);
        btOperate = findViewById(R.id.bt_exception_operate_btn);
        chapterClassText = findViewById(R.id.tv_courseware_chapter_class);
        chapterEditionText = findViewById(R.id.tv_courseware_chapter_edition);
        chapterImageView = findViewById(R.id.iv_courseware_chapter_img);
        chapterSubjectText = findViewById(R.id.tv_courseware_chapter_subject);
        chapterClassPath = findViewById(R.id.tv_courseware_chapter_class_path);
        chapterSubjectPath = findViewById(R.id.tv_courseware_chapter_subject_path);
        chapterEditionPath = findViewById(R.id.tv_courseware_chapter_edition_path);
        chapterTitleTextView = findViewById(R.id.tv_courseware_chapter_title);
        btSwitchChapter = findViewById(R.id.bt_courseware_chapter_switch);
        btPrevChapter = findViewById(R.id.bt_prev_chapter);
        btNextChapter = findViewById(R.id.bt_next_chapter);
        btSwitchChapter.setOnClickListener(this);
        btPrevChapter.setOnClickListener(this);
        btNextChapter.setOnClickListener(this);
        btOperate.setOnClickListener(this);
        initTitleBar();
        initTabView();
        initResourceListView();

        hideExceptionView();
    }

    /**
     * A tab change both flips the fragment's page and reports the chosen tab through
     * onTabItemSelectChange.
     */
    private void initTabView() {
        mResourceTabView = (ChapterResourceTabView)findViewById(R.id.resource_tab_view);
        mResourceTabView.setOnTabSelectChangeListener(new ChapterResourceTabView.OnTabSelectChangeListener() {
            @Override
            public void onTabSelectChange(byte newTabIndex) {
                mResourceListFragment.switchTabPage(newTabIndex);
                onTabItemSelectChange(newTabIndex);
            }
        });
    }

    /**
     * The fragment's own tab bar is hidden because this activity shows its tabs in
     * mResourceTabView. The header heights wait for the title bar's layout, since its height is
     * part of each value. For example, a 100 px title bar and a 300 px info height give the
     * fragment a 400 px head.
     */
    private void initResourceListView() {
        mResourceListFragment =
                (CoursewareResourceListFragment) getSupportFragmentManager().findFragmentById(R.id.resource_list_fragment);
        mResourceListFragment.setTabViewVisibility(View.GONE);

        ViewUtil.getViewSize(mTitleBar, new ViewUtil.OnLayoutCallback() {
            @Override
            public void onLayout(int width, int height) {
                mTitleBarHeight = mTitleBar.getMeasuredHeight();
                //课程全高
                maxHeadViewHeight = getResources().getDimensionPixelOffset(R.dimen.courseware_chapter_info_height) + mTitleBarHeight;
                //课程信息可见部分高度
                mixHeadViewHeight = getResources().getDimensionPixelOffset(R.dimen.courseware_chapter_show_able_height) + mTitleBarHeight;
                //最大deltaY（课程不可见）
                headHideMaxYPos = -getResources().getDimensionPixelOffset(R.dimen.courseware_chapter_hide_able_height) + mTitleBarHeight;

                mResourceListFragment.initHeadViewHeight(maxHeadViewHeight);
            }
        });
    }

    /**
     * Back closes the screen. The play button opens local courses with request 244, and the image
     * button opens search with request 243; both results are forwarded to the fragment in
     * onActivityResult.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.tb_courseware_title_bar);
        mTitleBar.showInlineStatusBar(true);
        mTitleBar.showLeftButton(false);

        mTitleBar.showBackButton(true);
        mTitleBar.setTitle(getString(R.string.courseware_lib));
        mTitleBar.showRightButton(true);
        mTitleBar.showPlayButton(true);
        mTitleBar.setPlayButtonIcon(R.drawable.titlebar_local_course);

        mTitleBar.setBackButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setPlayButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getBaseContext(), LocalCourseActivity.class), 244);
            }
        });

        mTitleBar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
        mTitleBar.setRightButtonDrawable(R.drawable.titlebar_course_search);
        // The search icon's padding and background are removed so that only the drawable shows.
        ImageView ivSearch = mTitleBar.getImageButton();
        ivSearch.setPadding(0, 0, 0, 0);
        mTitleBar.getImageButton().setBackground(null);

        mTitleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getBaseContext(), CourseSearchActivity.class), 243);
            }
        });

        // Seeds the badge with the current download count; later counts arrive through
        // onEventMainThread.
        mTitleBar.setPlayText(DownloadController.getDownloadingCount());
    }

    /**
     * Places the chapter header directly under the title bar. If the layout callback has not
     * stored a height yet, the measured height is read now, which can still be zero before the
     * first layout pass.
     */
    private void initChapterLayout() {
        if (mTitleBarHeight == INVALID_TITLE_BAR_HEIGHT) {
            mTitleBarHeight = mTitleBar.getMeasuredHeight();
        }
        clChapterLayout.setY(mTitleBarHeight);
    }

    /**
     * A page load is two separate requests: the stored chapter selection, and the count for tab 2,
     * which onTabItemSelectChange maps to lesson plans.
     */
    private void loadPageData() {
        loadChapterData();
        loadLessonPlansCount(2);
    }

    /**
     * The result arrives in mCourseCallBack. Only a NullPointerException thrown while resetting
     * the list, building the manager or starting the lookup is caught here, and it turns into the
     * failure state.
     */
    private void loadChapterData() {
        //第一次进来应该将ppt列表置空
        try {
            mResourceListFragment.resetListData();
            ICourseManager courseManager = new CourseManager.Builder(this)
                    .builder();
            courseManager.getCoursewareAddressFromLocal(mCourseCallBack);
        } catch (NullPointerException e) {
            showExceptionView(Constant.PAGE_STATE.PAGE_STATE_FAILURE);
        }
    }

    private void loadLessonPlansCount(int tabIndex) {
        mResourceListFragment.requestResourceListCount(tabIndex);
    }

    /**
     * Request 241 is the chapter directory. An OK result without data means a chapter was chosen,
     * so the page reloads; OK with data shows the invalid-chapter state, and other result codes
     * change nothing. An OK for 242 makes the fragment sync its cached online resources to the
     * cloud. Results for 243 (search) and 244 (local courses) go straight to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 241) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    loadPageData();
                } else {
                    showExceptionView(Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID);
                }
            }
        } else if (requestCode == 242) {
            if (resultCode == RESULT_OK) {
                mResourceListFragment.syncCacheOnlineResourceToCloud();
            }
        } else if (requestCode == 243 || requestCode == 244) {
            mResourceListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is not called, so the default back behaviour does not run for this activity itself.
     */
    @Override
    public void onBackPressed() {
        // 交由父界面处理返回
        getParent().onBackPressed();
    }

    /**
     * Clears every content state: loading, exception views and the fragment's list. The show
     * methods call this first so that only one state is visible.
     */
    private void hideAllView() {
        hideLoading();
        hideExceptionView();
        mResourceListFragment.hideListView();
    }

    /**
     * Each state sets the tip text, icon and button text, and stores the state in the button's tag
     * for onClick to read back. The chapter header is re-anchored under the title bar for every
     * state except choose-chapter. EMPTY_COURSE hides the button and leaves its previous tag in
     * place; a state not listed leaves everything hidden.
     */
    private void showExceptionView(Constant.PAGE_STATE pageState) {
        hideAllView();
        if (pageState != Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER) {
            initChapterLayout();
        }
        if (pageState == Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER) {
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_choose_chapter_tip);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_unselected, 0, 0);
            btOperate.setText(R.string.courseware_choose);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE) {
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.GONE);
            tvEmptyTip.setText(R.string.courseware_no_resource_in_this_section);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_ppt_empty, 0, 0);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_no_network_tip1);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
            btOperate.setText(R.string.courseware_setting);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID) {
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_directory_failure);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_failure, 0, 0);
            btOperate.setText(R.string.courseware_choose);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_FAILURE) {
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_data_load_failed);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
            btOperate.setText(R.string.courseware_refresh);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_FAILURE);
        }
    }

    /**
     * Only views that are currently VISIBLE are switched to GONE; an INVISIBLE view is left as it
     * is.
     */
    private void hideExceptionView() {
        if (tvEmptyTip.getVisibility() == View.VISIBLE) {
            tvEmptyTip.setVisibility(View.GONE);
        }

        if (btOperate.getVisibility() == View.VISIBLE) {
            btOperate.setVisibility(View.GONE);
        }
    }

    /**
     * The msg argument is not shown. The method hides every other state, then reveals the loading
     * container only if it is GONE.
     */
    @Override
    public void showLoading(String msg) {
        hideAllView();
        if (flLoadingView.getVisibility() == View.GONE) {
            flLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (flLoadingView.getVisibility() == View.VISIBLE) {
            flLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread for each FileDownloadCountEvent it receives, keeping the title bar's
     * download count current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadCountEvent event) {
        mTitleBar.setPlayText(event.count);
    }

    /**
     * The switch button passes the cached selection to the chapter directory. The exception button
     * acts on the tag set by showExceptionView: network opens wireless settings; an invalid or
     * unchosen chapter opens the directory without a map; anything else, including failure,
     * reloads the page. The arrow buttons move one chapter and log the direction, with true for
     * next.
     */
    @Override
    public void onClick(View v) {
        int btId = v.getId();
        if (btId == R.id.bt_courseware_chapter_switch) {
            Intent intent = new Intent(this, CoursewareChapterDirActivity.class);
            SerializableMap<Map<String, String>> s = new SerializableMap<>();
            s.setMap(mCacheCourseMap);
            intent.putExtra("key_full_chapter_info_map", s);
            startActivityForResult(intent, 241);
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper()
                    .eventEnterChapterSetting(PPTLibraryDataHelper.ChapterSettingEntrance.SWITCH_CHAPTER);
        } else if (btId == R.id.bt_exception_operate_btn) {
            Constant.PAGE_STATE pageState = (Constant.PAGE_STATE) v.getTag();
            if (pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID
                    || pageState == Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER){
                Intent intent = new Intent(this, CoursewareChapterDirActivity.class);
                startActivityForResult(intent, 241);
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper()
                        .eventEnterChapterSetting(PPTLibraryDataHelper.ChapterSettingEntrance.FIRST_ENTER);
            } else {
                loadPageData();
            }
        } else if (btId == R.id.bt_prev_chapter) {
            mSwitchChapterPresenter.switchPreviousChapter();
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventQuickSwitchChapter(false);
        } else if (btId == R.id.bt_next_chapter) {
            mSwitchChapterPresenter.switchNextChapter();
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventQuickSwitchChapter(true);
        }
    }

    /**
     * Writes the target chapter into the static Constant fields and records it through the course
     * manager, passing an empty string as the last argument. The cached map is then refreshed, so
     * a later press of the switch button passes the new selection.
     */
    private void cacheSelectChapter(LcmsChapter targetChapter) {
        ICourseManager iCourseManager = new CourseManager.Builder(mContext).builder();
        Constant.chapterId = targetChapter.getIdentifier();
        Constant.chapterName = targetChapter.getTitle();
        Constant.chapterIdPath = CourseUtil.getChapterNodePath(targetChapter);
        Constant.chapterIdPosition = CourseUtil.getChapterNodePosition(targetChapter);
        iCourseManager.recordChapter(Constant.chapterIdPath, Constant.chapterIdPosition, Constant.chapterId, Constant.chapterName, "");
        refreshCourseCacheMap();
    }

    /**
     * Reloads the stored selection only to refresh mCacheCourseMap, without touching the header
     * texts. A null bean or a failure leaves an empty map rather than null.
     */
    private void refreshCourseCacheMap() {
        ICourseManager iCourseManager = new CourseManager.Builder(mContext).builder();
        iCourseManager.getCoursewareAddressFromLocal(new LcmsCourseManager.SimpleCourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                if (course.getBean() == null) {
                    mCacheCourseMap = new HashMap<>(1);

                } else {
                    mCacheCourseMap = (Map<String, Map<String, String>>) course.getBean();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                mCacheCourseMap = new HashMap<>(1);
            }
        });
    }

    /**
     * Handles the stored selection requested by loadChapterData. A null bean means no chapter has
     * been chosen, so the choose-chapter prompt is shown. Otherwise the header is filled from the
     * map, the chapter list JSON goes to the presenter, and the presenter switches to the stored
     * chapter ID. That switch drives the before-switch and on-switch callbacks and the list load.
     */
    private LcmsCourseManager.CourseCallBack mCourseCallBack =
            new LcmsCourseManager.CourseCallBack() {

                @Override
                public void onSuccess(JsonRpc course) {
                    if (course.getBean() == null) {
                        showExceptionView(Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER);
                    } else {
                        mCacheCourseMap = (Map<String, Map<String, String>>) course.getBean();
                        // Each header field reads the NAME or CONTENTPATH entry of one category's
                        // inner map.
                        CoursewareLibListActivity.this.chapterClassText.setText(getName(mCacheCourseMap, "spKeyGradle"));
                        CoursewareLibListActivity.this.chapterClassPath.setText(getNamePath(mCacheCourseMap, "spKeyGradle"));
                        CoursewareLibListActivity.this.chapterSubjectText.setText(getName(mCacheCourseMap, "spKeySubject"));
                        CoursewareLibListActivity.this.chapterSubjectPath.setText(getNamePath(mCacheCourseMap, "spKeySubject"));
                        CoursewareLibListActivity.this.chapterEditionText.setText(getName(mCacheCourseMap, "spKeyTech"));
                        CoursewareLibListActivity.this.chapterEditionPath.setText(getNamePath(mCacheCourseMap, "spKeyTech"));
                        CoursewareLibListActivity.this.chapterTitleTextView.setText(getName(mCacheCourseMap, "spKeyChapter"));

                        // 传递章列表数据
                        if (mCacheCourseMap.containsKey("spKeyChapterList")) {
                            Map<String, String> cachedDataMap = mCacheCourseMap.get("spKeyChapterList");
                            if (cachedDataMap != null) {
                                String chapterListJson = cachedDataMap.get("spKeyChapterList");
                                mSwitchChapterPresenter.setChapterList(chapterListJson);
                            }
                        }

                        // The default cover is set first so the view is not blank while Glide
                        // loads. The thumbnail path goes through convertPPTCourseDownloadPath and
                        // is drawn with 8 dp rounded corners, with the default cover as
                        // placeholder and on error.
                        chapterImageView.setImageResource(R.drawable.ic_courseware_tm_default);
                        Glide.with(CoursewareLibListActivity.this)
                                .load(Uri.parse(VerificationLegalFromField
                                        .convertPPTCourseDownloadPath(getName(mCacheCourseMap,
                                                "spKeyTechVersionThumb"))))
                                .bitmapTransform(new RoundedCornersTransformation(
                                        CoursewareLibListActivity.this,
                                        ScreenUtils.dip2px(CoursewareLibListActivity.this,
                                                8), 0))
                                .placeholder(R.drawable.ic_courseware_tm_default)
                                .error(R.drawable.ic_courseware_tm_default)
                                .into(chapterImageView);

                        clChapterLayout.setVisibility(View.VISIBLE);
                        // The stored chapter's ID is logged for analytics and then used to select
                        // that chapter in the presenter.
                        String chapterId = mCacheCourseMap.get("spKeyChapter").get("ID");
                        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventInitChapterId(chapterId);
                        mSwitchChapterPresenter.switchChapter(chapterId);
                    }
                }

                // Casts the category's inner map and returns its NAME entry; the category key has
                // to be present in the map.
                private String getName(Map map, String key) {
                    return (String) ((Map) map.get(key)).get("NAME");
                }

                // Works like getName but for CONTENTPATH, turning null or empty into an empty
                // string so the path views always get text.
                private String getNamePath(Map map, String key) {
                    String result = (String) ((Map) map.get(key)).get("CONTENTPATH");
                    if (TextUtils.isEmpty(result)) {
                        result = "";
                    }
                    return result;
                }

                // A cancelled lookup only removes the loading view; no exception state is shown.
                @Override
                public void onCanceled() {
                    hideLoading();
                }

                // Any failure shows the failure state, whose button reloads the page.
                @Override
                public void onFailed(Throwable e) {
                    showExceptionView(Constant.PAGE_STATE.PAGE_STATE_FAILURE);
                }

                @Override
                public void onComplete() {

                }
            };

    /**
     * The fragment reports its scroll position; only scrollY is used, to slide the chapter header.
     */
    @Override
    public void onListScrollChanged(int vId, int scrollY, boolean firstScroll, boolean dragging) {
        setChapterLayoutYPosition(scrollY);
    }

    @Override
    public void onShowExceptionView(Constant.PAGE_STATE pageState) {
        showExceptionView(pageState);
    }

    @Override
    public void onHideLoadingView() {
        hideLoading();
    }

    /**
     * No message is passed on; showLoading does not display one.
     */
    @Override
    public void onShowLoadingView() {
        showLoading(null);
    }

    /**
     * Courseware paging always targets the presenter's current chapter, so after a chapter switch
     * the later pages come from the new chapter.
     */
    @Override
    public void getCourseList(int chapterPage,
                              int chapterPageSize,
                              LcmsCourseManager.SimpleCourseCallBack resultCallBack) {
        ICourseManager iCourseManager = new CourseManager.Builder(this).builder();
        iCourseManager.getCourseFromChaptersPPT(
                mSwitchChapterPresenter.getCurrentChapterId(), chapterPage, chapterPageSize, resultCallBack);
    }

    /**
     * Works like getCourseList but requests lesson plans for the current chapter.
     */
    @Override
    public void getLessonPlansList(int chapterPage,
                                   int chapterPageSize,
                                   LcmsCourseManager.SimpleCourseCallBack resultCallBack) {
        ICourseManager iCourseManager = new CourseManager.Builder(this).builder();
        iCourseManager.getLessonPlansByChapterId(
                mSwitchChapterPresenter.getCurrentChapterId(), chapterPage,
                chapterPageSize, resultCallBack);
    }

    /**
     * Counts from the fragment become badge numbers on this activity's own tab view, not the
     * fragment's hidden one.
     */
    @Override
    public void refreshCoursewareCount(int coursewareNum) {
        mResourceTabView.setCoursewareBadgeNumber(coursewareNum);
    }

    @Override
    public void refreshLessonPlansCount(int lessonPlansNum) {
        mResourceTabView.setLessonPlansBadgeNumber(lessonPlansNum);
    }

    @Override
    public void onHideAllView() {
        hideAllView();
    }

    /**
     * Tab 1 is logged as courseware and tab 2 as lesson plans; any other index logs a null type.
     */
    @Override
    public void onTabItemSelectChange(byte newTabIndex) {
        PPTLibraryDataHelper.ResourceType type = null;
        if (newTabIndex == 1) {
            type = PPTLibraryDataHelper.ResourceType.COURSE;
        } else if (newTabIndex == 2) {
            type = PPTLibraryDataHelper.ResourceType.LESSON_PLANS;
        }
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventCourseLibSwitchType(type);
    }

    @Override
    public void onItemSwipeMenuOpen(PPTCouseInfo courseInfo) {

    }

    @Override
    public void onItemSwipeMenuClose(PPTCouseInfo courseInfo) {

    }

    @Override
    public void onResourceItemClick(ResourceType resType) {

    }

    /**
     * Both badges get -1; how that number is drawn is decided inside ChapterResourceTabView.
     */
    private void clearTabBadge() {
        mResourceTabView.setCoursewareBadgeNumber(-1);
        mResourceTabView.setLessonPlansBadgeNumber(-1);
    }

    /**
     * Moves the header up as the list scrolls, up to a limit. For example, with a 100 px title bar
     * and a 300 px hideable height, the limit is -200. A scrollY of 0 gives Y 100, directly under
     * the title bar; 150 gives Y -50; 500 would give -400, so it stops at -200.
     */
    private void setChapterLayoutYPosition(int listViewScrollY) {
        int titleHeight = mTitleBar.getMeasuredHeight();
        int scrollVal = listViewScrollY - titleHeight;
        int hideHeight = getResources().getDimensionPixelOffset(R.dimen.courseware_chapter_hide_able_height);
        int maxDeltaY = -hideHeight + titleHeight;

        // The larger of the two positions is used, so the header follows the scroll but never goes
        // above maxDeltaY.
        if(maxDeltaY > -scrollVal){
            clChapterLayout.setY(maxDeltaY);
        }else{
            clChapterLayout.setY(-scrollVal);
        }
    }

}
