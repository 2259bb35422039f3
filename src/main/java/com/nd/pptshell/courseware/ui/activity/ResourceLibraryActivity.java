/*
 * Hosts the resource library screen: a chapter header at the top, then a tab strip and a ViewPager
 * of resource-list fragments, one per entry of ResourceLibEnum.getSupportLibs(). On creation it
 * builds the views, creates a SwitchChapterPresenter and reads the stored textbook and chapter
 * selection through CourseManager. mCourseCallBack then either shows an exception page or fills
 * the header, gives the chapter list JSON to the presenter and switches to the stored chapter ID.
 * The presenter's beforeChapterSwitch callback writes the chapter into Constant's static fields,
 * records it and reloads mCacheCourseMap. Its onChapterSwitch callback posts a ChapterChangeEvent
 * on EventBus. Results from other screens come back through onActivityResult by request code, and
 * EventBus subscribers update the title bar's transfer count and the selected tab.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.transfer.TransferNumChangeEvent;
import com.nd.pptshell.courseware.bean.ResourceLibEnum;
import com.nd.pptshell.courseware.bean.SerializableMap;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.interfaces.ResourceLibraryListener;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.pptshell.courseware.presenter.ISwitchChapterContract;
import com.nd.pptshell.courseware.presenter.impl.SwitchChapterPresenter;
import com.nd.pptshell.courseware.ui.fragment.ResourceLibBaseFragment;
import com.nd.pptshell.event.ChapterChangeEvent;
import com.nd.pptshell.event.FileDownloadCountEvent;
import com.nd.pptshell.event.SwitchResourceTypePageEvent;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.PPTLibraryDataHelper;
import com.nd.pptshell.tools.collection.ResourceLibraryDataHelper;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资源库模块的主宿主，包括教材目录切换部分和资源相关列表页面切换
 */

public class ResourceLibraryActivity extends BaseActivity implements View.OnClickListener, ResourceLibraryListener {
    private final String TAG = "ResourceLibraryActivity";
    /**
     * Marks mTitleBarHeight as not measured yet; initChapterLayout reads the title bar's measured
     * height only while the cached value still equals this.
     */
    private final int INVALID_TITLE_BAR_HEIGHT = 0;
    private TitleBar mTitleBar;
    /**
     * Cached measured height of the title bar, used as the Y offset of the chapter header so the
     * header sits just below the title bar; it stays 0 until a measurement returns a nonzero
     * height.
     */
    private int mTitleBarHeight = 0;
    /**
     * Loading container, made visible by showLoading and hidden by hideLoading; hideAllView also
     * hides it.
     */
    private FrameLayout flLoadingView;
    /**
     * Shown and hidden together with mResViewPager in showContent; its post queue also carries the
     * delayed sub-tab switch in the SwitchResourceTypePageEvent handler.
     */
    private AppBarLayout mNavigationAppBarLayout;
    private View clChapterLayout;
    /**
     * Exception or empty page whose text, icon and button are set per state by showExceptionView.
     */
    private View mExceptionLayout;
    private TextView tvEmptyTip;
    /**
     * Action button of the exception page; its tag holds the Constant.PAGE_STATE it was set up
     * for, and onClick reads that tag to choose between wireless settings, the chapter directory
     * or a reload.
     */
    private Button btOperate;
    // 教材目录部分
    private TextView chapterClassText;
    private TextView chapterClassPath;
    private TextView chapterSubjectText;
    private TextView chapterSubjectPath;
    private TextView chapterEditionText;
    private TextView chapterEditionPath;
    private ImageView chapterImageView;
    private TextView chapterTitleTextView;
    private Button btSwitchChapter;
    private ImageButton btPrevChapter;
    private ImageButton btNextChapter;
    // 缓存的教材版本对象信息，切换章节时实时获取到最新的信息
    private Map<String, Map<String, String>> mCacheCourseMap;
    // 教材目录部分END
    // 资源列表的顶部导航栏
    private TabLayout mResTabLayout;
    // 资源列表页面切换对象
    private ViewPager mResViewPager;
    /**
     * Holds the chapter list and current chapter index; created in initData, asked for the chapter
     * ID and path by the ResourceLibraryListener getters, and destroyed in onDestroy.
     */
    private ISwitchChapterContract.Presenter mSwitchChapterPresenter;
    // 资源列表中tab页签对应的标题列表
    private List<String> mResCategorys = new ArrayList<>();
    // 资源列表中tab页签对应的Fragment列表
    private List<ResourceLibBaseFragment> mResFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_library);
        // initView must run before initData, because the presenter's view callbacks and
        // mCourseCallBack write straight into the views and buttons that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The chapter header is positioned here as well as from showExceptionView;
        // initChapterLayout keeps reading the title bar's measured height for as long as the
        // cached height is still 0.
        initChapterLayout();
    }

    /**
     * Creates the presenter with a view adapter that maps its callbacks onto the previous and next
     * buttons, the chapter title and EventBus, then starts loading; the presenter must exist
     * before loading because mCourseCallBack calls setChapterList and switchChapter on it.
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

            @Override
            public void beforeChapterSwitch(int size, LcmsChapter chapter) {
                // Stores the new chapter in Constant and through CourseManager before the title is
                // shown, so mCacheCourseMap is refreshed for the next time the chapter directory
                // is opened.
                cacheSelectChapter(chapter);
                chapterTitleTextView.setText(chapter.getTitle());
                // With size 5, index 0 disables previous and enables next, and index 4 enables
                // previous and disables next; size 0 disables both buttons whatever the index.
                if (mSwitchChapterPresenter.getCurrentChapterIndex() == 0 || size == 0) {
                    btPrevChapter.setEnabled(false);
                } else {
                    btPrevChapter.setEnabled(true);
                }
                if (mSwitchChapterPresenter.getCurrentChapterIndex() == size - 1 || size == 0) {
                    btNextChapter.setEnabled(false);
                } else {
                    btNextChapter.setEnabled(true);
                }
            }

            @Override
            public void onChapterSwitch(LcmsChapter chapter) {
                // 章节信息发生变更，通知资源库界面进行数据刷新
                Log.d(TAG, "章节信息发生变更，通知资源库界面进行数据刷新");
                // Any subscriber to ChapterChangeEvent receives the chapter object and can reload
                // its list for it.
                EventBus.getDefault().post(new ChapterChangeEvent(chapter));
            }

        });
        // Loading starts only after the presenter is assigned, because the success callback uses
        // the presenter.
        loadPageData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on mSwitchChapterPresenter having been set in onCreate through initData.
        mSwitchChapterPresenter.destroy();
    }

    private void initView() {
        mNavigationAppBarLayout = (AppBarLayout) findViewById(R.id.abl_navigation);
        flLoadingView = (FrameLayout) findViewById(R.id.fl_onloading_container);
        clChapterLayout = findViewById(R.id.cl_courseware_chapter_layout);
        mExceptionLayout = findViewById(R.id.ll_exception_layout);
        tvEmptyTip = (TextView) findViewById(R.id.tv_exception_empty_tip);
        btOperate = (Button) findViewById(R.id.bt_exception_operate_btn);

        chapterClassText = (TextView) findViewById(R.id.tv_courseware_chapter_class);
        chapterEditionText = (TextView) findViewById(R.id.tv_courseware_chapter_edition);
        chapterImageView = (ImageView) findViewById(R.id.iv_courseware_chapter_img);
        chapterSubjectText = (TextView) findViewById(R.id.tv_courseware_chapter_subject);
        chapterClassPath = (TextView) findViewById(R.id.tv_courseware_chapter_class_path);
        chapterSubjectPath = (TextView) findViewById(R.id.tv_courseware_chapter_subject_path);
        chapterEditionPath = (TextView) findViewById(R.id.tv_courseware_chapter_edition_path);

        chapterTitleTextView = (TextView) findViewById(R.id.tv_courseware_chapter_title);
        btSwitchChapter = (Button) findViewById(R.id.bt_courseware_chapter_switch);
        btPrevChapter = (ImageButton) findViewById(R.id.bt_prev_chapter);
        btNextChapter = (ImageButton) findViewById(R.id.bt_next_chapter);

        // All five listeners point to this activity's onClick, which tells them apart by view ID.
        btSwitchChapter.setOnClickListener(this);
        btPrevChapter.setOnClickListener(this);
        btNextChapter.setOnClickListener(this);
        btOperate.setOnClickListener(this);
        chapterImageView.setOnClickListener(this);
        initTitleBar();
        initTabLayout();
        // 隐藏异常页面
        hideExceptionView();
    }

    /**
     * 初始化顶部导航栏
     */
    private void initTabLayout() {
        mResTabLayout = (TabLayout) findViewById(R.id.tab_resource_category);
        List<ResourceLibEnum> resourceSupports = ResourceLibEnum.getSupportLibs();
        // Titles, tabs and fragments are appended in the same loop, so index i in mResCategorys,
        // in mResFragments and in the pager all refer to the same ResourceLibEnum entry;
        // onActivityResult and the sub-tab switch index mResFragments by pager position on that
        // basis.
        for (ResourceLibEnum resourceLibEnum : resourceSupports) {
            String text = resourceLibEnum.getTabText(mContext);
            mResCategorys.add(text);
            mResTabLayout.addTab(mResTabLayout.newTab().setText(text));
            mResFragments.add(resourceLibEnum.getClsInstance());
        }
        mResTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is mapped back to ResourceLibEnum only to send an analytics
                // event; a null result or any other entry sends nothing.
                int position = tab.getPosition();
                ResourceLibEnum resourceLibEnum = ResourceLibEnum.getByPos(position);
                if (resourceLibEnum != null) {
                   switch (resourceLibEnum) {
                       case COURSEWARE:
                           ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_COURSEWARE_TAB);
                           break;
                       case SUBJECT_TOOL:
                           ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_SUBJECTTOOL_TAB);
                           break;
                       case MULTIMEDIA:
                           ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_MULTIMEDIA_TAB);
                           break;
                       default:
                           break;
                   }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mResViewPager = (ViewPager) findViewById(R.id.vp_resource_category);
        // Returns the fragment instances built in initTabLayout instead of creating new ones, so
        // each page keeps the same ResourceLibBaseFragment object that onActivityResult calls.
        mResViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // getCount equals the list size, so the pager never asks for a position past the
                // end; the bound check returns null in that case.
                return position < mResFragments.size() ? mResFragments.get(position) : null;
            }

            @Override
            public int getCount() {
                return mResFragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only delegates to FragmentPagerAdapter, which detaches the fragment without
                // removing it from the manager.
                super.destroyItem(container, position, object);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // The page title is read at the same index as the fragment, so mResCategorys must
                // stay the same length and order as mResFragments.
                return mResCategorys.get(position);
            }
        });
        // setupWithViewPager rebuilds the tab strip from the adapter's getPageTitle and links tab
        // selection to page selection in both directions.
        mResTabLayout.setupWithViewPager(mResViewPager);
    }

    /**
     * Configures the back button to finish, the play button to open the transfer list with its
     * count, and the right image button to open the search screen.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.tb_courseware_title_bar);
        mTitleBar.showInlineStatusBar(true);
        mTitleBar.showLeftButton(false);
        mTitleBar.showBackButton(true);
        mTitleBar.setTitle(getString(R.string.courseware_lib));

        mTitleBar.showRightButton(true);
        mTitleBar.showPlayButton(true);
        mTitleBar.setPlayButtonIcon(R.drawable.selector_net_disk_transfer);
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setPlayButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferListActivity.start(((Activity)mContext), 0);
            }
        });
        mTitleBar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
        mTitleBar.setRightButtonDrawable(R.drawable.titlebar_course_search);
        ImageView rightButton = mTitleBar.getImageButton();
        rightButton.setPadding(0, 0, 0, 0);
        mTitleBar.getImageButton().setBackground(null);
        mTitleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 243 comes back in onActivityResult and is forwarded to the fragment
                // on the current page.
                startActivityForResult(new Intent(getBaseContext(), ResourceLibrarySearchActivity.class), 243);
                ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_SUBJECTTOOL_SEARCH);
            }
        });
        // Starting value of the transfer count; FileDownloadCountEvent and TransferNumChangeEvent
        // update it later.
        mTitleBar.setPlayText(DownloadController.getDownloadingCount());
    }

    /**
     * Moves the chapter header down by the title bar's height; for example, a measured height of
     * 168 px places the header at Y 168.
     */
    private void initChapterLayout() {
        if (mTitleBarHeight == INVALID_TITLE_BAR_HEIGHT) {
            mTitleBarHeight = mTitleBar.getMeasuredHeight();
        }
        clChapterLayout.setY(mTitleBarHeight);
    }

    /**
     * 调用该接口完成宿主页面可见后，完成数据加载
     */
    private void loadPageData() {
        // 数据加载，优先获取之前缓存的教材版本信息
        loadChapterData();
    }

    /**
     * Reads the stored textbook selection; the result arrives in mCourseCallBack, and a
     * NullPointerException while building or calling the manager shows the failure page, whose
     * button reloads.
     */
    private void loadChapterData() {
        try {
            ICourseManager courseManager = new CourseManager.Builder(this).builder();
            courseManager.getCoursewareAddressFromLocal(mCourseCallBack);
        } catch (NullPointerException e) {
            showExceptionView(Constant.PAGE_STATE.PAGE_STATE_FAILURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 241 is the chapter directory screen, 242 asks the current fragment to sync its cached
        // online resources, and 243 or 244 are forwarded to the current fragment unchanged.
        if (requestCode == 241) {
            // 从章节界面返回，进行教材目录修改
            if (Activity.RESULT_OK == resultCode) {
                // With RESULT_OK, no data means a chapter was chosen and the stored selection is
                // read again, while any returned data shows the chapter-invalid page; other result
                // codes change nothing.
                if (data == null) {
                    // 数据请求再次发起
                    loadPageData();
                } else {
                    showExceptionView(Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID);
                }
            }
        } else if (requestCode == 242) {
            if (Activity.RESULT_OK == resultCode) {
                // The target fragment is the one at the pager's current position, which matches
                // mResFragments by index.
                mResFragments.get(mResViewPager.getCurrentItem()).syncCacheOnlineResourceToCloud();
            }
        }  else if(requestCode == 243  // 请求搜索资源库
                || requestCode == 244) {
            mResFragments.get(mResViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press goes to the activity that embeds this one instead of finishing this one.
        getParent().onBackPressed();
    }

    /**
     * 隐藏所有视图
     */
    private void hideAllView() {
        hideLoading();
        hideExceptionView();
        showContent(false);
    }

    private void showContent(boolean show) {
        // The app bar and the pager are always shown or hidden together; the chapter header is
        // made visible separately in mCourseCallBack.
        mNavigationAppBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mResViewPager.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示异常/空视图
     *
     * @param pageState
     */
    private void showExceptionView(Constant.PAGE_STATE pageState) {
        // Clears every state first, so only the page for pageState remains;
        // PAGE_STATE_EMPTY_COURSE hides the button and sets no tag, while each other state sets a
        // tag that onClick acts on.
        hideAllView();
        // Every state except choose-chapter repositions the chapter header, which retries the
        // title bar measurement if it was still 0.
        if (pageState != Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER) {
            initChapterLayout();
        }
        if (pageState == Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER) {
            mExceptionLayout.setVisibility(View.VISIBLE);
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_choose_chapter_tip);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_unselected, 0, 0);
            btOperate.setText(R.string.courseware_choose);
            // Tag read in onClick: choose-chapter and chapter-invalid open the chapter directory,
            // network opens wireless settings, and failure reloads.
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE) {
            mExceptionLayout.setVisibility(View.VISIBLE);
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.GONE);
            tvEmptyTip.setText(R.string.courseware_no_resource_in_this_section);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_ppt_empty, 0, 0);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
            mExceptionLayout.setVisibility(View.VISIBLE);
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_no_network_tip1);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
            btOperate.setText(R.string.courseware_setting);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID) {
            mExceptionLayout.setVisibility(View.VISIBLE);
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_directory_failure);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_failure, 0, 0);
            btOperate.setText(R.string.courseware_choose);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID);
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_FAILURE) {
            mExceptionLayout.setVisibility(View.VISIBLE);
            tvEmptyTip.setVisibility(View.VISIBLE);
            btOperate.setVisibility(View.VISIBLE);
            tvEmptyTip.setText(R.string.courseware_data_load_failed);
            tvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
            btOperate.setText(R.string.courseware_refresh);
            btOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_FAILURE);
        }
    }

    /**
     * 隐藏异常视图
     */
    private void hideExceptionView() {
        // Hides the page and both of its children so no stale text or button stays visible.
        mExceptionLayout.setVisibility(View.GONE);
        tvEmptyTip.setVisibility(View.GONE);
        btOperate.setVisibility(View.GONE);
    }

    /**
     * 教材版本信息获取回调
     */
    private LcmsCourseManager.CourseCallBack mCourseCallBack = new LcmsCourseManager.CourseCallBack() {

        @Override
        public void onSuccess(JsonRpc course) {
            // A null bean means no textbook has been stored yet, so the user is asked to choose a
            // chapter.
            if (course.getBean() == null) {
                // 展示选择章节提示
                showExceptionView(Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER);
            } else {
                // The bean is used as a map from keys such as spKeySubject to inner maps whose
                // NAME, CONTENTPATH and ID entries feed the header.
                mCacheCourseMap = (Map) course.getBean();
                chapterClassText.setText(getName(mCacheCourseMap, "spKeyGradle"));
                chapterClassPath.setText(getNamePath(mCacheCourseMap,"spKeyGradle"));
                chapterSubjectText.setText(getName(mCacheCourseMap, "spKeySubject"));
                chapterSubjectPath.setText(getNamePath(mCacheCourseMap,"spKeySubject"));
                chapterEditionText.setText(getName(mCacheCourseMap, "spKeyTech"));
                chapterEditionPath.setText(getNamePath(mCacheCourseMap,"spKeyTech"));
                chapterTitleTextView.setText(getName(mCacheCourseMap, "spKeyChapter"));
                String chapterListJson;
                // The chapter list is passed on only when both the key and its inner map exist;
                // otherwise the presenter keeps whatever list it already had.
                if(mCacheCourseMap.containsKey("spKeyChapterList")) {
                    Map<String, String> subMap = mCacheCourseMap.get("spKeyChapterList");
                    if(subMap != null) {
                        chapterListJson = subMap.get("spKeyChapterList");
                        mSwitchChapterPresenter.setChapterList(chapterListJson);
                    }
                 }
                // The default image is set first so a thumbnail from an earlier chapter is not
                // shown while Glide loads the new one; 8 dp is converted to pixels for the corner
                // radius.
                chapterImageView.setImageResource(R.drawable.ic_courseware_tm_default);
                Glide.with(ResourceLibraryActivity.this)
                        .load(Uri.parse(VerificationLegalFromField.convertPPTCourseDownloadPath(getName(mCacheCourseMap,
                                "spKeyTechVersionThumb"))))
                        .bitmapTransform(new RoundedCornersTransformation(ResourceLibraryActivity.this, ScreenUtils.dip2px(ResourceLibraryActivity.this, 8F), 0))
                        .placeholder(R.drawable.ic_courseware_tm_default)
                        .error(R.drawable.ic_courseware_tm_default)
                        .into(chapterImageView);
                // 有章节信息
                // 恢复界面
                hideExceptionView();
                // Restores the content hidden by showExceptionView or showLoading before the
                // chapter switch starts.
                showContent(true);
                clChapterLayout.setVisibility(View.VISIBLE);
                // 展示章节信息
                String chapterId = mCacheCourseMap.get("spKeyChapter").get("ID");
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventInitChapterId(chapterId);
                mSwitchChapterPresenter.switchChapter(chapterId);
            }
        }

        @Override
        public void onComplete() {

        }

        // Returns the NAME entry of the inner map stored under key.
        private String getName(Map map, String key) {
            return (String) ((Map)map.get(key)).get("NAME");
        }

        private String getNamePath(Map map, String key) {
            // An empty or missing CONTENTPATH becomes "", so the path text view is cleared instead
            // of keeping old text.
            String namePath = (String) ((Map)map.get(key)).get("CONTENTPATH");
            if(TextUtils.isEmpty(namePath)) {
                namePath = "";
            }
            return namePath;
        }

        @Override
        public void onFailed(Throwable e) {
            // Shows the failure page, whose refresh button calls loadPageData again.
            showExceptionView(Constant.PAGE_STATE.PAGE_STATE_FAILURE);
        }

        @Override
        public void onCanceled() {
            // A canceled load only removes the loading view and leaves the current page as it is.
            hideLoading() ;
        }
    };

    /**
     * Hides all content and the exception page before the loading view appears, so only the
     * loading view is visible.
     */
    @Override
    public void showLoading(String msg) {
        // 隐藏内容区域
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
     * 下载数量变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadCountEvent event) {
        // The count comes straight from the event and replaces the number on the play button.
        mTitleBar.setPlayText(event.count);
    }

    /**
     * The sticky event is removed right away, so a tab switch request is handled once and is not
     * delivered again on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchResourceTypePageEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Log.i(TAG, "onEvent：SwitchResourceTypePageEvent("+ event.resType + ")");
        // Picture, video and audio map to MULTIMEDIA with sub-tabs 0, 1 and 2; subject tools map
        // to SUBJECT_TOOL with -1; any other type leaves the entry null before it is passed to
        // getCurrentPos.
        if(!TextUtils.isEmpty(event.resType)) {
            ResourceLibEnum resourceLibEnum = null;
            int level2Tab = -1;
            if(NdrResourceType.SUBJECTTOOLS.getValue().equals(event.resType)) {
                resourceLibEnum = ResourceLibEnum.SUBJECT_TOOL;
            } else if(NdrResourceType.ASSETS_PICTURE.getValue().equals(event.resType)){
                resourceLibEnum = ResourceLibEnum.MULTIMEDIA;
                level2Tab = 0;
            } else if(NdrResourceType.ASSERTS_VIDEO.getValue().equals(event.resType)) {
                resourceLibEnum = ResourceLibEnum.MULTIMEDIA;
                level2Tab = 1;
            } else if(NdrResourceType.ASSETS_AUDIO.getValue().equals(event.resType)) {
                resourceLibEnum = ResourceLibEnum.MULTIMEDIA;
                level2Tab = 2;
            }
            int level1Tab = ResourceLibEnum.getCurrentPos(resourceLibEnum);
            // Only a position above 0 switches the pager; for example, MULTIMEDIA at position 2
            // selects page 2, while a result of 0 or below leaves the page unchanged.
            if(level1Tab > 0) {
                mResViewPager.setCurrentItem(level1Tab);
                // Values of 0 and above switch the inner tab; -1 leaves the current sub-tab.
                // The size check covers the index used in the Runnable.
                if(level2Tab >= 0 && mResFragments != null && mResFragments.size() >= 3 && mNavigationAppBarLayout != null) {
                    // Final copies are needed because the anonymous Runnable captures them.
                    final int finalLevel1Tab = level1Tab;
                    final int finalLevel2Tab = level2Tab;
                    // The inner tab switch runs 300 ms after the page change, on the main thread
                    // through the app bar's message queue.
                    mNavigationAppBarLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Indexes mResFragments by the same position the pager was set to.
                            mResFragments.get(finalLevel1Tab).switchTabPage(finalLevel2Tab);
                        }
                    }, 300);
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TransferNumChangeEvent event) {
        // Sticky delivery can come before initTitleBar has set mTitleBar, hence the null check;
        // the event is not removed, so the latest count is still delivered on a later
        // registration.
        if(mTitleBar != null) {
            mTitleBar.setPlayText(event.getCount());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_courseware_chapter_switch || id == R.id.iv_courseware_chapter_img) {
            // 切换章节，打开章节切换界面
            Intent intent = new Intent(ResourceLibraryActivity.this, CoursewareChapterDirActivity.class);
            // The header path passes the cached selection as a SerializableMap extra; the
            // exception-button path below opens the same screen without it.
            SerializableMap<Map<String, String>> serializableMap = new SerializableMap<>();
            serializableMap.setMap(mCacheCourseMap);
            intent.putExtra("key_full_chapter_info_map", serializableMap);
            startActivityForResult(intent, 241);
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterChapterSetting(PPTLibraryDataHelper.ChapterSettingEntrance.SWITCH_CHAPTER);
        } else if (id == R.id.bt_exception_operate_btn) {
            // The tag was set by showExceptionView; a null tag or PAGE_STATE_FAILURE falls through
            // to the reload branch.
            Constant.PAGE_STATE tag = (Constant.PAGE_STATE) v.getTag();
            if (tag == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
                // 跳转到无线网络设置页面
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } else if (tag == Constant.PAGE_STATE.PAGE_STATE_CHAPTER_INVALID ||
                    tag == Constant.PAGE_STATE.PAGE_STATE_CHOOSE_CHAPTER) {
                // 选择章节
                Intent intent = new Intent(this, CoursewareChapterDirActivity.class);
                // Same request code as the header path, so both results are handled by the 241
                // branch of onActivityResult.
                startActivityForResult(intent, 241);
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterChapterSetting(PPTLibraryDataHelper.ChapterSettingEntrance.FIRST_ENTER);
            } else{
                // 重新加载数据
                loadPageData();
            }

        } else if (id == R.id.bt_prev_chapter) {
            // The presenter moves its index and calls back into the view adapter, which updates
            // the title and button states.
            mSwitchChapterPresenter.switchPreviousChapter();
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventQuickSwitchChapter(false);
        } else if (id == R.id.bt_next_chapter) {
            mSwitchChapterPresenter.switchNextChapter();
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventQuickSwitchChapter(true);
        }
    }

    /**
     * Writes the chapter into Constant's static fields, which any code reading Constant shares,
     * persists it through recordChapter, and then reloads mCacheCourseMap from storage.
     */
    private void cacheSelectChapter(LcmsChapter chapter){
        ICourseManager courseManager = new CourseManager.Builder(mContext).builder();
        Constant.chapterId = chapter.getIdentifier();
        Constant.chapterName = chapter.getTitle();
        Constant.chapterIdPath = CourseUtil.getChapterNodePath(chapter);
        Constant.chapterIdPosition = CourseUtil.getChapterNodePosition(chapter);
        Constant.chapterNamePath = CourseUtil.getChapterNamePath(chapter);
        courseManager.recordChapter(Constant.chapterIdPath,  Constant.chapterIdPosition, Constant.chapterId, Constant.chapterName, Constant.chapterNamePath);
        refreshCourseCacheMap();
    }

    /**
     * A null bean or a failure sets mCacheCourseMap to an empty map, so this method never leaves
     * it null.
     */
    private void refreshCourseCacheMap() {
        ICourseManager courseManager = new CourseManager.Builder(mContext).builder();
        courseManager.getCoursewareAddressFromLocal(new LcmsCourseManager.SimpleCourseCallBack() {

            @Override
            public void onSuccess(JsonRpc courseJsonBeanRpc) {
                if (courseJsonBeanRpc.getBean() == null) {
                    mCacheCourseMap = new HashMap<>(1);
                } else {
                    mCacheCourseMap  = (Map) courseJsonBeanRpc.getBean();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                mCacheCourseMap = new HashMap<>(1);
            }
        });
    }
    @Override
    public String getChapterId() {
        // Returns "" when the presenter does not exist yet.
        return mSwitchChapterPresenter != null ? mSwitchChapterPresenter.getCurrentChapterId() : "";
    }

    @Override
    public String getChapterPath() {
        return mSwitchChapterPresenter != null ? mSwitchChapterPresenter.getChapterPath() : "";
    }

    @Override
    public String getSearchKeyword() {
        // This host is never the search page, so it reports no keyword.
        return "";
    }

    @Override
    public boolean isSearchPage() {
        return false;
    }

}
