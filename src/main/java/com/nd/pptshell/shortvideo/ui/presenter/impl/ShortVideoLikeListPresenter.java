/*
 * Loads a paged list of liked videos from ShortVideoDao and pushes each page to the view.
 * loadLikeVideoList restarts at offset 0 and bumps a load counter, while appendLikeVideoList moves
 * the offset forward by one page. Both go through getLikeVideoList, which checks the network and
 * sends the request. Its callbacks update total, undo the offset on failure and drop replies that
 * belong to a superseded load.
 */
package com.nd.pptshell.shortvideo.ui.presenter.impl;

import android.content.Context;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.commonsdk.base.BasePresenter;
import com.nd.pptshell.commonsdk.base.RequestCallback;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.enums.ExceptionType;
import com.nd.pptshell.shortvideo.data.bean.VotesVideoList;
import com.nd.pptshell.shortvideo.data.dao.IShortVideoDao;
import com.nd.pptshell.shortvideo.data.dao.impl.ShortVideoDao;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoLikeListContract;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.List;

import rx.Observable;

public class ShortVideoLikeListPresenter extends BasePresenter<IShortVideoLikeListContract.IShortVideoLikeListView>
        implements IShortVideoLikeListContract.IShortVideoLikeListPresenter {

    private final String TAG = getClass().getSimpleName();
    /**
     * Limit sent with every request; pageSize is set from it, so the 30 requested and the 30 the
     * offset moves by always match.
     */
    private final int LIMIT = 30;

    private Context context;
    /**
     * offset is the start index of the page last requested; pageSize is the step that
     * appendLikeVideoList adds and that failures subtract again.
     */
    private int offset, pageSize;
    /**
     * Item count from the latest successful reply; it is 0 until the first reply arrives, so
     * isLastPage is true before then.
     */
    private int total;
    /**
     * Generation number of the current full load: each callback compares its captured copy with
     * this and ignores its reply once a newer loadLikeVideoList has started.
     */
    private int loadCount;

    public ShortVideoLikeListPresenter(Context context, IShortVideoLikeListContract.IShortVideoLikeListView view) {
        this.context = context;
        this.view = view;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void loadLikeVideoList() {
        offset = 0;
        pageSize = LIMIT;
        loadCount++;
        getLikeVideoList();
    }

    @Override
    public void appendLikeVideoList() {
        // The offset moves before the check; e.g. with total 75 the offsets run 0, 30, 60, and the
        // next call reaches 90, which is not below 75, so no request is sent.
        offset += pageSize;
        if (!isLastPage()) {
            getLikeVideoList();
        }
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

    private void getLikeVideoList() {
        // With no network only the error view changes, and an appended page's offset is undone.
        if (!NetworkUtils.isNetConnected(context)) {
            view.showExceptionView(ExceptionType.NETWORK_ERROR, null);
            if (offset != 0) {
                offset -= pageSize;
            }
        } else {
            if (offset == 0) {
                view.showLoadView();
                view.hideExceptionView();
            }

            IShortVideoDao shortVideoDao = ShortVideoDao.getInstance();
            // Captured so the callbacks can tell whether this reply still belongs to the latest
            // full load.
            final int requestLoad = loadCount;
            Observable<VotesVideoList> ob = shortVideoDao.getVotesResList(true, offset, LIMIT,
                    NdrResourceType.ASSERTS_VIDEO.getValue(), "v1.0", 1
                    , "App_fj_OWNER");
            request(ob, new RequestCallback<VotesVideoList>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSuccess(VotesVideoList resList) {
                    super.onSuccess(resList);
                    if (requestLoad != loadCount) {
                        return;
                    }
                    // Refreshed on every accepted reply, so isLastPage follows the server's
                    // current count.
                    total = resList.getTotalCount();

                    List<NdrResource> resItemList = resList.getResources().getItems();
                    // Only the first page hides the loader and can switch to the empty state;
                    // later pages go to the view even when empty.
                    if (offset == 0) {
                        view.hideLoadView();
                        view.hideExceptionView();

                        if (CollectionUtils.isEmpty(resItemList)) {
                            view.showExceptionView(ExceptionType.EMPTY, null);
                            return;
                        }
                    }
                    // The second argument is true only for the page at offset 0.
                    view.displayLikeList(resItemList, offset == 0);
                }

                @Override
                public void onError(ErrorMessage e) {
                    super.onError(e);
                    Log.e(TAG, "getLikeVideoList onError", e.getThrowable());
                    if (requestLoad != loadCount) {
                        return;
                    }

                    // Errors on later pages are only logged and their offset is undone, so the
                    // rows already shown stay and the page can be requested again.
                    if (offset == 0) {
                        view.hideLoadView();
                        view.showExceptionView(ExceptionType.FAILED, e);
                    } else {
                        offset -= pageSize;
                    }
                }
            });
        }
    }
}
