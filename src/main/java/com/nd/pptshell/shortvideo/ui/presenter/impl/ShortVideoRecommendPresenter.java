/*
 * Builds the recommended-video feed from NdrResourceDao queries filtered by resource type, a tag
 * and an update-time window kept in shared preferences. Normally loadRecommendVideoList runs a
 * history request for items at or after the last browsing time alongside a request for older
 * items, and merges the two replies with history first. After getNewVideoCount has seen newer
 * items, it instead requests everything up to now and resets the stored times.
 * appendRecommendVideoList pages on with the same filter, while isListLoading and isHistoryLoading
 * stop requests from overlapping and decide which reply updates the view.
 */
package com.nd.pptshell.shortvideo.ui.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.commonsdk.HttpDaoFactory;
import com.nd.pptshell.commonsdk.base.BasePresenter;
import com.nd.pptshell.commonsdk.base.RequestCallback;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequestBody;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.dao.impl.NdrResourceDao;
import com.nd.pptshell.commonsdk.enums.ExceptionType;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.shortvideo.dependency.ShortVideoDependency;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoRecommendContract;
import com.nd.pptshell.shortvideo.util.SharedPreferencesHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ShortVideoRecommendPresenter extends BasePresenter<IShortVideoRecommendContract.IShortVideoRecommendView>
        implements IShortVideoRecommendContract.IShortVideoRecommendPresenter {

    private final String TAG = getClass().getSimpleName();
    private final int LIMIT = 30;
    /**
     * Most history items placed ahead of the first page.
     */
    private final int HISTORY_LIMIT = 100;

    private Context context;
    /**
     * Items shown so far, in display order: it is cleared on each full load, history items are
     * inserted at the front and list pages appended at the end.
     */
    private List<NdrResource> recommendList;
    /**
     * offset counts only list items received under the current timeFilter, never history items, so
     * it can be sent as the server offset for the next page.
     */
    private int offset, pageSize;
    private int total;
    /**
     * Static, so a positive count seen by any instance makes the next loadRecommendVideoList of
     * any instance take the new-videos branch.
     */
    private static boolean isUpdateVideo;
    /**
     * Each flag is set while its request is in flight; each reply checks the other flag, so the
     * first page is displayed only after both requests have finished.
     */
    private boolean isListLoading;
    private boolean isHistoryLoading;
    /**
     * recentBrowsingTime bounds the history query; timeFilter is the suffix reused by every later
     * page of the current load.
     */
    private String recentBrowsingTime, timeFilter;

    public ShortVideoRecommendPresenter(Context context) {
        recommendList = new ArrayList<>();

        // view is assigned only when the context itself implements the view interface.
        if (context instanceof IShortVideoRecommendContract.IShortVideoRecommendView) {
            view = (IShortVideoRecommendContract.IShortVideoRecommendView) context;
        }
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void loadRecommendVideoList() {
        if (!NetworkUtils.isNetConnected(context)) {
            view.showExceptionView(ExceptionType.NETWORK_ERROR, null);
        } else {
            offset = 0;
            pageSize = LIMIT;
            recommendList.clear();
            String lastestTime = SharedPreferencesHelper.getPreferences(context).getString("latest_update_time", "");
            String browsingTime = SharedPreferencesHelper.getPreferences(context).getString("recent_browsing_time", "");

            StringBuilder timeSb = new StringBuilder();
            // Normal path: list items older than the last browsing time, after history (at or
            // after that time) is requested. With no stored browsing time the latest update time
            // is used, and if that is missing too it is set to the current ServerTimeUtils time
            // and saved.
            if (!isUpdateVideo) {
                if (TextUtils.isEmpty(browsingTime)) {
                    if (TextUtils.isEmpty(lastestTime)) {
                        lastestTime = DateUtil.NOW_SERVER_TIME.format(new Date(ServerTimeUtils.getRealTime())).trim();
                        SharedPreferencesHelper.getPreferences(context).edit()
                                .putString("latest_update_time", lastestTime)
                                .commit();
                    }
                    browsingTime = lastestTime;
                }
                recentBrowsingTime = browsingTime;

                timeSb = timeSb.append(" and resource.update_time lt '").append(browsingTime).append("'");
                getRecommendHistoryList();
            } else {
                isUpdateVideo = false;
                String nowTime = DateUtil.NOW_SERVER_TIME.format(new Date(ServerTimeUtils.getRealTime())).trim();
                // No history request is made here, so the flag is cleared to let the list reply
                // display the first page on its own.
                isHistoryLoading = false;

                timeSb = timeSb.append(" and (resource.update_time le '").append(nowTime).append("'");
                if (!TextUtils.isEmpty(lastestTime) && !TextUtils.isEmpty(browsingTime)) {
                    timeSb.append(" and resource.update_time gt '").append(lastestTime).append("' or resource.update_time lt '")
                            .append(browsingTime).append("'");
                }
                timeSb.append(")");

                SharedPreferencesHelper.getPreferences(context).edit()
                        .putString("latest_update_time", nowTime)
                        .commit();
                SharedPreferencesHelper.getPreferences(context).edit()
                        .putString("recent_browsing_time", "")
                        .commit();
            }

            timeFilter = timeSb.toString();
            getRecommendVideoList(timeFilter);
        }
    }

    @Override
    public void appendRecommendVideoList() {
        // Uses the filter of the last full load; nothing is sent once offset has reached total,
        // including before any reply, when total is 0.
        if (!isLastPage()) {
            getRecommendVideoList(timeFilter);
        }
    }

    @Override
    public void getNewVideoCount(Callback1 callback) {
        // Offset 0 and a limit of 0 are sent, and only the count in the reply is used.
        int offset = 0;
        int pageSize = 0;

        // Counts items updated after the stored latest update time; with no stored time the time
        // filter is empty and every matching item is counted.
        String lastestTime = SharedPreferencesHelper.getPreferences(context).getString("latest_update_time", "");

        StringBuilder timeSb = new StringBuilder();
        if (!TextUtils.isEmpty(lastestTime)) {
            timeSb = timeSb.append(" and resource.update_time gt '").append(lastestTime).append("'");
        }
        String timeFilter = timeSb.toString();

        NdrResourceDao ndrDao = HttpDaoFactory.getInstance().getNdrResourceDao();
        Observable<NdrResource.NdrResourceList> ob = ndrDao.getNdrResource(
                "App_fj_OWNER", getRequestBody(context, offset, pageSize, timeFilter));
        request(ob, new RequestCallback<NdrResource.NdrResourceList>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(NdrResource.NdrResourceList resList) {
                super.onSuccess(resList);

                int count = resList.getCount();
                // A positive count switches the next loadRecommendVideoList to the new-videos
                // branch.
                if (count > 0) {
                    isUpdateVideo = true;
                }
                if (callback != null) {
                    callback.call(count);
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                super.onError(e);
                // On failure the flag is left as it is and the callback is not called.
                Log.e(TAG, "getNewVideoCount onError", e.getThrowable());
            }
        });
    }

    @Override
    public boolean isFirstPage() {
        return offset == 0;
    }

    @Override
    public boolean isLastPage() {
        return offset >= total;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    private void getRecommendHistoryList() {
        if (!isHistoryLoading) {
            isHistoryLoading = true;

            // History covers the items at or after the browsing time, which the list's "lt" filter
            // leaves out.
            final String timeFilter = " and resource.update_time ge '" + recentBrowsingTime + "'";
            final NdrResourceDao ndrDao = HttpDaoFactory.getInstance().getNdrResourceDao();
            // The first request sends the field offset (0 after a reset) with limit 0 only to read
            // the count; flatMap then requests at most 100 items.
            Observable<NdrResource.NdrResourceList> ob = ndrDao.getNdrResource("App_fj_OWNER",
                    getRequestBody(context, 0, timeFilter))
                    .flatMap(new Func1<NdrResource.NdrResourceList, Observable<NdrResource.NdrResourceList>>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public Observable<NdrResource.NdrResourceList> call(NdrResource.NdrResourceList ndrResourceList) {
                            int offset = 0;
                            // Results come newest first, so skipping all but the last 100 keeps
                            // the oldest ones; e.g. a count of 250 gives offset 150 and items 150
                            // to 249.
                            if (ndrResourceList.getCount() > HISTORY_LIMIT) {
                                offset = ndrResourceList.getCount() - HISTORY_LIMIT;
                            }
                            return ndrDao.getNdrResource("App_fj_OWNER",
                                    getRequestBody(context, offset, HISTORY_LIMIT, timeFilter));
                        }
                    });
            request(ob, new RequestCallback<NdrResource.NdrResourceList>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(NdrResource.NdrResourceList resList) {
                    super.onSuccess(resList);
                    isHistoryLoading = false;

                    List<NdrResource> resItemList = resList.getItems();
                    if (!CollectionUtils.isEmpty(resItemList)) {
                        // Inserted at the front so history stays above any list items that have
                        // already arrived.
                        recommendList.addAll(0, resItemList);
                    }

                    // While the list request is still running, its own reply displays the merged
                    // list instead.
                    if (!isListLoading) {
                        view.hideLoadView();
                        if (CollectionUtils.isEmpty(recommendList)) {
                            view.showExceptionView(ExceptionType.EMPTY, null);
                        } else {
                            // The scroll target is the first list item, which follows the history
                            // items, or the last history item when the list added nothing; e.g. 5
                            // history and 30 list items give position 5.
                            int i = (recommendList.size() == resItemList.size() ? resItemList.size() - 1 : resItemList.size());
                            view.displayRecommendList(true, recommendList, i);
                            // Adds the list items that arrived while history was loading, because
                            // that reply skipped its offset update; 35 minus 5 adds 30 here.
                            offset += recommendList.size() - resItemList.size();
                        }
                    }
                }

                @Override
                public void onError(ErrorMessage e) {
                    super.onError(e);
                    Log.e(TAG, "getRecommendVideoList onError", e.getThrowable());
                    isHistoryLoading = false;

                    // A history failure shows the error view even if the list reply succeeded.
                    view.hideLoadView();
                    view.showExceptionView(ExceptionType.FAILED, e);
                }
            });
        }
    }

    private void getRecommendVideoList(String timeFilter) {
        // Calls made while a list request is running are dropped, not queued.
        if (!isListLoading) {
            isListLoading = true;
            // Offline only shows a toast; offset and the list stay as they are.
            if (!NetworkUtils.isNetConnected(context)) {
                view.showToast(com.nd.pptshell.shortvideo.R.string.courseware_no_network_tip1);
                isListLoading = false;
            } else {
                if (isFirstPage()) {
                    view.showLoadView();
                    view.hideExceptionView();
                }

                NdrResourceDao ndrDao = HttpDaoFactory.getInstance().getNdrResourceDao();
                // The three-argument overload makes the request start at the field offset.
                Observable<NdrResource.NdrResourceList> ob = ndrDao.getNdrResource(
                        "App_fj_OWNER", getRequestBody(context, pageSize, timeFilter));
                request(ob, new RequestCallback<NdrResource.NdrResourceList>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(NdrResource.NdrResourceList resList) {
                        super.onSuccess(resList);
                        total = resList.getCount();

                        List<NdrResource> resItemList = resList.getItems();
                        isListLoading = false;
                        // offset is still 0 on the first page here, because it moves only after
                        // display.
                        if (isFirstPage()) {
                            view.hideExceptionView();

                            if (!CollectionUtils.isEmpty(resItemList)) {
                                // 把第一条记录的更新时间当做最近一次浏览记录时间
                                SharedPreferencesHelper.getPreferences(context).edit()
                                        .putString("recent_browsing_time",
                                                resItemList.get(0).getUpdateTime()).commit();
                            }
                        }
                        recommendList.addAll(resItemList);

                        // On the first page with history still loading, the items are only stored;
                        // the history reply displays them and moves the offset.
                        if (!isFirstPage() || !isHistoryLoading) {
                            view.hideLoadView();

                            if (CollectionUtils.isEmpty(recommendList)) {
                                view.showExceptionView(ExceptionType.EMPTY, null);
                            } else {
                                int showIndex;
                                // showIndex points at the first new item, or at the last item when
                                // the page was empty; e.g. 35 items after a page of 30 gives 5.
                                if (CollectionUtils.isEmpty(resItemList)) {
                                    showIndex = recommendList.size() - 1;
                                } else {
                                    showIndex = recommendList.size() - resItemList.size();
                                }
                                // The first page hands over the whole merged list, later pages
                                // only the new items.
                                view.displayRecommendList(isFirstPage(), isFirstPage() ? recommendList : resItemList, showIndex);
                                offset += (CollectionUtils.isEmpty(resItemList) ? 0 : resItemList.size());
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorMessage e) {
                        super.onError(e);
                        Log.e(TAG, "getRecommendVideoList onError", e.getThrowable());
                        isListLoading = false;

                        // Failures on later pages are only logged; offset is unchanged, so the
                        // next append asks for the same page.
                        if (isFirstPage()) {
                            view.hideLoadView();
                            view.showExceptionView(ExceptionType.FAILED, e);
                        }
                    }
                });
            }
        }
    }

    private NdrRequestBody getRequestBody(Context context, int pageSize, String timeFilter) {
        return getRequestBody(context, offset, pageSize, timeFilter);
    }

    private NdrRequestBody getRequestBody(Context context, int offset, int pageSize, String timeFilter) {
        // timeFilter is appended directly, so it must be empty or start with " and"; results are
        // ordered by newest update first.
        String filter = "resource.resource_type_code eq '" + NdrResourceType.ASSERTS_VIDEO.getValue()
                + "' and resource_container.tags eq '2036326391'"
                + timeFilter;
        NdrRequestBody.Builder builder = NdrRequestBody.newBuilder()
                .setFilter(filter)
                .setOffset(offset)
                .setLimit(pageSize)
                .setLanguage(ShortVideoDependency.getInstance().getCurrentLangAndCountry(context))
                .setInclude("TI,TAG,CP,REL")
                .setOrder("resource.update_time desc");
        return builder.build();
    }

}
