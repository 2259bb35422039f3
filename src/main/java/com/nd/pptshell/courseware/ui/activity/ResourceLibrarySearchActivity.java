/*
 * Runs a search screen for the resource library. It has a search box with a keyboard search
 * action, a flow of past keywords loaded through a CourseManager, and a tabbed pager with one
 * result fragment per searchable library category. A search, typed or picked from history, sets
 * mSearchKeyWord. If the network is up, the search shows the result pager and posts a
 * SearchResourceEvent on EventBus; otherwise it shows a network error page. The presenter holds
 * the tag mode, NORMAL or DELETE, which decides whether history tags show delete icons and what
 * tapping them does. Paired show and hide helpers switch between the history, result, loading and
 * exception views.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.courseware.bean.ResourceLibEnum;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.interfaces.ResourceLibraryListener;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.ui.fragment.ResourceLibBaseFragment;
import com.nd.pptshell.courseware.ui.view.CourseSearchPresenter;
import com.nd.pptshell.courseware.ui.view.ICourseSearchContract;
import com.nd.pptshell.event.SearchResourceEvent;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.ResourceLibraryDataHelper;
import com.nd.pptshell.tools.transferppt.model.TagMode;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the search view for the presenter and as the ResourceLibraryListener that exposes the
 * current keyword and the search-page flag.
 */
public class ResourceLibrarySearchActivity extends BaseActivity implements ICourseSearchContract.IView, View.OnClickListener, ResourceLibraryListener {

    /**
     * 顶部标题栏
     */
    private TitleBar mTitleBar;
    private TabLayout mResTabLayout;
    private ViewPager mResViewPager;

    /**
     * 搜索栏
     */
    private View mSearchView;
    private EditText mSearchEditText;
    private TextView mCancelButton;
    private ImageView mClearInputImageView;

    private RelativeLayout mSearchHistoryLayout;
    private TagFlowLayout mFlowLayout;
    private TextView mTvTagClear;
    private TextView mTvTagDelFinish;
    private TagAdapter mTagAdapter;

    private View mLoadingView;

    private TextView mTvEmptyTip;
    private TextView mTvEmptyTip2;
    private Button mBtOperate;

    /**
     * Passed as the UC host to every CourseManager built in searchHistoryAction.
     */
    private final String HOST = "resource.service.sdp.nd";
    /**
     * The list mTagAdapter wraps by reference. It is only changed in place (clear, addAll, add,
     * remove) so the adapter keeps seeing it, and each change is followed by notifyDataChanged.
     */
    private List<String> mSearchHistoryRecordList = new ArrayList<>();
    /**
     * Raw list from the last history load; it is copied into mSearchHistoryRecordList and never
     * shown directly.
     */
    private List<String> mOrigValues = new ArrayList<>();
    /**
     * Replaced on every searchHistoryAction call; the delete handlers use whichever instance is
     * current.
     */
    private CourseManager mCourseManager;
    /**
     * Keyword of the latest search. It is null until the first search, is returned by
     * getSearchKeyword and is formatted into the empty-result tip.
     */
    private String mSearchKeyWord;

    /**
     * Created in initData. The tag adapter's getView and click handlers read its mode; the history
     * list is still empty when the adapter is attached, so no tag renders before it exists.
     */
    private ICourseSearchContract.IPresenter mSearchPresenter;
    /**
     * Set true when a search starts from a history tag and reset to false after a keyboard search.
     */
    private boolean mSearchIsFromHistory = false;
    private View mSearchResultLayout;

    /**
     * Parallel to mResFragments: index i gives the tab title of fragment i.
     */
    private List<String> mResCategorys = new ArrayList<>();
    private List<ResourceLibBaseFragment> mResFragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource_library_search);

        // Views must exist before initData, because the history callback it starts touches the tag
        // adapter and the layouts.
        initView();

        initData();
    }

    private void initView() {
        mSearchHistoryLayout = (RelativeLayout) findViewById(R.id.rl_search_column);
        mTvEmptyTip = (TextView) findViewById(R.id.tv_exception_empty_tip);
        mTvEmptyTip2 = (TextView) findViewById(R.id.tv_exception_empty_tip2);
        mBtOperate = (Button) findViewById(R.id.bt_exception_operate_btn);

        mLoadingView = findViewById(R.id.include_loadingview_search);

        // Title bar, tabs, search bar, then tags; initTagView comes after initSearchBar because
        // its click handlers write to mSearchEditText.
        initTitleBar();

        initTabLayout();

        initSearchBar();

        initTagView();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Title bar reduced to a background only: no buttons, no logo, empty title.
        mTitleBar.showRightButton(false);
        mTitleBar.showLeftButton(false);
        mTitleBar.setTitle("");

        mTitleBar.showBackground(true);
        mTitleBar.showLogo(false);
    }

    private void initTabLayout() {
        mResTabLayout = (TabLayout) findViewById(R.id.tab_resource_category);
        mSearchResultLayout = findViewById(R.id.ll_search_result);

        // One tab title and one fragment are added per entry, in the order getSupportSearchLibs
        // returns them.
        List<ResourceLibEnum> list = ResourceLibEnum.getSupportSearchLibs();
        for (ResourceLibEnum libEnum : list) {
            String text = libEnum.getTabText(this);
            mResCategorys.add(text);
            mResTabLayout.addTab(mResTabLayout.newTab().setText(text));
            // Fragment instances are created once here; the pager adapter hands back these same
            // objects.
            mResFragments.add(libEnum.getClsInstance());
        }

        mResViewPager = (ViewPager) findViewById(R.id.vp_resource_category);
        mResViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Returns null for an index past the end of the list instead of throwing.
                return i < mResFragments.size() ? mResFragments.get(i) : null;
            }

            @Override
            public int getCount() {
                return mResFragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mResCategorys.get(position);
            }
        });
        // setupWithViewPager repopulates the tabs from the adapter's page titles, which come from
        // the same mResCategorys texts added above.
        mResTabLayout.setupWithViewPager(mResViewPager);

    }

    private void initTagView() {
        mTvTagDelFinish = (TextView) findViewById(R.id.tv_transferppt_finish);
        mTvTagDelFinish.setOnClickListener(this);
        // The finish button is shown only while delete mode is on.
        mTvTagDelFinish.setVisibility(View.GONE);

        mTvTagClear = (TextView) findViewById(R.id.tv_transferppt_clear);
        mTvTagClear.setOnClickListener(this);

        mFlowLayout = (TagFlowLayout) findViewById(R.id.tfl_search_history);
        mTagAdapter = new TagAdapter<String>(mSearchHistoryRecordList) {
            @Override
            public View getView(FlowLayout parent, int position, final String item) {
                View historyItem = LayoutInflater.from(mContext).inflate(R.layout.transfer_ppt_search_history_item, null, false);
                ImageView deleteView = (ImageView) historyItem.findViewById(R.id.iv_search_history_delete);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion acts only in DELETE mode. In NORMAL mode the icon is invisible,
                        // and this check still ignores any tap on it.
                        if (mSearchPresenter.getMode() == TagMode.DELETE) {
                            // Removes the first entry equal to the tag text, deletes it through
                            // the current manager, then re-renders.
                            mSearchHistoryRecordList.remove(item);
                            mCourseManager.deleteRecentHistoryById(item);
                            mFlowLayout.getAdapter().notifyDataChanged();
                            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteSearchHistoryItem(item);
                        }
                    }
                });
                TextView historyTextView = (TextView) historyItem.findViewById(R.id.tv_search_history_text);
                // Keywords of 24 or more characters are shortened; for example, 30 characters show
                // as the first 12, "..." and the last 12, giving 27 characters.
                historyTextView.setText(setEllipse(item, 12));
                historyTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In NORMAL mode a tap reruns that search. The keyword is read by the
                        // position the view was built for.
                        if (mSearchPresenter.getMode() == TagMode.NORMAL) {
                            mSearchKeyWord = mSearchHistoryRecordList.get(position);
                            // setText fires the TextWatcher, so the clear icon appears, and the
                            // cursor is then moved to the end.
                            mSearchEditText.setText(mSearchKeyWord);
                            mSearchEditText.setSelection(mSearchKeyWord.length());
                            mSearchIsFromHistory = true;

                            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventStartCourseSearch();
                            // Without a network the error page replaces the results and no event
                            // is posted.
                            if (WifiConditionUtils.isNetAvailable(ResourceLibrarySearchActivity.this)) {
                                showSearchResult();
                                EventBus.getDefault().post(new SearchResourceEvent());
                                ResourceLibraryDataHelper.onEventSearch(EnumEvent.EVENT_RESOURCE_LIB_SEARCH, mSearchKeyWord);
                            } else {
                                showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
                            }
                        }
                    }
                });
                // INVISIBLE keeps the icon's space in the layout, so each tag keeps its size when
                // the mode switches.
                if (mSearchPresenter.getMode() == TagMode.NORMAL) {
                    deleteView.setVisibility(View.INVISIBLE);
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }
                return historyItem;
            }
        };
        mFlowLayout.setAdapter(mTagAdapter);
    }

    private void initSearchBar() {
        mSearchView = findViewById(R.id.local_course_search);
        mSearchEditText = (EditText) mSearchView.findViewById(R.id.et_transferppt_search);
        mSearchEditText.requestFocus();
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch reloads history with a new CourseManager. It returns false so the
                // EditText still handles the touch itself (cursor, keyboard).
                searchHistoryAction();
                return false;
            }
        });
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus wipes the previous text and leaves delete mode, so returning to
                // the box after a search starts empty.
                if (hasFocus) {
                    mSearchEditText.setText("");
                    closeTagDelMode();
                }
            }
        });
        mSearchEditText.setOnEditorActionListener(mOnEditorActionListener);
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // All three callbacks set the clear icon. beforeTextChanged sees the old text, but
                // afterTextChanged runs last with the new text, so the final state matches the
                // box.
                setDeleteState(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDeleteState(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDeleteState(s);
            }
        });
        mCancelButton = (TextView) mSearchView.findViewById(R.id.tv_transferppt_search_cancel);
        mCancelButton.setOnClickListener(this);
        mClearInputImageView = (ImageView) mSearchView.findViewById(R.id.iv_transferppt_delete);
        mClearInputImageView.setVisibility(View.GONE);
        mClearInputImageView.setOnClickListener(this);
    }

    /**
     * Handles only IME_ACTION_SEARCH. Any other action returns false so the default editor
     * handling still runs.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeTagDelMode();
                // diffNum counts the history entries that differ from the keyword, so it equals
                // the list size only when the keyword is absent. For example, with ["a","b"], "b"
                // gives 1 against 2 and is not added, while "c" gives 2 against 2 and is appended.
                int diffNum = 0;
                mSearchKeyWord = mSearchEditText.getText().toString();
                if (mSearchKeyWord != null && mSearchKeyWord.length() > 0) {
                    for (String value : mSearchHistoryRecordList) {
                        if (!value.equals(mSearchKeyWord)) {
                            diffNum++;
                        }
                    }
                    if (mSearchHistoryRecordList.size() == diffNum) {
                        mSearchHistoryRecordList.add(mSearchKeyWord);
                    }
                    // Re-renders the tags even when nothing was added, so tags leave delete-mode
                    // styling after closeTagDelMode.
                    mFlowLayout.getAdapter().notifyDataChanged();
                    if (WifiConditionUtils.isNetAvailable(ResourceLibrarySearchActivity.this)) {
                        showSearchResult();
                        EventBus.getDefault().post(new SearchResourceEvent());
                        ResourceLibraryDataHelper.onEventSearch(EnumEvent.EVENT_RESOURCE_LIB_SEARCH, mSearchKeyWord);
                    } else {
                        showExceptionPage(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
                    }
                } else {
                    ToastHelper.showCustomToast(mContext, mContext.getResources().getString(R.string.transferppt_search_empty), R.drawable.toast_warning);
                }
                mSearchIsFromHistory = false;
                handled = true;
                // The start-search event is recorded for every search action, including empty
                // input.
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventStartCourseSearch();
            }
            return handled;
        }
    };

    private void initData() {
        // Presenter is created before the history load so the tags rendered by its callback can
        // read the mode.
        mSearchPresenter = new CourseSearchPresenter(this);
        searchHistoryAction();
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterCourseSearch();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click handled here, whichever view was tapped.
        hideKeyboard();
        int viewId = view.getId();
        if (viewId == R.id.tv_transferppt_search_cancel) {
            // Finishing is deferred by 100 ms through a Handler on the main thread rather than
            // done at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ResourceLibrarySearchActivity.this.finish();
                }
            }, 100);
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventCancelCourseSearch();
        } else if (viewId == R.id.iv_transferppt_delete) {
            mSearchEditText.setText("");
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventClearCourseSearch();
        } else if (viewId == R.id.tv_transferppt_clear) {
            // The button's label doubles as state. The "delete" label means delete mode is off, so
            // the first tap enters it; the second tap, under the "clear all" label, wipes the
            // whole history.
            if (mTvTagClear.getText().equals(mContext.getString(R.string.global_delete))) {
                // Dropping focus lets the next tap into the box fire the focus listener, which
                // clears the text and leaves delete mode.
                mSearchEditText.clearFocus();
                mSearchPresenter.setMode(TagMode.DELETE);
                mTvTagClear.setText(R.string.transferppt_clear_all);
                mTvTagDelFinish.setVisibility(View.VISIBLE);
                mFlowLayout.getAdapter().notifyDataChanged();

                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteSearchHistoryStart();
            } else {
                // The event is logged before deleteAllHistoryData, because that call empties the
                // list it reports.
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteAllSearchHistory(mSearchHistoryRecordList);
                deleteAllHistoryData();
                mFlowLayout.onChanged();
                // With no history left the whole history section is hidden and the controls return
                // to NORMAL mode.
                mSearchHistoryLayout.setVisibility(View.GONE);
                mTvTagClear.setText(R.string.global_delete);
                mTvTagDelFinish.setVisibility(View.GONE);
                mSearchPresenter.setMode(TagMode.NORMAL);
            }
        } else if (viewId == R.id.tv_transferppt_finish) {
            closeTagDelMode();
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteSearchHistoryComplete();
        } else if (viewId == R.id.et_transferppt_search) {
            closeTagDelMode();
            mSearchEditText.requestFocus();
            showKeyboard();
        }
    }

    /**
     * Does nothing outside DELETE mode. Otherwise it restores the label, hides the finish button
     * and re-renders, which makes the delete icons invisible again.
     */
    private void closeTagDelMode() {
        if (mSearchPresenter.getMode() == TagMode.DELETE) {
            mSearchEditText.requestFocus();
            mSearchPresenter.setMode(TagMode.NORMAL);
            mTvTagClear.setText(R.string.global_delete);
            mTvTagDelFinish.setVisibility(View.GONE);
            mFlowLayout.getAdapter().notifyDataChanged();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so this works whichever view was clicked.
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setDeleteState(CharSequence s) {
        // The clear icon is shown only while the box holds text.
        if (s != null && s.length() > 0) {
            mClearInputImageView.setVisibility(View.VISIBLE);
        } else {
            mClearInputImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the string unchanged below 24 characters. From 24 up it keeps the first len and the
     * last len characters joined by "..."; for example, 26 characters with len 12 keep indices 0
     * to 11 and 14 to 25.
     */
    private String setEllipse(String searchStr, int len) {
        StringBuilder sb = new StringBuilder();
        int length = searchStr.length();
        if (length >= 24) {
            String firstStr = searchStr.substring(0, len);
            String lastStr = searchStr.substring(length - len, length);
            sb.append(firstStr).append("...").append(lastStr);
        } else {
            sb.append(searchStr);
        }

        return sb.toString();
    }

    /**
     * 搜索历史记录操作
     */
    private void searchHistoryAction() {

        // A fresh manager replaces mCourseManager on every call.
        mCourseManager = new CourseManager.Builder(this)
                .setUcHost(HOST)
                .builder();
        //加载搜索记录
        mCourseManager.fromRecentHistory(new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                // A null response changes nothing, not even visibility.
                if (course != null) {
                    if (null != course.getBean()) {
                        // The bean is cast to a list of strings. A null bean keeps the current
                        // list but still runs the visibility step below.
                        mOrigValues = (List<String>) course.getBean();

                        mSearchHistoryRecordList.clear();
                        mSearchHistoryRecordList.addAll(mOrigValues);
                    }

                    // Non-empty history shows the history area and hides the result and error
                    // views; empty history hides only the history section.
                    if (!mSearchHistoryRecordList.isEmpty()) {
                        hideSearchResult();
                        hideExceptionView();
                    } else {
                        mSearchHistoryLayout.setVisibility(View.GONE);
                    }
                    mTagAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 删除所有历史记录数据
     */
    private void deleteAllHistoryData() {
        // Each record is deleted through the current manager before the local list is emptied.
        for (String value : mSearchHistoryRecordList) {
            mCourseManager.deleteRecentHistoryById(value);
        }
        mSearchHistoryRecordList.clear();
    }


    /**
     * hideSearchResult also makes the history area and tags visible, so after this only history
     * can show.
     */
    private void hideAllView() {
        hideLoading();
        hideExceptionView();
        hideSearchResult();
    }

    /**
     * Called by the presenter; the loading view is shown alone over the cleared panels.
     */
    @Override
    public void showLoadingView() {
        hideAllView();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Results and history are mutually exclusive: showing results hides both the history section
     * and the tag flow.
     */
    private void showSearchResult() {
        hideKeyboard();
        mSearchResultLayout.setVisibility(View.VISIBLE);
        mSearchHistoryLayout.setVisibility(View.GONE);

        mFlowLayout.setVisibility(View.GONE);
    }

    private void hideSearchResult() {
        hideKeyboard();
        mSearchResultLayout.setVisibility(View.GONE);
        mSearchHistoryLayout.setVisibility(View.VISIBLE);

        mFlowLayout.setVisibility(View.VISIBLE);
    }

    private void showExceptionPage(Constant.PAGE_STATE pageState) {

        // Any state other than the three handled below leaves every panel hidden.
        hideAllView();

        if (pageState == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE ||
                pageState == Constant.PAGE_STATE.PAGE_STATE_FAILURE) {

            mTvEmptyTip.setVisibility(View.VISIBLE);
            mTvEmptyTip2.setVisibility(View.VISIBLE);
            mBtOperate.setVisibility(View.GONE);

            // Formatting the keyword into the tip is guarded, so a failure leaves the previous tip
            // text.
            try {
                mTvEmptyTip.setText(getString(R.string.courseware_search_empty, mSearchKeyWord));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_ppt_empty, 0, 0);
            mTvEmptyTip2.setText(getString(R.string.courseware_search_tip));
        } else if (pageState == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
            mTvEmptyTip.setVisibility(View.VISIBLE);
            mTvEmptyTip2.setVisibility(View.VISIBLE);
            mBtOperate.setVisibility(View.VISIBLE);

            mTvEmptyTip.setText(R.string.courseware_no_network_tip1);
            mTvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
            mTvEmptyTip2.setText(R.string.courseware_no_network_tip2);
            mBtOperate.setText(R.string.courseware_setting);
            //按钮操作标识
            mBtOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);

            // The listener is replaced each time the network page is shown. The try block catches
            // the case where no activity handles the wireless settings intent.
            mBtOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private void hideExceptionView() {
        // Only views that are currently visible are changed to GONE.
        if (mTvEmptyTip.getVisibility() == View.VISIBLE) {
            mTvEmptyTip.setVisibility(View.GONE);
        }

        if (mTvEmptyTip2.getVisibility() == View.VISIBLE) {
            mTvEmptyTip2.setVisibility(View.GONE);
        }


        if (mBtOperate.getVisibility() == View.VISIBLE) {
            mBtOperate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Search is not tied to a chapter, so both chapter accessors return empty strings.
     */
    @Override
    public String getChapterId() {
        return "";
    }

    @Override
    public String getChapterPath() {
        return "";
    }

    @Override
    public String getSearchKeyword() {
        return mSearchKeyWord;
    }

    /**
     * Marks this listener as the search page for code that asks through ResourceLibraryListener.
     */
    @Override
    public boolean isSearchPage() {
        return true;
    }
}
