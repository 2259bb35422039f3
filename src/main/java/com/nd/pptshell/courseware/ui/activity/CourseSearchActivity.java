/*
 * Runs a keyword search over courseware and lesson plans, with the user's recent search terms
 * shown as tappable tags above the results. The tags come from a history request made through
 * CourseManager. In NORMAL mode a tapped tag starts a search, and in DELETE mode it removes that
 * term. A search sets mSearchKey, then tells the embedded CoursewareResourceListFragment to
 * reload. The fragment calls back getCourseList and getLessonPlansList, which query CourseManager
 * with that key. The presenter holds the tag mode. The fragment drives the loading, exception and
 * list views through the host interface callbacks.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.ui.fragment.CoursewareResourceListFragment;
import com.nd.pptshell.courseware.ui.view.CourseSearchPresenter;
import com.nd.pptshell.courseware.ui.view.ICourseSearchContract;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.PPTLibraryDataHelper;
import com.nd.pptshell.tools.transferppt.model.TagMode;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's view and as the list fragment's host, so the fragment's paging
 * requests and state changes are routed through the interface methods below.
 */
public class CourseSearchActivity extends BaseActivity implements ICourseSearchContract.IView, View.OnClickListener, CoursewareResourceListFragment.ActivityContactInterface {

    /**
     * Holds the NORMAL/DELETE tag mode that every tag click handler checks. It is created in
     * initData, after initView has attached the listeners that read it; those listeners act only
     * on later user events.
     */
    private ICourseSearchContract.IPresenter mSearchPresenter;
    /**
     * Passed to the CourseManager builder as its UC host each time searchHistoryAction rebuilds
     * the manager.
     */
    private final String HOST = "resource.service.sdp.nd";
    private TextView mTvTagDelFinish;
    private TextView mTvTagClear;
    private TagFlowLayout mFlowLayout;
    private TagAdapter mTagAdapter;
    /**
     * The same list instance is handed to the TagAdapter, so it is only ever mutated in place
     * (clear, addAll, add, remove) and then followed by notifyDataChanged; assigning a new list
     * would detach the adapter.
     */
    private List<String> mSearchValues = new ArrayList<>();
    /**
     * Raw list from the last successful history response; its contents are copied into
     * mSearchValues.
     */
    private List<String> mOrigValues = new ArrayList<>();
    private EditText mEtSearch;
    private ImageView mIvDelete;
    private TextView mTvCancel;
    private TitleBar mTitleBar;
    private RelativeLayout mRlHistoryColumn;
    private Button mBtOperate;
    private TextView mTvEmptyTip, mTvEmptyTip2;
    private View mLoadingView;
    /**
     * Replaced by a new instance on every searchHistoryAction call; history deletes and keyword
     * searches go through whichever instance was built last.
     */
    private CourseManager mCourseManager;
    private View mSearchView;
    private CoursewareResourceListFragment mResourceListFragment;
    /**
     * Must be set before the fragment's requestListData, because getCourseList and
     * getLessonPlansList read it when the fragment pages in results.
     */
    private String mSearchKey; //用户检索当前内容
    /**
     * Reported with each courseware search completion event: true when the search came from
     * tapping a history tag, false when it came from the keyboard search action.
     */
    private boolean mSearchIsFromHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        // Views are bound before the presenter exists; searchHistoryAction then creates
        // mCourseManager, which later searches and deletes depend on.
        initView();
        initData();

        searchHistoryAction();
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventEnterCourseSearch();
    }

    private void initView() {
        mRlHistoryColumn = (RelativeLayout) findViewById(R.id.rl_search_column);
        mTvEmptyTip = (TextView) findViewById(R.id.tv_exception_empty_tip);
        mTvEmptyTip2 = (TextView) findViewById(R.id.tv_exception_empty_tip2);
        mBtOperate = (Button) findViewById(R.id.bt_exception_operate_btn);
        mLoadingView = findViewById(R.id.include_loadingview_search);

        initTitleBar();

        initSearchBar();

        initTagView();

        initResourceListView();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.showRightButton(false);
        mTitleBar.showLeftButton(false);
        mTitleBar.setTitle("");
        mTitleBar.showBackground(true);
        mTitleBar.showLogo(false);
    }

    private void initTagView() {
        // The "finish" label only appears while in DELETE mode.
        mTvTagDelFinish = (TextView) findViewById(R.id.tv_transferppt_finish);
        mTvTagDelFinish.setOnClickListener(this);
        mTvTagDelFinish.setVisibility(View.GONE);

        mTvTagClear = (TextView) findViewById(R.id.tv_transferppt_clear);
        mTvTagClear.setOnClickListener(this);

        mFlowLayout = (TagFlowLayout) findViewById(R.id.tfl_search_history);
        // Each tag view closes over its own term and position; the current mode decides which of
        // the two click handlers acts.
        mTagAdapter = new TagAdapter<String>(mSearchValues) {
            @Override
            public View getView(FlowLayout parent, final int position, final String s) {
                View historyItem = LayoutInflater.from(mContext).inflate(R.layout.transfer_ppt_search_history_item,
                        null, false);
                ImageView iv = (ImageView) historyItem.findViewById(R.id.iv_search_history_delete);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion works by value: the term leaves the local list, its stored
                        // history entry is deleted by the same string, and the tags are redrawn.
                        if (mSearchPresenter.getMode() == TagMode.DELETE) {
                            mSearchValues.remove(s);
                            mCourseManager.deleteRecentHistoryById(s);
                            mFlowLayout.getAdapter().notifyDataChanged();
                            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteSearchHistoryItem(s);
                        }
                    }
                });

                TextView tv = (TextView) historyItem.findViewById(R.id.tv_search_history_text);
                tv.setText(setEllipse(s, 12));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In NORMAL mode a tap hides the history and reruns the search with that
                        // term.
                        if (mSearchPresenter.getMode() == TagMode.NORMAL) {
                            setSearchHistoryBarVisibility(View.GONE);
                            mFlowLayout.setVisibility(View.GONE);
                            // Position indexes into mSearchValues as it was when this view was
                            // rendered; it matches s while the list is unchanged since the last
                            // redraw.
                            mSearchKey = mSearchValues.get(position);
                            // The list is reset, then reloaded; the reload calls back into
                            // getCourseList, which reads the mSearchKey set just above.
                            mResourceListFragment.resetListData();
                            mResourceListFragment.requestListData();
                            mResourceListFragment.clearTabBadge();

                            // Setting the text here does not change focus, so the focus listener
                            // that clears the field is not triggered.
                            mEtSearch.setText(mSearchKey);
                            mEtSearch.setSelection(mSearchKey.length());
                            hideKeyboard();
                            mSearchIsFromHistory = true;
                            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventStartCourseSearch();
                        }
                    }
                });
                // INVISIBLE rather than GONE keeps the icon's space, so a tag has the same size in
                // both modes.
                if (mSearchPresenter.getMode() == TagMode.NORMAL) {
                    iv.setVisibility(View.INVISIBLE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                }
                return historyItem;
            }
        };
        mFlowLayout.setAdapter(mTagAdapter);
    }

    private void initSearchBar() {
        mSearchView = findViewById(R.id.local_course_search);
        mEtSearch = (EditText) mSearchView.findViewById(R.id.et_transferppt_search);
        mEtSearch.requestFocus();
        // Every touch on the field reloads the history tags. Returning false lets the EditText
        // still handle the touch for focus and cursor placement.
        mEtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //绑定历史记录
                searchHistoryAction();
                return false;
            }
        });
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties the field and leaves delete mode, so the user starts a
                // fresh query.
                if (hasFocus) {
                    mEtSearch.setText("");
                    closeTagDelMode();
                }
            }
        });
        mEtSearch.setOnEditorActionListener(mOnEditorActionListener);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // All three phases update the clear icon; beforeTextChanged sees the old text, and
                // the later calls leave the icon matching the new text.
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

        mTvCancel = (TextView) mSearchView.findViewById(R.id.tv_transferppt_search_cancel);
        mTvCancel.setOnClickListener(this);

        mIvDelete = (ImageView) mSearchView.findViewById(R.id.iv_transferppt_delete);
        // Hidden until the field holds text; setDeleteState toggles it afterwards.
        mIvDelete.setVisibility(View.GONE);
        mIvDelete.setOnClickListener(this);
    }

    private void initResourceListView() {
        mResourceListFragment = (CoursewareResourceListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.resource_list_fragment);
        // Result tabs stay hidden until a search runs; getCourseList and getLessonPlansList show
        // them.
        mResourceListFragment.setTabViewVisibility(View.GONE);
    }

    private void initData() {
        mSearchPresenter = new CourseSearchPresenter(this);
    }

    @Override
    public void onClick(View view) {

        // The keyboard is dismissed for every click, before the branch is chosen.
        hideKeyboard();
        int i = view.getId();
        if (i == R.id.tv_transferppt_search_cancel) {
            // finish runs 100 ms later on the main thread, after the keyboard hide call above. The
            // cancel event is logged immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventCancelCourseSearch();

        } else if (i == R.id.iv_transferppt_delete) {
            mEtSearch.setText("");
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventClearCourseSearch();

        } else if (i == R.id.tv_transferppt_clear) {
            // The button's label acts as its state. When it reads the delete string, the tags
            // enter DELETE mode and the label becomes clear-all. When it already reads clear-all,
            // every term is wiped. The label goes back to the delete string whenever the mode
            // returns to NORMAL.
            if (mTvTagClear.getText().equals(mContext.getString(R.string.global_delete))) {
                mEtSearch.clearFocus();
                mSearchPresenter.setMode(TagMode.DELETE);
                mTvTagClear.setText(R.string.transferppt_clear_all);
                mTvTagDelFinish.setVisibility(View.VISIBLE);
                mFlowLayout.getAdapter().notifyDataChanged();
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteSearchHistoryStart();
            } else {
                // Logged before deleteAllHistoryData empties mSearchValues, so the event receives
                // the full list of removed terms.
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteAllSearchHistory(mSearchValues);
                deleteAllHistoryData();
                mFlowLayout.onChanged();
                setSearchHistoryBarVisibility(View.GONE);
                // Restores the label and mode together so the next tap enters DELETE mode again.
                mTvTagClear.setText(R.string.global_delete);
                mTvTagDelFinish.setVisibility(View.GONE);
                mSearchPresenter.setMode(TagMode.NORMAL);
            }

        } else if (i == R.id.tv_transferppt_finish) {
            closeTagDelMode();
            DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventDeleteSearchHistoryComplete();

        } else if (i == R.id.et_transferppt_search) {
            closeTagDelMode();
            mEtSearch.requestFocus();
            showKeyboard();

        }

    }

    /**
     * Does nothing in NORMAL mode. In DELETE mode it refocuses the field, which also empties it
     * through the focus listener if focus was not already held, and redraws the tags without
     * delete icons.
     */
    private void closeTagDelMode() {

        if (mSearchPresenter.getMode() == TagMode.DELETE) {
            mEtSearch.requestFocus();
            mSearchPresenter.setMode(TagMode.NORMAL);
            mTvTagClear.setText(R.string.global_delete);
            mTvTagDelFinish.setVisibility(View.GONE);
            mFlowLayout.getAdapter().notifyDataChanged();
        }
    }

    private void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
    }

    private void showKeyboard() {
        // 显示软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setDeleteState(CharSequence s) {

        // A null or empty sequence hides the clear icon; any character shows it.
        if (s != null && s.length() > 0)
            mIvDelete.setVisibility(View.VISIBLE);
        else
            mIvDelete.setVisibility(View.GONE);
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is handled and consumed; other editor actions return
            // false and keep their default behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeTagDelMode();
                mSearchKey = mEtSearch.getText().toString();

                // With an empty key a warning toast is shown instead of a search. The history is
                // still hidden and the start event is still logged below.
                if (mSearchKey == null || mSearchKey.length() <= 0) {
                    ToastHelper.showCustomToast(mContext, mContext.getResources()
                            .getString(R.string.transferppt_search_empty), R.drawable.toast_warning);
                } else {
                    // Counts the stored terms that differ from the key; the key is new only if all
                    // of them differ. Example: [a, b] with key b gives 1, not 2, so nothing is
                    // added. With key c it gives 2, so c is appended. An empty list gives 0 == 0,
                    // so the key is appended.
                    int diffNum = 0;
                    for (String value : mSearchValues) {
                        if (!value.equals(mSearchKey)) {
                            diffNum++;
                        }
                    }
                    if (mSearchValues.size() == diffNum) {
                        // The term is added only to the local list here; no CourseManager call
                        // stores it.
                        mSearchValues.add(mSearchKey);
                    }
                    mFlowLayout.getAdapter().notifyDataChanged();
                    mResourceListFragment.resetListData();
                    mResourceListFragment.requestListData();
                    mResourceListFragment.clearTabBadge();
                }
                setSearchHistoryBarVisibility(View.GONE);
                mFlowLayout.setVisibility(View.GONE);
                hideKeyboard();
                mSearchIsFromHistory = false;
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventStartCourseSearch();
                return true;
            }
            return false;
        }
    };

    /**
     * Strings of 24 or more characters become the first len characters, "...", then the last len
     * characters. For example, a 30-character string with len 12 keeps indices 0–11 and 18–29.
     * Shorter strings are returned unchanged. The substrings stay in range only while len is at
     * most 24.
     */
    private String setEllipse(String searchStr, int len) {

        StringBuilder sb = new StringBuilder();

        int length = searchStr.length();
        String firstStr, lastStr;
        if (length >= 24) {
            firstStr = searchStr.substring(0, len);
            lastStr = searchStr.substring(length - len, length);
            sb.append(firstStr).append("...").append(lastStr);
        } else {
            sb.append(searchStr);
        }

        return sb.toString();
    }

    private void searchHistoryAction() {
        // Each call builds a fresh manager before requesting recent history.
        mCourseManager = new CourseManager.Builder(this).setUcHost(HOST).builder();
        mCourseManager.fromRecentHistory(new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                // A null response changes nothing. A null bean keeps the current tags but still
                // re-evaluates visibility from them.
                if (course != null) {
                    if (course.getBean() != null) {
                        // Unchecked cast: the bean is assumed to be a list of search terms.
                        mOrigValues = (List<String>) course.getBean();
                        mSearchValues.clear();
                        mSearchValues.addAll(mOrigValues);
                    }

                    // With history present, the tags take the place of the results list and any
                    // exception message. With none, only the history bar is hidden.
                    if (!mSearchValues.isEmpty()) {
                        setSearchHistoryBarVisibility(View.VISIBLE);
                        mFlowLayout.setVisibility(View.VISIBLE);
                        mResourceListFragment.hideListView();
                        hideExceptionView();
                    } else {
                        setSearchHistoryBarVisibility(View.GONE);
                    }

                    mTagAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onFailed(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void deleteAllHistoryData() {
        // Each stored entry is deleted by value. The local list is cleared only after the loop, so
        // it is not modified while being iterated.
        for (String value : mSearchValues) {
            mCourseManager.deleteRecentHistoryById(value);
        }
        mSearchValues.clear();
    }

    @Override
    public void showLoadingView() {
        // Clears the list and exception views first so only the spinner shows.
        hideAllView();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Showing the history bar hides the result tabs, but hiding the bar does not bring them back;
     * the search callbacks do that.
     */
    private void setSearchHistoryBarVisibility(int visibility) {
        mRlHistoryColumn.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mResourceListFragment.setTabViewVisibility(View.GONE);
        }
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    private void showExceptionPage(Constant.PAGE_STATE pagestate, final String key) {
        // Empty results and failures share one message that embeds the key. The network state adds
        // a button that opens wireless settings. Any other state only clears the views.
        hideAllView();
        if (pagestate == Constant.PAGE_STATE.PAGE_STATE_EMPTY_COURSE //当搜索结果是空的时候
                || pagestate == Constant.PAGE_STATE.PAGE_STATE_FAILURE) {

            mTvEmptyTip.setVisibility(View.VISIBLE);
            mTvEmptyTip2.setVisibility(View.VISIBLE);
            mBtOperate.setVisibility(View.GONE);

            // Formatting the key into the string resource is wrapped so a formatting error leaves
            // the previous text instead of crashing.
            try {
                mTvEmptyTip.setText(getString(R.string.courseware_search_empty, key));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_ppt_empty, 0, 0);
            mTvEmptyTip2.setText(getString(R.string.courseware_search_tip));
        } else if (pagestate == Constant.PAGE_STATE.PAGE_STATE_NETWORK) {
            mTvEmptyTip.setVisibility(View.VISIBLE);
            mTvEmptyTip2.setVisibility(View.VISIBLE);
            mBtOperate.setVisibility(View.VISIBLE);

            mTvEmptyTip.setText(R.string.courseware_no_network_tip1);
            mTvEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_courseware_chapter_net_fail, 0, 0);
            mTvEmptyTip2.setText(R.string.courseware_no_network_tip2);
            mBtOperate.setText(R.string.courseware_setting);

            // Tags the button with the state it was configured for.
            mBtOperate.setTag(Constant.PAGE_STATE.PAGE_STATE_NETWORK);
            mBtOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到设置页
                    try {
                        // No activity may handle the settings intent, so the
                        // ActivityNotFoundException this would throw is caught.
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void hideExceptionView() {
        // Each exception view is hidden only if currently visible.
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
        // Only an OK result for this request code triggers syncing cached online resources to the
        // cloud; everything else only reaches super.
        if (requestCode == 242 && resultCode == RESULT_OK) {
            mResourceListFragment.syncCacheOnlineResourceToCloud();
        }
    }

    private void hideAllView() {
        // Hides loading, the exception views and the fragment's list together; it is used before
        // showing loading or an exception page.
        hideLoading();
        hideExceptionView();
        mResourceListFragment.hideListView();
    }

    @Override
    public void onListScrollChanged(int vId, int scrollY, boolean isFirstScroll, boolean isDragging) {
    }

    @Override
    public void onShowExceptionView(Constant.PAGE_STATE pageStatus) {
        // Passes the current key so the empty message names the term that was searched.
        showExceptionPage(pageStatus, mSearchKey);
    }

    @Override
    public void onHideLoadingView() {
        hideLoadingView();
    }

    @Override
    public void onShowLoadingView() {
        showLoadingView();
    }

    @Override
    public void getCourseList(int offset, int limit, LcmsCourseManager.SimpleCourseCallBack callback) {
        // Called by the fragment while loading pages; it shows the tabs because results are now
        // being fetched.
        mResourceListFragment.setTabViewVisibility(View.VISIBLE);
        //手机PPT课件查询
        CallbackWrapper callBackWrapper = new CallbackWrapper(callback);
        // Only courseware searches set the flag, so completion events are logged for these and not
        // for lesson-plan searches.
        callBackWrapper.setIsBuryPoint(true);
        mCourseManager.getKeyworldFromPPT(mSearchKey, offset, limit, callBackWrapper);
    }

    @Override
    public void getLessonPlansList(int offset, int limit, LcmsCourseManager.SimpleCourseCallBack callback) {
        mResourceListFragment.setTabViewVisibility(View.VISIBLE);
        // Same key and paging as courseware, but the wrapper logs no analytics.
        mCourseManager.getLessonPlansByKeyword(mSearchKey, offset, limit, new CallbackWrapper(callback));
    }

    @Override
    public void refreshCoursewareCount(int length) {

    }

    @Override
    public void refreshLessonPlansCount(int length) {

    }

    @Override
    public void onHideAllView() {
        hideAllView();
    }

    @Override
    public void onTabItemSelectChange(byte selectIndex) {
        PPTLibraryDataHelper.ResourceType selectResType = null;
        // Index 1 maps to courseware and 2 to lesson plans; any other index sends null to the
        // switch-type event.
        if (selectIndex == 1) {
            selectResType = PPTLibraryDataHelper.ResourceType.COURSE;
        } else if (selectIndex == 2) {
            selectResType = PPTLibraryDataHelper.ResourceType.LESSON_PLANS;
        }
        DataAnalysisHelper.getInstance().getPptLibraryDataHelper().eventCourseSearchSwitchType(selectResType);
    }

    @Override
    public void onItemSwipeMenuOpen(PPTCouseInfo info) {

    }

    @Override
    public void onItemSwipeMenuClose(PPTCouseInfo info) {

    }

    @Override
    public void onResourceItemClick(ResourceType resType) {

    }

    /**
     * Forwards every callback to the fragment's callback when one is given. When flagged, it also
     * logs search completion using mSearchKey and mSearchIsFromHistory as they are at response
     * time, not at request time.
     */
    private class CallbackWrapper implements LcmsCourseManager.CourseCallBack {
        private LcmsCourseManager.CourseCallBack mCallBack;
        private boolean mIsBuryPoint = false;

        public CallbackWrapper(LcmsCourseManager.CourseCallBack callBack) {
            this.mCallBack = callBack;
        }

        public void setIsBuryPoint(boolean isBuryPoint) {
            this.mIsBuryPoint = isBuryPoint;
        }

        @Override
        public void onSuccess(JsonRpc course) {
            // The fragment is notified before the event is logged, so analytics cannot delay the
            // list update.
            if (mCallBack != null) {
                mCallBack.onSuccess(course);
            }
            if (mIsBuryPoint) {
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().
                        eventCompleteCourseSearch(true, "", mSearchKey, mSearchIsFromHistory, course);
            }
        }

        @Override
        public void onCanceled() {
            if (mCallBack != null) {
                mCallBack.onCanceled();
            }
        }

        @Override
        public void onFailed(Throwable t) {
            if (mCallBack != null) {
                mCallBack.onFailed(t);
            }
            if (mIsBuryPoint) {
                // A failure is logged as unsuccessful with no result payload.
                DataAnalysisHelper.getInstance().getPptLibraryDataHelper().
                        eventCompleteCourseSearch(false, "", mSearchKey, mSearchIsFromHistory, null);
            }
        }

        @Override
        public void onComplete() {
            // Completion is only forwarded; unlike success and failure, it logs nothing.
            if (mCallBack != null) {
                mCallBack.onComplete();
            }
        }
    }

}
