/*
 * Fills a list adapter with ShareFileBean documents, reusing the file-choose row layout in a
 * display-only form with the check icon hidden. getView inflates a row only when no recycled view
 * is passed in and keeps that row's child views in a ViewHolder attached as the view's tag. Each
 * row shows a type icon, the name, the display size and the file's last-modified date, and the
 * divider line is hidden only on the last row.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.view.EllipsizeMiddleTextView;
import com.nd.pptshell.fileintertransmission.bean.ShareFileBean;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.util.DateUtil;
import com.nd.sdp.android.netdisk.ui.adapter.AbstractListAdapter;

import java.io.File;

public class ShareDocListAdapter extends AbstractListAdapter<ShareFileBean> {
    private static final String TAG = ShareDocListAdapter.class.getSimpleName();

    public ShareDocListAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_file_transfer_file_choose, null);
            viewHolder = new ViewHolder(convertView);
        }
        // Works for both fresh and recycled rows, because the ViewHolder constructor stores itself
        // as the view's tag.
        viewHolder = (ViewHolder) convertView.getTag();
        ShareFileBean fileBean = getItem(position);
        // Icon chosen by document type. For any other type the image is cleared.
        if (fileBean.getDocType().equals(Constant.DOCUMENT_TYPE.WORD)) {
            viewHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_word);
        } else if (fileBean.getDocType().equals(Constant.DOCUMENT_TYPE.EXCEL)) {
            viewHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_excel);
        } else if (fileBean.getDocType().equals(Constant.DOCUMENT_TYPE.PPT)) {
            viewHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_ppt);
        } else if (fileBean.getDocType().equals(Constant.DOCUMENT_TYPE.NDPX)) {
            viewHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_ndpx);
        } else if (fileBean.getDocType().equals(Constant.DOCUMENT_TYPE.AUDIO)) {
            viewHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_audio);
        } else {
            // Cleared explicitly because a recycled row would otherwise keep the previous item's
            // icon.
            viewHolder.ivTypeImg.setImageDrawable(null);
        }

        viewHolder.tvFileName.setText(fileBean.getName());
        viewHolder.tvFileSize.setText(fileBean.getDisplaySize());
        // File.lastModified returns 0 when the file does not exist, so such a row shows the date
        // for time zero.
        viewHolder.tvDatetime.setText(DateUtil.getDateFormatString(new File(fileBean.getPath()).lastModified(), "yyyy-MM-dd"));
        // Both branches are needed: a recycled row that was last may now sit in the middle of the
        // list.
        if(position==getCount()-1){
            viewHolder.vLine.setVisibility(View.GONE);
        }else{
            viewHolder.vLine.setVisibility(View.VISIBLE);
        }
        viewHolder.ivCheck.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Finds the row's child views once, when the row is created; setTag lets getView reuse them
     * without another findViewById.
     */
    public class ViewHolder {
        public ImageView ivCheck;
        public ImageView ivTypeImg;
        public EllipsizeMiddleTextView tvFileName;
        public TextView tvFileSize;
        public TextView tvDatetime;
        public View vLine;

        public ViewHolder(View v) {
            ivCheck = (ImageView) v.findViewById(R.id.iv_file_transfer_item_file_check);
            ivTypeImg = (ImageView) v.findViewById(R.id.iv_file_transfer_item_file_img);
            tvFileName = (EllipsizeMiddleTextView) v.findViewById(R.id.iv_file_transfer_item_file_name);
            tvFileSize = (TextView) v.findViewById(R.id.iv_file_transfer_item_file_size);
            tvDatetime = (TextView) v.findViewById(R.id.iv_file_transfer_item_file_datetime);
            vLine = v.findViewById(R.id.v_file_transfer_item_child_line);
            v.setTag(this);
        }

    }

}
