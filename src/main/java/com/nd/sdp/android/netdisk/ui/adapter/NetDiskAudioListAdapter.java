/*
 * Lists audio files with a checkbox per row and keeps a multi-selection over them. A row tap or a
 * checkbox press sets the item's flag and its position, then reports the count and whether all
 * rows are checked to the callback. A tap on the icon previews the file path instead. checkAll
 * sets every flag at once.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is tracked twice, in each FileItem's check flag and as positions in checkedIndexList.
 * Every path below updates both; notifyDataSetChanged takes the positions again from the flags.
 */
public class NetDiskAudioListAdapter extends AbstractListAdapter<FileItem> {

	public NetDiskAudioListAdapter(Context context) {
		super(context);
	}

	private static final String TAG = NetDiskAudioListAdapter.class.getSimpleName();

	private ISelectedCallback mCallBack;
	/**
	 * Passed as the position when only the callback should run, leaving checkedIndexList
	 * unchanged.
	 */
	public final int NONE_POS = -1;

	/**
	 * Holds positions, not items. loadData and remove move rows and append adds unchecked ones, so
	 * the notify that follows them takes the positions again from the items.
	 */
	private List<Integer> checkedIndexList = new ArrayList<Integer>();

	@Override
	public void notifyDataSetChanged() {
		// Rebuilt in position order; for example, flags false, true, true give [1, 2].
		checkedIndexList.clear();
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).isCheck()) {
				checkedIndexList.add(i);
			}
		}
		super.notifyDataSetChanged();
		// Uses NONE_POS so only the callback fires, with the rebuilt count.
		updateCheckedList(false, NONE_POS);
	}

	@Override
	public long getItemId(int i) {
		// Unlike the base class, which returns 0 for every row, this returns the position as the
		// id.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(context, R.layout.item_net_disk_file, null);
			// Each new row gets its holder once; a reused view already carries one in its tag.
			new ViewHolder(view);
		}

		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		final FileItem fileItem = getItem(i);

		viewHolder.ivImage.setImageResource(R.drawable.ic_net_disk_audio);
		viewHolder.tvName.setText(fileItem.getDisplayName());
		viewHolder.tvSize.setText(FileSizeUtil.getHumanFileSize(fileItem
				.getCorrectFileSize()));
		viewHolder.tvTime.setText(DateUtil.getDateFormatString(
				fileItem.getCreateTime(), "yyyy/MM/dd HH:mm"));
		viewHolder.ivMore.setVisibility(View.GONE);
		viewHolder.cbCheck.setVisibility(View.VISIBLE);
		// This runs before the new listener is set, so on a reused view the previous row's
		// listener sees the change. The isPressed test below keeps that listener from touching its
		// old item.
		viewHolder.cbCheck.setChecked(fileItem.isCheck());
		viewHolder.cbCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isCheck) {
						// Only a user press counts here. The setChecked calls from getView and
						// from the row click are skipped, and the row click updates the state
						// itself.
						if (compoundButton.isPressed()) {
							fileItem.setCheck(isCheck);
							updateCheckedList(isCheck, i);
						}
					}
				});

		viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 预览
				if (ClickResponseHelper.getInstance(context).onClick()) {
					NetDiskDependency.getInstance().previewFile(context, null,
							null, fileItem.getPath());
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles from the box's shown state, which getView set from the item's flag.
				boolean isChecked = !viewHolder.cbCheck.isChecked();
				viewHolder.cbCheck.setChecked(isChecked);
				fileItem.setCheck(isChecked);
				updateCheckedList(isChecked, i);
			}
		});

		return view;
	}

	private void updateCheckedList(boolean check, int position) {
		if (position != NONE_POS) {
			// The contains test keeps each position at most once, so the list size stays a count
			// of rows.
			if (check && !checkedIndexList.contains(position)) {
				checkedIndexList.add(position);
			} else if (!check) {
				// The cast to Integer makes this call remove(Object), so it drops the value rather
				// than the element at that index.
				checkedIndexList.remove((Integer) position);
			}
		}
		if (mCallBack != null) {
			mCallBack.refreshCheckedState(getCheckedCount(), isCheckAll());
		}
	}

	/**
	 * 全选或者全不选
	 */
	public void checkAll(boolean isCheckAll, boolean isRefresh) {
		// Positions are rebuilt from 0 in list order. With 3 items and true the list becomes [0,
		// 1, 2]; with false it stays empty.
		checkedIndexList.clear();
		int position = 0;
		for (FileItem fileItem : getData()) {
			fileItem.setCheck(isCheckAll);
			if (isCheckAll) {
				checkedIndexList.add(position);
			}
			position++;
		}
		if (isRefresh) {
			notifyDataSetChanged();
		}
		// Uses NONE_POS so the callback fires even when isRefresh is false. With isRefresh true it
		// fires twice, once from the notify.
		updateCheckedList(isCheckAll, NONE_POS);
	}

	/**
	 * 获取选中的文件个数
	 */
	public int getCheckedCount() {
		return CollectionUtils.isEmpty(checkedIndexList) ? 0 : checkedIndexList
				.size();
	}

	/**
	 * 是否全选了
	 */
	public boolean isCheckAll() {
		// An empty adapter counts as all checked, since 0 equals 0.
		return getCheckedCount() == getCount();
	}

	/**
	 * 是否全不选
	 */
	public boolean isUnChecked() {
		return checkedIndexList.size() == 0;
	}

	/**
	 * 获取选中的文件列表
	 */
	public ArrayList<FileItem> getCheckedList() {
		ArrayList<FileItem> resultList = new ArrayList<FileItem>();
		// Items come back in checkedIndexList order. That is click order until the next notify or
		// checkAll sorts the positions.
		for (Integer index : checkedIndexList) {
			// Each data change is notified, which drops the positions that are gone.
			resultList.add(getItem(index));
		}
		return resultList;
	}

	public List<Integer> getCheckedIndexList() {
		// Returns the live list, so changes made by the caller alter the selection.
		return checkedIndexList;
	}

	public void setCallBack(ISelectedCallback callBack) {
		this.mCallBack = callBack;
	}

	public interface ISelectedCallback {
		/**
		 * @param count
		 *            选中的数量
		 * @param isAllSelected
		 *            是否全选了
		 */
		void refreshCheckedState(int count, boolean isAllSelected);
	}

	public class ViewHolder {

		CheckBox cbCheck;
		TextView tvSize;
		EllipsizeMiddleTextView tvName;
		ImageView ivImage;
		TextView tvTime;
		ImageView ivMore;

		public ViewHolder(View view) {
			cbCheck = (CheckBox) view
					.findViewById(R.id.cb_netdisk_item_file_check);
			tvName = (EllipsizeMiddleTextView) view
					.findViewById(R.id.tv_netdisk_item_file_name);
			ivImage = (ImageView) view
					.findViewById(R.id.iv_netdisk_item_file_img);
			tvSize = (TextView) view
					.findViewById(R.id.iv_netdisk_item_file_size);
			tvTime = (TextView) view
					.findViewById(R.id.iv_netdisk_item_file_datetime);
			ivMore = (ImageView) view
					.findViewById(R.id.iv_netdisk_item_file_more);

			// getView reads the holder back through this tag.
			view.setTag(this);
		}
	}

}
