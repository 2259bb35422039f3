/*
 * Presenter that checks, casts and cancels a vote on an NDR resource and loads user info. Each
 * call builds an Observable from the DAO returned by ShortVideoDao.getInstance() and hands it to
 * the inherited request() with a callback. Results go back through Callback1: a boolean for vote
 * calls, and a UcUserInfo or null for user info. Known server error codes become callback values,
 * and other coded failures become toasts on the view. All calls must come before unsubscribe(),
 * which drops the DAO.
 */
package com.nd.pptshell.shortvideo.ui.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.commonsdk.base.BasePresenter;
import com.nd.pptshell.commonsdk.base.RequestCallback;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.data.bean.ResourceVote;
import com.nd.pptshell.shortvideo.data.bean.UcUserInfo;
import com.nd.pptshell.shortvideo.data.bean.VotesBody;
import com.nd.pptshell.shortvideo.data.dao.IShortVideoDao;
import com.nd.pptshell.shortvideo.data.dao.impl.ShortVideoDao;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoVotesContract;

import rx.Observable;

/**
 * 短视频投票
 */
public class ShortVideoVotesPresenter extends BasePresenter<IShortVideoVotesContract.IShortVideoVotesView> implements IShortVideoVotesContract
        .IShortVideoVotesPresenter {
    private final String
            TAG = getClass().getSimpleName();
    /**
     * Error codes matched against ErrorMessage.getCode(). castVote treats the EXISTS code, and
     * cancelVote the NOT_FOUND code, as a result to report rather than a failure.
     */
    private final String USER_RESOURCE_VOTE_NOT_FOUND = "NDR_PROXY/USER_RESOURCE_VOTE_NOT_FOUND";
    private final String USER_RESOURCE_VOTE_EXISTS = "NDR_PROXY/USER_RESOURCE_VOTE_EXISTS";

    /**
     * Set from ShortVideoDao.getInstance() in the constructor and set to null by unsubscribe().
     * Every request method dereferences it.
     */
    private IShortVideoDao shortVideoDao;
    private Context context;

    /**
     * The view is stored in the field inherited from BasePresenter; castVote and cancelVote use it
     * for failure toasts.
     */
    public ShortVideoVotesPresenter(Context context, IShortVideoVotesContract.IShortVideoVotesView view) {
        this.context = context;
        this.view = view;
        shortVideoDao = ShortVideoDao.getInstance();
    }

    /**
     * 根据NDR资源Id获取资源的投票结果，这里是为了给用户去投票时候看是否已经投票过
     *
     * @param resId    资源Id
     * @param callback 返回查询结果回调
     */
    @Override
    public void getVotesResultByResId(String resId, final Callback1 callback) {
        Observable<ResourceVote> ob = shortVideoDao.getVotesInfo(resId);
        request(ob, new RequestCallback<ResourceVote>() {
            @Override
            public void onSuccess(ResourceVote resourceVote) {
                super.onSuccess(resourceVote);
                if (callback != null) {
                    // Reports true when the DAO emits a non-null vote record and false when it
                    // emits null.
                    callback.call(resourceVote != null);
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                super.onError(e);
                // Failures reach only the log. The callback is never called, so a caller waiting
                // on it gets no answer.
                Log.w(TAG, "getVotesResultByResId onError", e.getThrowable());
                if (!TextUtils.isEmpty(e.getCode())) {
                    Log.w(TAG, "getVotesResultByResId onError code： " + e.getCode() + " msg: " + e.getMsg());
                }
            }
        });
    }

    /**
     * 给资源去投票
     *
     * @param ndrResType 资源类型
     * @param resId      资源ID
     * @param callback   投票结果回调
     */
    @Override
    public void castVote(NdrResourceType ndrResType, String resId, final Callback1 callback) {
        VotesBody votesBody = new VotesBody();
        votesBody.setResource_id(resId);
        votesBody.setResource_type(ndrResType.getValue());
        // The version and container id here match the literal arguments that cancelVote passes to
        // deleteCancelVotes.
        votesBody.setVersion("v1.0");
        votesBody.setContainer_id("App_fj_OWNER");
        Observable<ResourceVote> ob = shortVideoDao.postVotes(votesBody);
        request(ob, new RequestCallback<ResourceVote>() {
            @Override
            public void onSuccess(ResourceVote resourceVote) {
                super.onSuccess(resourceVote);
                if (callback != null) {
                    // A null record on success calls nothing. A non-null one reports false, while
                    // the EXISTS error below reports true.
                    if (resourceVote != null) {
                        callback.call(false);
                    }
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                super.onError(e);
                Log.w(TAG, "castVote onError", e.getThrowable());
                String code = e.getCode();
                // With an empty code only the logs are written, with no callback and no toast.
                if (!TextUtils.isEmpty(code)) {
                    Log.w(TAG, "castVote onError code： " + code + " msg: " + e.getMsg());
                    if (code.equals(USER_RESOURCE_VOTE_EXISTS)) {//已经投票过
                        if (callback != null) {
                            callback.call(true);
                        }
                    } else {
                        view.showToast(R.string.short_video_votes_failed);
                    }
                }
            }
        });
    }

    /**
     * 取消对某个资源的投票
     *
     * @param resId    资源id
     * @param callback 操作结果
     */
    @Override
    public void cancelVote(String resId, final Callback1 callback) {
        // The version and container id are the same literals castVote puts in its VotesBody.
        Observable<ResourceVote> ob = shortVideoDao.deleteCancelVotes(resId, "v1.0", 1, "App_fj_OWNER");
        request(ob, new RequestCallback<ResourceVote>() {
            @Override
            public void onSuccess(ResourceVote resourceVote) {
                super.onSuccess(resourceVote);
                if (callback != null) {
                    if (resourceVote != null) {
                        callback.call(false);
                    }
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                super.onError(e);
                Log.w(TAG, "cancelVote onError", e.getThrowable());
                String code = e.getCode();
                if (!TextUtils.isEmpty(code)) {
                    Log.w(TAG, "cancelVote onError code： " + code + " msg: " + e.getMsg());
                    // NOT_FOUND reports true to the callback. Other non-empty codes show the
                    // cancel-failure toast, and empty codes only log.
                    if (code.equals(USER_RESOURCE_VOTE_NOT_FOUND)) {//还未投票过
                        if (callback != null) {
                            callback.call(true);
                        }
                    } else {
                        view.showToast(R.string.short_video_cancel_votes_failed);
                    }
                }
            }
        });
    }

    /**
     * 根据用户id获取用户信息
     *
     * @param uid      用户id
     * @param callback 返回结果回调
     */
    public void getUserInfoById(long uid, final Callback1 callback) {
        // A null user on success calls nothing, but any error calls back with null, so callers
        // must accept a null argument.
        Observable<UcUserInfo> ob = shortVideoDao.getUserinfo(uid, "");
        request(ob, new RequestCallback<UcUserInfo>() {
            @Override
            public void onSuccess(UcUserInfo user) {
                super.onSuccess(user);
                if (callback != null) {
                    if (user != null) {
                        callback.call(user);
                    }
                }
            }

            @Override
            public void onError(ErrorMessage e) {
                super.onError(e);
                Log.w(TAG, "getUserInfoById onError", e.getThrowable());
                if (callback != null) {
                    callback.call(null);
                }
            }
        });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        shortVideoDao = null;
    }
}
