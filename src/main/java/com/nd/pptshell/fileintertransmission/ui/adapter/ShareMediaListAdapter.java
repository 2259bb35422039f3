/*
 * Binds ShareFileBean items to the media rows of a RecyclerView through EasyRVAdapter, loading
 * each path into the image with Glide with animation turned off. The constructor flag chooses
 * image mode, where the duration label is hidden and left empty, or video mode, where the duration
 * is fetched from NetDiskDependency the first time an item is bound and kept on the bean for later
 * binds.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.fileintertransmission.bean.ShareFileBean;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.interfaces.OnItemClickListener;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class ShareMediaListAdapter extends EasyRVAdapter<ShareFileBean> {
    private boolean isShowImage;
    private OnItemClickListener listener;
    private Context context;

    public ShareMediaListAdapter(Context context, List<ShareFileBean> dates, boolean isOnlyImage) {
        super(context, dates, R.layout.item_file_transfer_share_media);
        this.context = context;
        this.isShowImage = isOnlyImage;
    }


    @Override
    protected void onBindData(final EasyRVHolder viewHolder, final int position, final ShareFileBean item) {
        String path = item.getPath();
        ImageView iv = (ImageView) viewHolder.getView(R.id.iv_share_item_media_img);
        Glide.with(context).load(path)
                    .dontAnimate().into(iv);


        viewHolder.setVisible(R.id.tv_share_item_media_duration, true);

        String duration;
        if (isShowImage) {
            duration = "";
        } else {
            // A duration already stored on the bean, even an empty one, is reused rather than
            // fetched again.
            if (item.getDuration() == null) {
                duration=NetDiskDependency.getInstance().getVideoDuration(path);
                item.setDuration(duration);
            }
            else{
                duration=item.getDuration();
            }
        }
        viewHolder.setVisible(R.id.tv_share_item_media_duration, isShowImage ? false : true);
        viewHolder.setText(R.id.tv_share_item_media_duration, duration);
    }

    /**
     * Returns mList itself, not a copy.
     */
    public List<ShareFileBean> getData() {
        return mList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
