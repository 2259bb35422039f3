/*
 * Declares the vote contract. The presenter queries, casts or cancels a vote on a resource and
 * answers through a Callback1. The view plays the vote or cancel animation and shows toasts by
 * string resource id.
 */
package com.nd.pptshell.shortvideo.ui.presenter;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.commonsdk.base.BaseView;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;

public interface IShortVideoVotesContract {

    interface IShortVideoVotesView extends BaseView<IShortVideoVotesPresenter> {

        void showVotesAnim();

        void showCancelVotesAnim();

        void showToast(int resId);

    }

    interface IShortVideoVotesPresenter {

        void getVotesResultByResId(String resId, Callback1 callback);

        void castVote(NdrResourceType type, String resId, Callback1 callback);

        void cancelVote(String votesId, Callback1 callback);
    }

}
