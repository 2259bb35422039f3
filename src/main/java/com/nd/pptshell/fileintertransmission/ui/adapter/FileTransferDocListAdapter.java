/*
 * Shows document transfer records as an expandable list: each group row is a file-type name and
 * its children are the records of that type. The group names and the record lists are parallel:
 * the record list at index i belongs to the group name at index i. Each child row shows an icon,
 * name, size and date. Tapping the row or its check icon passes the record to the registered
 * listener and then redraws the check icon from the shared `Constant.choosedPathList`. Tapping the
 * type icon opens a document preview instead. `setOnItemClickListener` must be called before taps
 * do anything.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.interfaces.OnItemClickListener;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.List;

public class FileTransferDocListAdapter extends BaseExpandableListAdapter{

    private Context context;
    private List<String> groupList;
    /**
     * Outer index is the group position and inner index the child position, matching `groupList`
     * entry for entry.
     */
    private List<List<TransferRecordInfo>> childlist;
    /**
     * Stays null until `setOnItemClickListener` is called; row and check taps are ignored while it
     * is null.
     */
    private OnItemClickListener listener;
    public final int FILE_NAME_MAX_LINE = 2;
    /**
     * Density-independent width, in dp, reserved beside the file name; it is subtracted from the
     * screen width to get the name's layout width.
     */
    public final int OUTSIDE_FILENAME_PADDING = 113;

    public FileTransferDocListAdapter(Context c, List<String> list,
                               List<List<TransferRecordInfo>> s){
        context = c;
        groupList = list;
        childlist = s;
    }

    @Override
    public int getGroupCount() {
        // A null or empty group list reports zero groups rather than throwing.
        return !CollectionUtils.isEmpty(groupList) ?  groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the outer list is checked for emptiness, so `groupPosition` must be a valid index
        // whenever the outer list has entries.
        return !CollectionUtils.isEmpty(childlist) ?  childlist.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return !CollectionUtils.isEmpty(groupList) ? groupList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return !CollectionUtils.isEmpty(childlist) ? childlist.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition+childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(!CollectionUtils.isEmpty(groupList)) {
            String fileTypeName = groupList.get(groupPosition);
            GroupHolder groupHolder;
            // A fresh row is inflated only when there is no recycled view; the holder is kept in
            // the tag so later binds skip the `findViewById` lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_doc_group, null);
                groupHolder = new GroupHolder(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            groupHolder.tvTypeName.setText(fileTypeName);

            // The arrow icon is reset on every bind because a recycled view may still show the
            // state of another group.
            if (isExpanded) {
                groupHolder.ivExpandIcon.setImageResource(R.drawable.ic_courseware_tree_on);
            } else {
                groupHolder.ivExpandIcon.setImageResource(R.drawable.ic_courseware_tree_off);
            }

            // The first group has no divider above it, so the list does not open with a line.
            if (groupPosition == 0) {
                groupHolder.vTopLine.setVisibility(View.GONE);
            } else {
                groupHolder.vTopLine.setVisibility(View.VISIBLE);
            }

            // The bottom divider is drawn only under the group whose position is the last index of
            // `childlist`, which closes off the list's end.
            if (groupPosition == childlist.size() - 1) {
                groupHolder.vBottomLine.setVisibility(View.VISIBLE);
            } else {
                groupHolder.vBottomLine.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if(convertView == null){
            // Child rows follow the same inflate-once, reuse-by-tag pattern as group rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_file_choose, null);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        final List<TransferRecordInfo> childItemList = childlist.get(groupPosition);
        final TransferRecordInfo recordInfo = childItemList.get(childPosition);
        if(CollectionUtils.isEmpty(childlist) || CollectionUtils.isEmpty(childItemList)){
            return convertView;
        }

        // Final copy of the holder so the anonymous click listeners below can reach the same row
        // views.
        final ChildHolder holder = childHolder;
        // Listeners are set again on every bind, so a recycled row always acts on the record it
        // currently shows.
        childHolder.ivTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageCtrl.startDocPreviewActivity(context,
                        recordInfo.getTFileType(),
                        recordInfo.getTFilePath(),
                        recordInfo.getTFileName(),
                        recordInfo.getTFileSize(),
                        recordInfo.getPreviewImageList());
            }
        });

        // The listener runs first and the icon is redrawn afterwards, so the icon shows whatever
        // the listener left in `Constant.choosedPathList` for this path.
        childHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCheckedClick(childPosition, recordInfo);
                    changeCheckBtnState(holder, recordInfo.getTFilePath());
                }
            }
        });

        // A tap anywhere on the row behaves the same as a tap on the check icon.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCheckedClick(childPosition, recordInfo);
                    changeCheckBtnState(holder, recordInfo.getTFilePath());
                }
            }
        });

        // Sets the initial check state on bind; without it a recycled row could keep the previous
        // record's check mark.
        changeCheckBtnState(holder, recordInfo.getTFilePath());

        // The stored type is an int compared with enum ordinals; any value that is not WORD, EXCEL
        // or PPT gets the ndpx icon.
        if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.WORD.ordinal()){
            childHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_word);
        }else if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.EXCEL.ordinal()){
            childHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_excel);
        }else if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.PPT.ordinal()){
            childHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_ppt);
        }else {
            childHolder.ivTypeImg.setImageResource(R.drawable.ic_file_transfer_ndpx);
        }
        // The name is fitted to the screen width less the padding, in at most two lines.
        childHolder.tvFileName.setContentText(recordInfo.getTFileName(),ScreenUtils.getScreenWidth(context)- ScreenUtils.dip2px(context, OUTSIDE_FILENAME_PADDING),FILE_NAME_MAX_LINE);
        childHolder.tvFileSize.setText(FileSizeUtil.getHumanFileSize(recordInfo.getTFileSize()));
        childHolder.tvDatetime.setText(DateUtil.getDateFormatString(recordInfo.getTFileCreateTime(), "yyyy-MM-dd"));

        // The separator is hidden under the last child of each group, so it does not stack with
        // the next group's divider.
        if (childPosition == childItemList.size() - 1) {
            childHolder.vLine.setVisibility(View.GONE);
        } else {
            childHolder.vLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Selection state is not held by the adapter; it is read from the shared path list each time,
     * and a path in the list gets the selected icon.
     */
    private void changeCheckBtnState(ChildHolder viewHolder, String path){
        if (Constant.choosedPathList.contains(path)) {
            viewHolder.ivCheck.setImageResource(R.drawable.ic_file_transfer_file_check_s);
        }else {
            viewHolder.ivCheck.setImageResource(R.drawable.ic_file_transfer_file_check);
        }
    }

    /**
     * Caches the group row's expand icon, type label and the top and bottom divider lines.
     */
    private class GroupHolder {
        public ImageView ivExpandIcon;
        public TextView  tvTypeName;
        public View vTopLine;
        public View vBottomLine;

        public GroupHolder(View v) {
            ivExpandIcon = (ImageView) v.findViewById(R.id.iv_file_transfer_item_expand_ic);
            tvTypeName = (TextView) v.findViewById(R.id.iv_file_transfer_item_doc_type_name);
            vTopLine = v.findViewById(R.id.iv_file_transfer_item_group_top_line);
            vBottomLine = v.findViewById(R.id.iv_file_transfer_item_group_bottom_line);
        }
    }

    /**
     * Caches the child row's views; the file name view lays out text within a width and line count
     * given by the caller.
     */
    private class ChildHolder {
        public ImageView ivTypeImg;
        public EllipsizeMiddleTextView tvFileName;
        public TextView  tvFileSize;
        public TextView tvDatetime;
        public View vLine;
        public ImageView ivCheck;

        public ChildHolder(View v) {
            ivCheck = (ImageView) v.findViewById(R.id.iv_file_transfer_item_file_check);
            ivTypeImg = (ImageView) v.findViewById(R.id.iv_file_transfer_item_file_img);
            tvFileName = (EllipsizeMiddleTextView) v.findViewById(R.id.iv_file_transfer_item_file_name);
            tvFileSize = (TextView) v.findViewById(R.id.iv_file_transfer_item_file_size);
            tvDatetime = (TextView)v.findViewById(R.id.iv_file_transfer_item_file_datetime);
            vLine = v.findViewById(R.id.v_file_transfer_item_child_line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

}
