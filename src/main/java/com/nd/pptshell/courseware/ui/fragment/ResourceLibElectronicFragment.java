/*
 * Shows e-book resources from the resource DAO in a paged list, 20 per request, filtered by the
 * grade, subject and material tags held in Constant. Each page goes through a per-resource catalog
 * lookup: only resources whose catalog has an entry named Constant.chapterName are kept, and each
 * kept one gets an ordered slide preview map. requestAllData clears the list, the adapter and
 * mNextOffset before the first page, and the load-more listener calls requestData for the
 * following pages, so the two share that offset. Event-bus events reload or redraw the list, and
 * item clicks open either a preview behind a traffic notice or a share dialog.
 */
package com.nd.pptshell.courseware.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.R;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequestBody;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.ndr.ResourceCatalog;
import com.nd.pptshell.commonsdk.dao.impl.NdrResourceDao;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.ui.activity.PicturePreviewActivity;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibBaseAdapter;
import com.nd.pptshell.courseware.ui.adapter.ResourceLibElectronicAdapter;
import com.nd.pptshell.courseware.ui.util.ResourceLibraryUtils;
import com.nd.pptshell.courseware.ui.view.LoadMoreRecyclerView;
import com.nd.pptshell.event.ChapterChangeEvent;
import com.nd.pptshell.event.CoursewareRefreshEvent;
import com.nd.pptshell.event.NetworkStateChangeEvent;
import com.nd.pptshell.share.courseware.MoreOperateOptions;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.WifiConditionUtils;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 资源库电子教材tab fragment
 *
 */

public class ResourceLibElectronicFragment extends ResourceLibBaseFragment {
    /**
     * Drives paging: its load-more listener calls requestData, and each result or error calls
     * setLoadMoreComplete so the view can trigger again.
     */
    private LoadMoreRecyclerView mDataRecyclerView;
    private ResourceLibElectronicAdapter mDataAdapter;
    private NdrResourceDao mNdrResourceDao;
    // Server offset of the next page: rows dropped for a missing catalog still count.
    private int mNextOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_lib_electronic;
    }

    @Override
    protected void initView() {
        mDataRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_data);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mDataRecyclerView.setLayoutManager(layoutManager);
        mDataRecyclerView.setLoadMoreEnable(true);
        mDataRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });

        // Starts empty; onNext fills it through refreshData for a first page or appendData for
        // later pages.
        mDataAdapter = new ResourceLibElectronicAdapter(getActivity(), NdrResourceType.EBOOKS, new ArrayList<>());
        mDataAdapter.setOnItemClickListener(new OnResourceItemClickListener());
        mDataRecyclerView.setAdapter(mDataAdapter);
        mDataRecyclerView.setNestedScrollingEnabled(true);
    }

    @Override
    protected void initData() {
        // On the search page data loads only once a keyword exists; every other page loads at once
        // when the network is available.
        if (!isSearchPage() || !TextUtils.isEmpty(getSearchKeyword())) {
            if (WifiConditionUtils.isNetAvailable(getContext())) {
                showLoadingLayout();
                requestAllData();
            } else {
                showNetworkErrorLayout();
            }
        }
    }

    /**
     * No-op for this tab.
     */
    @Override
    public void switchTabPage(int resourceLibItemType) {
    }

    /**
     * No-op for this tab.
     */
    @Override
    public void syncCacheOnlineResourceToCloud() {
    }

    /**
     * Created on first use and reused for both the page request and every catalog request.
     */
    private NdrResourceDao getNdrResourceDao() {
        if (mNdrResourceDao == null)
            mNdrResourceDao = new NdrResourceDao();
        return mNdrResourceDao;
    }

    /**
     * Order matters here: the view, the offset and the adapter are all reset before the request,
     * so a reload after a chapter change starts a new list at offset 0 instead of continuing the
     * old one.
     */
    public void requestAllData() {
        if (!WifiConditionUtils.isNetAvailable(getContext())) {
            showNetworkErrorLayout();
        } else {
            mDataRecyclerView.reset();
            mNextOffset = 0;
            if (mDataAdapter != null) {
                mDataAdapter.reset();
            }
            showLoadingLayout();
            requestData();
        }
    }

    private void requestData() {
        // A new request body is built for each page, so only mNextOffset carries state between
        // calls.
        NdrRequestBody request = new NdrRequestBody();
        request.setLanguage("zh-CN,en-US,zh-HK");
        // The offset counts every resource the server returned on earlier pages, including those
        // dropped for a missing catalog. requestAllData resets it so that a fresh load starts at
        // offset 0.
        request.setOffset(mNextOffset);
        request.setLimit(20);
        request.setInclude("TI,TAG,CP,REL");
        // Sorts descending by the cp_long value whose key is ppt_sort.
        request.setOrder("resource_container.cp_long.value desc join(resource_container.cp_long.key eq 'ppt_sort')");
        // getFilter reads Constant each time it is called, so changed grade or material paths take
        // effect on the next page request.
        request.setFilter(getFilter());

        //1.请求教材资源包
        getNdrResourceDao()
                .getNdrResource("0", request)
                //2.解析资源列表
                .flatMap(new Func1<NdrResource.NdrResourceList, Observable<NdrResource>>() {
                    @Override
                    public Observable<NdrResource> call(NdrResource.NdrResourceList ndrResourceList) {
                        // Turns one page into a stream of single resources so that each one can
                        // get its own catalog lookup.
                        return Observable.from(ndrResourceList.getItems());
                    }
                })
                //3.过滤电子教材资源目录
                .flatMap(new Func1<NdrResource, Observable<NdrResource>>() {
                    @Override
                    public Observable<NdrResource> call(NdrResource resource) {
                        // One catalog request per resource. flatMap merges the inner results, so
                        // the final list need not keep the server's order.
                        Observable<List<ResourceCatalog>> observable = getNdrResourceDao()
                                .getResourceCatalog(NdrResourceType.EBOOKS.getValue(), resource.getId());
                        // zip pairs the resource with its catalog list and emits exactly one value
                        // per resource, either the resource or null.
                        return Observable.zip(Observable.just(resource), observable,
                                new Func2<NdrResource, List<ResourceCatalog>, NdrResource>() {
                                    @Override
                                    public NdrResource call(NdrResource resource, List<ResourceCatalog> catalogList) {
                                        ResourceCatalog catalog = ResourceLibraryUtils
                                                .getCatalogByName(Constant.chapterName, catalogList);
                                        if (catalog == null) {
                                            // Null is emitted instead of dropping the item so the
                                            // page still counts it. For example, a page of 20 with
                                            // 3 resources lacking the chapter catalog reaches
                                            // onNext as 20 entries, 3 of them null.
                                            resource = null;
                                        } else {
                                            List<String> dentryIdList = new ArrayList<>();
                                            ResourceLibraryUtils.getDentryIdListFromCatalog(dentryIdList, catalog);
                                            Map<String, String> previewMap = new LinkedHashMap<>();
                                            for (int i = 0; i < dentryIdList.size(); i++) {
                                                // Keys follow the catalog's dentry order, and
                                                // LinkedHashMap keeps that order. For example, three
                                                // dentry ids give Slide1, Slide2 and Slide3.
                                                previewMap.put("Slide" + (i + 1),
                                                        ResourceLibraryUtils.getUrlByDentryId(dentryIdList.get(i)));
                                            }
                                            resource.setPreview(previewMap);
                                        }
                                        return resource;
                                    }
                                });
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NdrResource>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mNextOffset is not advanced on error, so the next load-more asks for the
                        // same page again. Existing content stays visible unless the network is
                        // down.
                        hideLoadingLayout();
                        mDataRecyclerView.setLoadMoreComplete();
                        if (!WifiConditionUtils.isNetAvailable(ResourceLibElectronicFragment.this.getContext())) {
                            showNetworkErrorLayout();
                        }
                    }

                    @Override
                    public void onNext(List<NdrResource> list) {
                        hideLoadingLayout();
                        // Resources without the chapter catalog come back as null from the zip
                        // step and are dropped here. The page size is taken before that, so the
                        // last-page check counts every resource the server returned.
                        int pageSize = list.size();
                        mNextOffset += pageSize;
                        // Collections.singleton(null) lets removeAll strip every null entry in one
                        // call.
                        list.removeAll(Collections.singleton(null));
                        if (!CollectionUtils.isEmpty(list)) {
                            // isLoadingMore tells a follow-up page, which is appended, from a
                            // first page, which replaces the adapter data.
                            if (mDataRecyclerView.isLoadingMore()) {
                                mDataAdapter.appendData(list);
                                mDataRecyclerView.setLoadMoreComplete();
                            } else {
                                mDataAdapter.refreshData(list);
                            }

                            // Compares the raw count, not the filtered one. For example, 20
                            // returned with 5 filtered still allows another page, while 12
                            // returned marks the end.
                            if (pageSize < 20) {
                                mDataRecyclerView.setNoMore(true);
                            }
                        } else {
                            // When nothing survives filtering, an already filled list stops
                            // paging; an empty one is cleared so the empty layout follows.
                            if (mDataAdapter.getItemCount() > 0) {
                                mDataRecyclerView.setNoMore(true);
                            } else {
                                mDataAdapter.reset();
                            }
                        }

                        // Chooses between the content and empty layouts from what the adapter now
                        // holds, not from this page alone.
                        if (mDataAdapter != null && mDataAdapter.getItemCount() > 0) {
                            showContentLayout();
                            mDataRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mDataRecyclerView.setVisibility(View.GONE);
                            showEmptyLayout();
                        }
                    }
                });
    }

    private String getFilter() {
        // The base clause limits results to the ebooks resource type; tag clauses are added after
        // it.
        StringBuilder filter = new StringBuilder("resource.id ne ''  and resource.resource_type_code eq 'ebooks'");
        // Tag clauses are added only when both grade and material paths are set. Each path segment
        // becomes one tags clause, and all are joined with "and". For example, grade "a/b",
        // subject "s" and material "c/d" give five clauses: a, b, s, c and d.
        if (Constant.gradeIdPath != null && Constant.teachingMaterialIdPath != null) {
            filter.append(" and (");
            String[] gradeTags = Constant.gradeIdPath.split("/");
            String[] subjectTags = {Constant.subjectIdPath};
            String[] materialTags = Constant.teachingMaterialIdPath.split("/");
            List<String> tagList = new ArrayList<>();
            tagList.addAll(Arrays.asList(gradeTags));
            tagList.addAll(Arrays.asList(subjectTags));
            tagList.addAll(Arrays.asList(materialTags));
            for (int i = 0; i < tagList.size(); i++) {
                filter.append(String.format("resource_container.tags eq '%s'", tagList.get(i)));
                if (i != (tagList.size() - 1)) {
                    filter.append(" and ");
                }
            }
            filter.append(")");
        }
        return filter.toString();
    }

    /**
     * Sticky, so the last posted network event is also delivered when the fragment registers,
     * which can start a load at that point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NetworkStateChangeEvent event) {
        if (WifiConditionUtils.isNetAvailable(getContext())) {
            showLoadingLayout();
            requestAllData();
        } else {
            showNetworkErrorLayout();
        }
    }

    /**
     * Only redraws the rows from data already held; nothing is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoursewareRefreshEvent event) {
        //更新全部的资源状态
        if (mDataAdapter != null) {
            mDataAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChapterChangeEvent event) {
        // Only a chapter-bearing event triggers a full reload from offset 0.
        if (event != null && event.lcmsChapter != null) {
            requestAllData();
        }
    }

    /**
     * Handles the two click targets of each row: the item itself opens a preview, the more button
     * opens sharing.
     */
    private class OnResourceItemClickListener implements ResourceLibBaseAdapter.OnItemClickListener<NdrResource> {

        @Override
        public void onClickItem(View view, NdrResourceType type, final NdrResource ndrResource) {
            // ClickResponseHelper gates rapid repeated taps; a click it rejects does nothing.
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                // The preview opens only from the confirm callback of the traffic notice, whose
                // message names the e-book category.
                DownloadController.previewWidthNotice(getContext(), new DownloadController.Callback() {
                    @Override
                    public void confirm() {
                        if (ndrResource != null) {
                            // Sharing from the preview allows only the first share target; other
                            // targets and operate actions are turned off.
                            MoreOperateOptions.ShareOptions shareOptions = MoreOperateOptions.ShareOptions.newBuilder()
                                    .wechatEnable(true)
                                    .wechatCircleEnable(false)
                                    .qqEnable(false)
                                    .moreEnable(false)
                                    .build();
                            MoreOperateOptions moreOperateOptions = MoreOperateOptions.newBuilder()
                                    .operateEnable(false)
                                    .shareEnable(true)
                                    .shareOptions(shareOptions)
                                    .build();

                            // The preview activity receives a simplified copy built for the EBOOKS
                            // type, not the raw resource.
                            SimpleNdrResource sNdr = ResourceLibraryUtils.getSimpleNdrResource(ndrResource, NdrResourceType.EBOOKS);
                            PicturePreviewActivity.start(getActivity(), sNdr, moreOperateOptions);
                        }
                    }
                }, getString(R.string.resource_preview_traffic_tips, getString(R.string.resource_category_electronic_materials)));
            }
        }

        @Override
        public void onClickMore(View view, NdrResourceType type, final NdrResource ndrResource) {
            if (ClickResponseHelper.getInstance(getContext()).onClick()) {
                if (ndrResource != null) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setId(ndrResource.getId());
                    // The title is taken from the global title map using the resource's own
                    // language as the key.
                    shareBean.setTitle(ndrResource.getGlobalTitle().get(ndrResource.getLanguage()));
                    shareBean.setResType(type.getValue());
                    // The current chapter path is split on " > " into its separate chapter names.
                    shareBean.setChapterNamePath(Constant.chapterNamePath.split(" > "));
                    shareBean.setThumbUrl(ResourceLibraryUtils.getPreviewUrl(ndrResource));

                    MoreOperateOptions.ShareOptions shareOptions = MoreOperateOptions.ShareOptions.newBuilder()
                            .wechatEnable(true)
                            .wechatCircleEnable(false)
                            .qqEnable(false)
                            .moreEnable(false)
                            .build();
                    MoreOperateOptions moreOperateOptions = MoreOperateOptions.newBuilder()
                            .operateEnable(false)
                            .shareEnable(true)
                            .shareOptions(shareOptions)
                            .build();

                    // The positional flags are passed through unchanged; their meaning is defined
                    // by ShareDialogHelper.
                    ShareDialogHelper.showShareDialog(getActivity(), shareBean, false,
                            true, true, false,
                            false, true, moreOperateOptions,
                            null, null);
                }
            }
        }
    }
}
