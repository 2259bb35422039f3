/*
 * Binds each liked short-video resource into a grid cell: it loads the thumbnail with Glide, shows
 * the formatted vote count, and opens the play list when the cell is tapped. Paging is driven by
 * binding itself. When the second-to-last item is bound, the adapter asks the presenter (passed in
 * through setPresenter) to append the next page. getDataCount is the size check shared by that
 * paging test and by the fragment's loops over the list.
 */
package com.nd.pptshell.shortvideo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.commonsdk.bean.ndr.CustomProperties;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoLikeListContract;
import com.nd.pptshell.shortvideo.util.PageCtrl;
import com.nd.pptshell.shortvideo.util.ShortVideoUtil;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课点赞列表适配器
 */

public class ShortVideoLikeListAdapter extends EasyRVAdapter<NdrResource> {

    /**
     * Optional; while it is null, binding near the end of the list requests no further page.
     */
    private IShortVideoLikeListContract.IShortVideoLikeListPresenter presenter;
    private Context context;

    public ShortVideoLikeListAdapter(Context context, List<NdrResource> datas) {
        super(context, datas, R.layout.item_short_video_like);
        this.context = context;
    }

    @Override
    protected void onBindData(EasyRVHolder viewHolder, final int position, final NdrResource ndrRes) {

        viewHolder.setOnItemViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy of mList is passed, so the play list gets the items as they are at tap
                // time, and position indexes into that copy.
                PageCtrl.startVideoPlayListActivity(context, new ArrayList<>(mList), position);
            }
        });
        ImageView ivImg = (ImageView) viewHolder.getView(R.id.iv_short_video_item_img);
        TextView tvVotes = (TextView) viewHolder.getView(R.id.tv_short_video_item_vote);

        Glide.with(context).load(ShortVideoUtil.getThumbUrl(ndrRes)).centerCrop()
                .into(ivImg);
        CustomProperties customProperties = ndrRes.getResourceCustomProperties();
        // A resource without custom properties shows 0 votes instead of reading getPptVote from a
        // null object.
        if (customProperties != null) {
            tvVotes.setText(ShortVideoUtil.convertVotesCount(context, ndrRes
                    .getResourceCustomProperties().getPptVote()));
        } else {
            tvVotes.setText(String.valueOf(0));
        }
        // 接近列表末尾时加载下一页
        if ((position + 2) == getDataCount()) {
            if (presenter != null) {
                presenter.appendLikeVideoList();
            }
        }

    }

    /**
     * Reports 0 whenever CollectionUtils says mList is empty, otherwise its size.
     */
    public int getDataCount() {
        return CollectionUtils.isEmpty(mList) ? 0 : mList.size();
    }

    /**
     * 设置Presenter
     *
     * @param presenter presenter
     */
    public void setPresenter(IShortVideoLikeListContract.IShortVideoLikeListPresenter presenter) {
        this.presenter = presenter;
    }

}
