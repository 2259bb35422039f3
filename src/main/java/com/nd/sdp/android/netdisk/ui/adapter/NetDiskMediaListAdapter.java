/*
 * Binds FileItems into RecyclerView rows showing a Glide thumbnail loaded from the item path, a
 * check mark and, for videos, a duration label. Whether a row looks selected depends only on
 * whether its path is in the shared static Variable.choosedMediaList. Taps on the check mark or
 * the row are forwarded to an OnItemClickListener, and the check icon is re-read afterwards.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.interfaces.OnItemClickListener;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class NetDiskMediaListAdapter extends EasyRVAdapter<FileItem> {

    /**
     * Optional; with none set, both taps do nothing, including the check icon refresh.
     */
    private OnItemClickListener listener;
    private Context context;
    private boolean isShowImage;//区分显示视频或者图片   true：显示图片，false：显示视频
    // 传入参数： isShowImage 作用：区分显示视频或者图片（true：显示图片，false：显示视频）
    public NetDiskMediaListAdapter(Context context, List<FileItem> list,boolean isShowImage) {
        // 这里指定对应的条目布局。
        super(context, list, R.layout.item_net_disk_pic);
        this.context = context;
        this.isShowImage = isShowImage;
    }

    @Override
    protected void onBindData(final EasyRVHolder viewHolder, final int position, final FileItem fileItem) {
        // 这里指定条目布局的数据及数据改变时需要执行的各种操作

        viewHolder.getView(R.id.iv_net_disk_item_media_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckedClick(position, fileItem);
                    // Runs after the listener so the icon reflects whatever the listener did to
                    // the shared selection list.
                    changeCheckBtnState(viewHolder, fileItem.getPath());
                }
            }
        });

        viewHolder.setOnItemViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileClick(position, fileItem);
                }
            }
        });

        ImageView iv = (ImageView) viewHolder.getView(R.id.iv_net_disk_item_media_img);
        Glide.with(context).load(fileItem.getPath()).dontAnimate().into(iv);

        viewHolder.setVisible(R.id.iv_net_disk_item_media_check, true);
        String durationTime = "";
        if(!isShowImage) {//如果是显示视频就显示时间，反之则不显示
            // A null duration triggers one lookup through NetDiskDependency, and the result is
            // cached on the FileItem so later binds of the same item reuse it.
            if(fileItem.getDuration() == null){
                durationTime = NetDiskDependency.getInstance().getVideoDuration(fileItem.getPath());
                fileItem.setDuration(durationTime);
            }else{
                durationTime = fileItem.getDuration();
            }
        }
        // In image mode the label is hidden and its text left as an empty string.
        viewHolder.setVisible(R.id.iv_net_disk_item_media_duration, !isShowImage);
        viewHolder.setText(R.id.iv_net_disk_item_media_duration, durationTime);

        changeCheckBtnState(viewHolder, fileItem.getPath());
    }

    private void changeCheckBtnState(EasyRVHolder viewHolder, String filePath) {
        // Selection is keyed by file path rather than position, so it stays correct when rows move
        // or are rebound.
        if (Variable.choosedMediaList.contains(filePath)) {
            viewHolder.setImageResource(R.id.iv_net_disk_item_media_check, com.nd.sdp.android.netdisk.R.drawable.ic_file_transfer_pic_check_s);
        } else {
            viewHolder.setImageResource(R.id.iv_net_disk_item_media_check, com.nd.sdp.android.netdisk.R.drawable.ic_file_transfer_pic_check);
        }
    }

    public List<FileItem> getData() {
        // Returns the adapter's backing list itself, so changes to it affect what the adapter
        // shows.
        return mList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
