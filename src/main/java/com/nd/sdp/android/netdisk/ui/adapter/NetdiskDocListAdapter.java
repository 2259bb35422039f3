/*
 * Backs an expandable list of file items grouped under names, where each child row shows a type
 * icon, name, size, creation time and a checkbox. Selection is kept in two places: the check flag
 * on each FileItem and the "group;child" position strings in checkedIndexList. Row taps, checkbox
 * presses, checkAll and notifyDataSetChanged keep the two in step. Each of them then reports the
 * checked count and whether everything is checked to the ISelectedCallback. getChildrenCount
 * indexes childlist with group positions counted from groupList, so childlist needs an entry for
 * every group.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.view.EllipsizeMiddleTextView;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NetdiskDocListAdapter extends BaseExpandableListAdapter {

    /**
     * Passing it as both positions makes updateCheckedList leave checkedIndexList unchanged and
     * only report the current state to the callback.
     */
    public final int NONE_POS = -1;//子项列表未选中位置标识

    private Context context;
    private List<String> groupList;//分组名列表
    private List<List<FileItem>> childlist;//子项二维列表

    private ISelectedCallback mCallBack;
    private OnItemClickListener listener;
    /**
     * Entries have the form "group;child": the second item of the first group is "0;1". contains
     * and remove compare these strings for equality.
     */
    private List<String> checkedIndexList;//选中的子项位置列表


    /**
     * The lists are held as given, so rows reflect changes the caller makes to them after
     * notifyDataSetChanged runs.
     */
    public NetdiskDocListAdapter(Context context, List<String> groups,
                                 List<List<FileItem>> childList) {
        this.context = context;
        this.groupList = groups;
        this.checkedIndexList = new ArrayList<String>();
        childlist = childList;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloaded lists move the positions: they are taken again from the items' check flags.
        checkedIndexList.clear();
        // Scans groups in order and children in order within each group, so checkedIndexList is
        // rebuilt sorted by position.
        for (int groupPos = 0; groupPos < getGroupCount(); groupPos++) {
            for (int childPos = 0; childPos < getChildrenCount(groupPos); childPos++) {
                if (getChild(groupPos, childPos).isCheck()) {
                    checkedIndexList.add(groupPos + ";" + childPos);
                }
            }
        }
        super.notifyDataSetChanged();
        // Runs after the refresh so the callback receives the count rebuilt above.
        updateCheckedList(false, NONE_POS, NONE_POS);
    }

    @Override
    public int getGroupCount() {
        return !CollectionUtils.isEmpty(groupList) ? groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 only when childlist is empty; a groupPosition past the end of a non-empty
        // childlist throws.
        return !CollectionUtils.isEmpty(childlist) ? childlist.get(groupPosition).size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return !CollectionUtils.isEmpty(groupList) ? groupList.get(groupPosition) : null;
    }

    @Override
    public FileItem getChild(int groupPosition, int childPosition) {
        return !CollectionUtils.isEmpty(childlist) ? childlist.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Derives the id from the positions: group 2, child 3 gives 2 * 10 + 3 = 23.
        return groupPosition * 10 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which shift whenever the lists are reloaded.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // When groupList is empty, the method returns convertView unchanged, even if it is null.
        View view = convertView;
        GroupHolder holder = null;
        if (!CollectionUtils.isEmpty(groupList)) {
            String fileTypeName = groupList.get(groupPosition);
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_net_disk_doc_group,
                        null);
                holder = new GroupHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                // Recycled header views carry their GroupHolder as the tag set when they were
                // inflated.
                holder = (GroupHolder) view.getTag();
            }
            holder.tvTypeName.setText(fileTypeName);
            if (isExpanded) {
                holder.ivExpandIcon.setImageResource(R.drawable.ic_courseware_tree_on);
            } else {
                holder.ivExpandIcon.setImageResource(R.drawable.ic_courseware_tree_off);
            }
            // The first header hides its top divider. Every other header shows it, which resets
            // recycled views.
            if (groupPosition == 0) {
                holder.vTopLine.setVisibility(View.GONE);
            } else {
                holder.vTopLine.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        View view = null;
        final ChildHolder holder;
        // ChildHolder sets itself as the view's tag in its constructor, so this branch needs no
        // setTag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_net_disk_file,
                    null);
            holder = new ChildHolder(view);
        } else {
            view = convertView;
            holder = (ChildHolder) view.getTag();
        }
        List<FileItem> childItemList = childlist.get(groupPosition);
        final FileItem fileItem = childItemList.get(childPosition);
        if (!CollectionUtils.isEmpty(childlist) && !CollectionUtils.isEmpty(childItemList)) {
            // Tapping the type icon opens a preview of the file's path, but only when
            // ClickResponseHelper's onClick returns true.
            holder.ivTypeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickResponseHelper.getInstance(context).onClick()) {
                        NetDiskDependency.getInstance().previewFile(context, null, null, fileItem.getPath());
                    }
                }
            });

            // A tap on the row toggles the checkbox by hand. The listener is called first, so it
            // sees the item with its old check flag. The new flag is then written to the item and
            // to checkedIndexList.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCheckedClick(childPosition, fileItem);
                    }
                    boolean isCheck = !holder.cbCheck.isChecked();
                    holder.cbCheck.setChecked(isCheck);
                    fileItem.setCheck(isCheck);
                    updateCheckedList(isCheck, groupPosition, childPosition);
                }
            });

            // DOCUMENT_MATERIAL gets the word icon and COURSEWARE_PARTICLES gets the ndpx icon.
            // Any other category falls back to the ppt icon.
            if (fileItem.getCategory().equals(SubCategory.DOCUMENT_MATERIAL)) {
                holder.ivTypeImg.setImageResource(R.drawable.ic_net_disk_word);
            } else if (fileItem.getCategory().equals(SubCategory.COURSEWARE_PARTICLES)) {
                holder.ivTypeImg.setImageResource(R.drawable.ic_net_disk_ndpx);
            } else {
                holder.ivTypeImg.setImageResource(R.drawable.ic_net_disk_ppt);
            }
            holder.tvFileName.setText(fileItem.getName());
            holder.tvFileSize.setText(FileSizeUtil.getHumanFileSize(fileItem.getCorrectFileSize()));
            holder.tvDatetime.setText(DateUtil.getDateFormatString(fileItem.getCreateTime(), "yyyy/MM/dd HH:mm"));

            // The more button and the row line are always hidden in this list, including on
            // recycled rows.
            holder.ivMore.setVisibility(View.GONE);

            if (holder.vLine.getVisibility() == View.VISIBLE) {
                holder.vLine.setVisibility(View.GONE);
            }
            // Only the last child of a group hides its divider. Setting the value in both branches
            // resets recycled rows.
            if (childPosition == childItemList.size() - 1) {
                holder.vChildLine.setVisibility(View.GONE);
            } else {
                holder.vChildLine.setVisibility(View.VISIBLE);
            }
            holder.cbCheck.setVisibility(View.VISIBLE);
            // The checkbox is set from the item's flag before the new listener is attached. A
            // listener left from an earlier binding skips this change unless the box is pressed.
            holder.cbCheck.setChecked(fileItem.isCheck());
            holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed limits the update to presses on the box itself. Programmatic
                    // setChecked calls made while the box isn't pressed don't change the item or
                    // the position list.
                    if (buttonView.isPressed()) {
                        if (listener != null) {
                            listener.onCheckedClick(childPosition, fileItem);
                        }
                        fileItem.setCheck(isChecked);
                        updateCheckedList(isChecked, groupPosition, childPosition);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 更新选中的文件列表
     *
     * @param isChecked    是否选中
     * @param groupPos     父项位置
     * @param childPos     子项位置
     */
    private void updateCheckedList(boolean isChecked, int groupPos, int childPos) {
        // The key format matches the one used by checkAll and notifyDataSetChanged, so the same
        // item always maps to the same string.
        String indexStr = groupPos + ";" + childPos;
        if (groupPos != NONE_POS && childPos != NONE_POS) {//单项位置设置选中
            // Checking an item that is already listed adds nothing, and unchecking an unlisted
            // item is a no-op. This keeps each position in checkedIndexList at most once.
            if (isChecked && !checkedIndexList.contains(indexStr)) {
                checkedIndexList.add(indexStr);
            } else if (!isChecked) {
                checkedIndexList.remove(indexStr);
            }
        }
        if (mCallBack != null) {
            // Both values are computed from checkedIndexList as it stands after the edit above.
            mCallBack.refreshCheckedState(getCheckedCount(), isCheckAll());
        }
    }

    /**
     * 子项总数量
     *
     * @return
     */
    private int getChildAllCount() {
        int childAllCount = 0;
        // Sums the sizes of every childlist entry, whether or not groupList has a name for it.
        for (List<FileItem> childItemList : childlist) {
            childAllCount += childItemList.size();
        }
        return childAllCount;
    }

    /**
     * 全选/全不选
     *
     * @param isCheckAll 是否全选
     * @param isRefresh  是否刷新列表
     */
    public void checkAll(boolean isCheckAll, boolean isRefresh) {
        // Clears the list first, so unchecking all leaves it empty and checking all rebuilds it
        // from scratch.
        checkedIndexList.clear();
        int groupPos = 0;//父项位置标识
        //遍历大类
        for (List<FileItem> fileItemList : childlist) {
            int itemPos = 0;//子项位置标识
            //遍历子项
            for (FileItem fileItem : fileItemList) {
                fileItem.setCheck(isCheckAll);
                if (isCheckAll) {//选中
                    String indexStr = groupPos + ";" + itemPos;
                    checkedIndexList.add(indexStr);
                }
                itemPos++;
            }
            groupPos++;
        }
        if (isRefresh) {
            // notifyDataSetChanged rebuilds the list again from the flags just set and reports to
            // the callback. With isRefresh true, the callback is therefore reached twice, once
            // there and once below.
            notifyDataSetChanged();
        }
        updateCheckedList(isCheckAll, NONE_POS, NONE_POS);
    }

    /**
     * 获取当前选中的项数
     *
     * @return
     */
    public int getCheckedCount() {
        return CollectionUtils.isEmpty(checkedIndexList) ? 0 : checkedIndexList.size();
    }

    /**
     * 获取当前选中的项列表
     *
     * @return
     */
    public ArrayList<FileItem> getCheckedList() {
        ArrayList<FileItem> checkedlist = new ArrayList<FileItem>();
        for (String indexStr : checkedIndexList) {
            String[] indexArray = indexStr.split(";");
            // Splits the key at ";" and parses both halves back into positions. "1;4" yields the
            // fifth child of the second group.
            checkedlist.add(getChild(Integer.valueOf(indexArray[0]), Integer.valueOf(indexArray[1])));
        }
        return checkedlist;
    }

    /**
     * 是否全选
     *
     * @return true-全选，false-不全选
     */
    public boolean isCheckAll() {
        // With no children at all, both sides are 0, so this returns true.
        return getCheckedCount() == (getChildAllCount());
    }

    /**
     * 是否全未选中
     *
     * @return
     */
    public boolean isUnChecked() {
        return checkedIndexList.size() == 0;
    }


    /**
     * Caches the header's views so a recycled header skips the findViewById lookups.
     */
    private class GroupHolder {
        public View vTopLine;
        public View vBottomLine;
        public TextView tvTypeName;
        public ImageView ivExpandIcon;

        public GroupHolder(View v) {
            ivExpandIcon = (ImageView) v.findViewById(R.id.iv_file_transfer_item_expand_ic);
            tvTypeName = (TextView) v.findViewById(R.id.iv_file_transfer_item_doc_type_name);
            vTopLine = v.findViewById(R.id.iv_file_transfer_item_group_top_line);
            vBottomLine = v.findViewById(R.id.iv_file_transfer_item_group_bottom_line);
        }

    }

    /**
     * Caches a child row's views and stores itself as the row's tag, which getChildView reads back
     * on reuse.
     */
    private class ChildHolder {
        public CheckBox cbCheck;
        public ImageView ivTypeImg;
        public EllipsizeMiddleTextView tvFileName;
        public TextView tvFileSize;
        public TextView tvDatetime;
        ImageView ivMore;
        public View vLine;
        public View vChildLine;

        public ChildHolder(View v) {
            cbCheck = (CheckBox) v.findViewById(R.id.cb_netdisk_item_file_check);
            ivTypeImg = (ImageView) v.findViewById(R.id.iv_netdisk_item_file_img);
            tvFileName = (EllipsizeMiddleTextView) v.findViewById(R.id.tv_netdisk_item_file_name);
            tvFileSize = (TextView) v.findViewById(R.id.iv_netdisk_item_file_size);
            tvDatetime = (TextView) v.findViewById(R.id.iv_netdisk_item_file_datetime);
            vLine = v.findViewById(R.id.v_netdisk_item_line);
            vChildLine = v.findViewById(R.id.v_netdisk_item_child_line);
            ivMore = (ImageView) v.findViewById(R.id.iv_netdisk_item_file_more);
            v.setTag(this);
        }

    }

    public void setCallBack(ISelectedCallback mCallBack) {
        this.mCallBack = mCallBack;
    }


    public interface ISelectedCallback {

        /**
         * isChecked receives the result of isCheckAll, not the state of a single item.
         */
        void refreshCheckedState(int checkedCount, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
