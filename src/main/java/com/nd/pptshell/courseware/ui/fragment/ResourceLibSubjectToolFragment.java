/*
 * Shows the teaching-tool list in the resource library. initData, a network-change event or a
 * chapter-change event starts requestSubjects, which loads the subject list off the main thread
 * and takes the code of the subject named "语文" under a key containing "zh". It then passes that
 * code to requestSubjectTools, keeps only the first tool named "拼音拼读" and puts it into the
 * recycler adapter. Both requests are held as Subscriptions, cancelled before each new subject
 * request and on destroy. Clicking an item opens a tool web page after a traffic notice, and the
 * more button opens a share dialog.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.LoadUrl4SubjectToolActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.subjecttool.Subject;
import com.nd.pptshell.commonsdk.bean.subjecttool.SubjectTool;
import com.nd.pptshell.commonsdk.dao.impl.SubjectToolDao;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibBaseAdapter;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibSubjectToolAdapter;
import com.nd.pptshell.courseware.ui.util.ResourceLibraryUtils;
import com.nd.pptshell.courseware.ui.view.LoadMoreRecyclerView;
import com.nd.pptshell.courseware.ui.view.ResourceLibSubtypeTabView;
import com.nd.pptshell.event.ChapterChangeEvent;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.tools.collection.ResourceLibraryDataHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.WifiConditionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 资源库 —— 教学工具页面
 */
public class ResourceLibSubjectToolFragment extends ResourceLibBaseFragment {

    private final static String TAG = "ResourceLibSubjectToolFragment";

    /**
     * Hidden in initView and not used again here, because this page has a single list with no
     * secondary tabs.
     */
    private ResourceLibSubtypeTabView mSubtypeTabView;

    /**
     * The RecyclerView and its adapter are created once in initView, and each successful tool
     * response refreshes the adapter.
     */
    private LoadMoreRecyclerView mSubjectToolRecyclerView;
    private ResourceLibSubjectToolAdapter mSubjectToolAdapter;

    /**
     * Created on first use by getSubjectToolDao, then reused for every request.
     */
    private SubjectToolDao mSubjectToolDao;

    /**
     * Kept so cancelRequests can stop a running request; the tools subscription is only set from
     * inside the subjects callback.
     */
    private Subscription mSubjectsSubscription;
    private Subscription mSubjectToolsSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_lib_subjecttool;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before the base class tears down keeps pending callbacks from running and
        // touching this fragment's views after it is destroyed.
        cancelRequests();
        super.onDestroy();
    }

    /**
     * Each field is nulled after unsubscribing, so repeated calls do nothing extra.
     */
    private void cancelRequests() {
        if (mSubjectsSubscription != null) {
            mSubjectsSubscription.unsubscribe();
            mSubjectsSubscription = null;
        }
        if (mSubjectToolsSubscription != null) {
            mSubjectToolsSubscription.unsubscribe();
            mSubjectToolsSubscription = null;
        }
    }

    /**
     * Left empty since this page has no sub tabs to switch.
     */
    @Override
    public void switchTabPage(int subTabIndex) {

    }

    /**
     * Left empty; this page syncs no cached resources.
     */
    @Override
    public void syncCacheOnlineResourceToCloud() {

    }

    @Override
    protected void initView() {
        mSubtypeTabView = (ResourceLibSubtypeTabView) findViewById(R.id.tab_secondary);
        mSubtypeTabView.setVisibility(View.GONE);

        mSubjectToolRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_subject_tool);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSubjectToolRecyclerView.setLayoutManager(layoutManager);
        // Load-more is turned on but marked no-more at once, because requestSubjectTools fetches
        // up to 2000 items in one call and never asks for a second page.
        mSubjectToolRecyclerView.setLoadMoreEnable(true);
        mSubjectToolRecyclerView.setFootViewText(getString(R.string.courseware_loading),
                getString(R.string.subject_tool_tip_in_construction));
        mSubjectToolRecyclerView.setNoMore(true);

        // The adapter starts with an empty list and is filled by refreshData once tools arrive.
        mSubjectToolAdapter = new ResourceLibSubjectToolAdapter(getActivity(),
                NdrResourceType.SUBJECTTOOLS, new ArrayList<SubjectTool>());
        mSubjectToolAdapter.setOnItemClickListener(new OnResourceItemClickListener());
        mSubjectToolRecyclerView.setAdapter(mSubjectToolAdapter);
        mSubjectToolRecyclerView.setNestedScrollingEnabled(true);
    }

    @Override
    protected void initData() {
        // A search page does not load the tool list by itself.
        if (!isSearchPage()){
            showLoadingLayout();
            requestSubjects();
        }

    }

    /**
     * Public entry point that also serves as the reload path for network and chapter events; it
     * resets the list, then chains the subject request into the tool request.
     */
    public void requestSubjects() {
        // When offline, only the network-error layout is shown and nothing is cancelled or reset.
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            showNetworkErrorLayout();
            return;
        }

        showLoadingLayout();

        // Null-checked because the adapter exists only after initView has run.
        if (mSubjectToolAdapter != null) {
            mSubjectToolAdapter.reset();
        }

        // Cancels both earlier requests, so a late reply for a previous chapter cannot overwrite
        // the list for the current one.
        cancelRequests();
        mSubjectsSubscription = getSubjectToolDao().getSubjects()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Subject.SubjectList>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingLayout();
                        Log.e(TAG, "requestSubjects error：\n" + e.getMessage());
                        mSubjectToolRecyclerView.setVisibility(View.GONE);
                        showEmptyLayout();
                    }

                    @Override
                    public void onNext(Subject.SubjectList subjectList) {
                        hideLoadingLayout();
                        // A null list, null items or an empty list all end in the empty layout,
                        // and no tool request is made.
                        if (subjectList == null || subjectList.items == null || subjectList.items.size() <= 0) {
                            mSubjectToolRecyclerView.setVisibility(View.GONE);
                            showEmptyLayout();
                            return;
                        }

                        //寻找中文code
                        String subjectCode = "";
                        // Stays null unless a subject named "语文" has a non-empty code map, and in
                        // that case subjectCode remains "".
                        Map<String, String> codeMap = null;
                        for (Subject subject : subjectList.items) {
                            if (subject == null)
                                continue;
                            if ("语文".equals(subject.name) && subject.code != null && subject.code.size() > 0) {
                                codeMap = subject.code;
                                break;
                            }
                        }
                        if (codeMap != null) {
                            for (Map.Entry<String, String> entry : codeMap.entrySet()) {
                                // The first entry whose key contains "zh" wins, e.g. a key "zh-CN"
                                // matches. Which entry comes first depends on the map's iteration
                                // order.
                                if (entry.getKey().contains("zh")) {
                                    subjectCode = entry.getValue();
                                    break;
                                }
                            }
                        }

                        // The language is passed with hyphens replaced by underscores, e.g.
                        // "zh-CN" becomes "zh_CN". The chapter id is the chapter path, and offset
                        // 0 with limit 2000 takes the whole list in one page.
                        requestSubjectTools(""
                                , getLanguage().replace("-", "_")
                                , "35"
                                , subjectCode
                                , "zh"
                                , getChapterId()
                                , null
                                , null
                                , null
                                , 0
                                , 2000);
                    }
                });
    }

    /**
     * Sends its parameters unchanged to SubjectToolDao.getPreparedState on the io scheduler and
     * delivers the result on the main thread; the Subscription is stored so cancelRequests can
     * stop it.
     */
    public void requestSubjectTools(String areaCode, String language, String winVersion
            , String subjectCode, String subjectArea, String chapterPath, String groupLeteracyEnable, String includeCommon
            , String knowledgeLabelIds, Integer offset, Integer limit) {
        mSubjectToolsSubscription = getSubjectToolDao().getPreparedState(areaCode, language, winVersion, subjectCode, subjectArea,
                chapterPath, groupLeteracyEnable, includeCommon, knowledgeLabelIds, offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubjectTool.SubjectToolList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "requestSubjectTools error：\n" + e.getMessage());
                        mSubjectToolRecyclerView.setVisibility(View.GONE);
                        showEmptyLayout();
                    }

                    @Override
                    public void onNext(SubjectTool.SubjectToolList response) {
                        // The content layout is shown whenever the server returns items, even if
                        // filterSubjectTools then keeps none, and in that case the adapter is
                        // refreshed with an empty list.
                        if (response != null && response.items != null && response.items.size() > 0) {
                            showContentLayout();
                            mSubjectToolRecyclerView.setVisibility(View.VISIBLE);
                            List<SubjectTool> data = filterSubjectTools(response.items);
                            mSubjectToolAdapter.refreshData(data);

                        } else {
                            mSubjectToolRecyclerView.setVisibility(View.GONE);
                            showEmptyLayout();
                        }
                    }
                });
    }

    // keeps only the first tool named "拼音拼读"
    private List<SubjectTool> filterSubjectTools(List<SubjectTool> data){
        // A new list is built, so the response list itself is never modified, and null or empty
        // input gives an empty list.
        List<SubjectTool> newList = new ArrayList<>();

        if (data == null || data.size()<=0){
            return newList;
        }

        for (SubjectTool st : data){
            if ("拼音拼读".equals(st.toolName)){
                newList.add(st);
                break;
            }
        }

        return newList;
    }

    /**
     * Lazily creates one DAO per fragment instance.
     */
    private SubjectToolDao getSubjectToolDao() {
        if (mSubjectToolDao == null) {
            mSubjectToolDao = new SubjectToolDao();
        }
        return mSubjectToolDao;
    }

    /**
     * Adapter callbacks for tapping a tool and for its more button; both act only when
     * ClickResponseHelper.onClick returns true.
     */
    private class OnResourceItemClickListener implements ResourceLibBaseAdapter.OnItemClickListener<SubjectTool> {

        @Override
        public void onClickItem(View view, NdrResourceType resType, final SubjectTool subjectTool) {
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                //应用内跳转
                final String baseUrl = LocaleAnalysis.getInstance().getCurrentState().SUBJECT_TOOL_SUPPORT;
                if (subjectTool != null && !TextUtils.isEmpty(baseUrl)) {


                    // The page is opened only from confirm, i.e. after the user accepts the
                    // traffic notice built from the subject-tool category name.
                    DownloadController.previewWidthNotice(getContext(), new DownloadController.Callback() {
                        @Override
                        public void confirm() {
                            // A base that already has a query gets "&", otherwise "?". For
                            // example, a base ending in "/tool" becomes
                            // "/tool?toolKey=K&resourceId=C", with K the tool key and C the
                            // chapter id.
                            StringBuilder sb = new StringBuilder(baseUrl)
                                    .append(baseUrl.contains("?") ? "&" : "?");
                            sb.append("toolKey=").append(subjectTool.toolKey);
                            sb.append("&resourceId=").append(getChapterId());

                            // The activity gets the full URL plus the tool id, name, preview image
                            // URL, key and chapter id.
                            LoadUrl4SubjectToolActivity.start(getActivity(), subjectTool.id, subjectTool.toolName,
                                    sb.toString(), ResourceLibraryUtils.getSubjectToolPreviewUrl(subjectTool),
                                    subjectTool.toolKey, getChapterId());
                            // Records the click with the tool key after the page start call.
                            ResourceLibraryDataHelper.onEventSubjectTool(EnumEvent.EVENT_RESOURCE_LIB_SUBJECTTOOL_ITEM_CLICK
                                    , subjectTool.toolKey, "");
                        }
                    }, getString(R.string.resource_preview_traffic_tips, getString(R.string.resource_category_subject_tool)));


                }
            }
        }

        @Override
        public void onClickMore(View view, final NdrResourceType resType, final SubjectTool subjectTool) {
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                // 分享
                if (subjectTool != null) {
                    // The share data includes a local path derived from the tool's URL and the
                    // current chapter id.
                    ShareBean shareBean = new ShareBean();
                    shareBean.setId(subjectTool.id);
                    shareBean.setTitle(subjectTool.toolName);
                    shareBean.setResType(resType.getValue());
                    shareBean.setPath(DownloadController.getPathByUrl(subjectTool.url));
                    shareBean.setThumbUrl(ResourceLibraryUtils.getSubjectToolPreviewUrl(subjectTool));
                    shareBean.setToolKey(subjectTool.toolKey);
                    shareBean.setChapterId(getChapterId());

                    // Both click listeners are empty, so the dialog's own handling is all that
                    // happens on those buttons.
                    ShareDialogHelper.showShareDialog(getActivity()
                            , shareBean
                            , false
                            , true
                            , true
                            , false
                            , false
                            , false
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                    // The share analytics event fires once the dialog has been requested, not when
                    // a share finishes.
                    ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_SUBJECTTOOL_PREVIEW_MORE);
                }
            }
        }
    }

    /**
     * Because the subscription is sticky, the latest posted network event is also delivered when
     * this subscriber registers, so registration alone can start a load.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateChangeEvent event) {
        // Only reachability is checked, not the kind of network.
        if (WifiConditionUtils.isNetAvailable(getContext())) {
            showLoadingLayout();
            requestSubjects();

        } else {
            showNetworkErrorLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChapterChangeEvent event) {
        // Events with no chapter are ignored, so the current list is kept.
        if (event == null || event.lcmsChapter == null)
            return;
        Log.d(TAG, "收到章节切换事件：" + event.lcmsChapter.getTitle());

        // Reloads from the subject list, which also cancels any request still running for the
        // previous chapter.
        requestSubjects();
    }
}
