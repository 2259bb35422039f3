/*
 * Binds one file-transfer task to a list row: divider, selection checkbox, file name and icon,
 * size/date/speed texts, and a circular operate button with progress. bindViewData is the entry
 * point. It resets the row, then applies mode-dependent selection views. If the task carries
 * FileItem extras, it applies status-dependent views and names the file. Subclasses supply the
 * upload or download specifics through the two abstract hooks: the operate-button click action and
 * the speed text. The hooks run only after the task's status has resolved to a known
 * TransferStatus.
 */
package com.nd.pptshell.filetransfer.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.view.CircleProgressView;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.data.TransferTaskExtend;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.util.UiHelper;

import java.text.DecimalFormat;

/**
 * 传输条目
 */

public abstract class TransferItemViewHolder extends AbstractItemViewHolder {

    /**
     * Extra key on TransferTaskExtend whose boolean value hides or shows the row divider; when the
     * key is absent the divider is shown.
     */
    public static final String KEY_SHOW_DIVIDER = "show_divider";
    /**
     * Pattern "#.00" always prints two fraction digits and no leading zero for values below one,
     * e.g. 1.5 gives "1.50" and 0.5 gives ".50"; it is handed to FileSizeUtil for sizes and, in
     * subclasses, speeds.
     */
    protected DecimalFormat mOneDecimalFormat = new DecimalFormat("#.00");

    protected CheckBox cbCheck;
    protected ImageView ivIcon;
    protected ImageView ivPlay;
    protected TextView tvName;
    protected TextView tvProperty1;
    protected TextView tvProperty2;
    protected CircleProgressView ivOperate;
    protected View vDivider;
    protected ImageView ivDownloadTag;
    protected View vCheck;

    public TransferItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        cbCheck = (CheckBox) findViewById(R.id.cb_check);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvProperty1 = (TextView) findViewById(R.id.tv_property1);
        tvProperty2 = (TextView) findViewById(R.id.tv_property2);
        ivOperate = (CircleProgressView) findViewById(R.id.iv_operate);
        vDivider = findViewById(R.id.v_divider);
        ivDownloadTag = (ImageView) findViewById(R.id.iv_download_tag);
        vCheck = findViewById(R.id.v_check);
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.item_file_transfer_data;
    }

    @Override
    public void bindViewData(AbstractTransferListAdapter.Mode mode, TransferTaskExtend dataExtend, int position) {
        // Clears the download tag and operate listener first, so a recycled row never keeps them
        // when the extras or status below are missing.
        initView();
        try {
            bindGeneralViewData(mode, dataExtend, position);
            // Any failure from here on, such as a ClassCastException if the data is not a
            // TransferTask, is caught below and leaves the row only partly bound.
            TransferTask task = (TransferTask) dataExtend.getData();
            setTag(task);
            FileItem data = task.getExtras(FileItem.class);
            // Without FileItem extras the status texts, operate button, name and icon are left as
            // the recycled view last had them.
            if (data != null) {
                bindTransferStatusViewData(task);
                if (task.getTaskType() == TransferTaskType.DOWNLOAD.value) {
                    tvName.setText(data.getDisplayName());
                } else {
                    // Uploads show the item's name joined by a dot to the extension taken from the
                    // local save path, instead of the display name used for downloads.
                    tvName.setText(data.getName() + "." + FileUtils.getFileExtension(task.getSavePath()));
                }
                UiHelper.setFileIcon(mContext, ivIcon, ivPlay, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        ivDownloadTag.setVisibility(View.GONE);
        ivOperate.setOnClickListener(null);
    }

    /**
     * bind common view data
     *
     * @param mode
     * @param data
     * @param position
     */
    protected void bindGeneralViewData(AbstractTransferListAdapter.Mode mode, final TransferTaskExtend data, final int position) {
        if (data.containsExtraKey(KEY_SHOW_DIVIDER)) {
            boolean isShowDivider = (boolean) data.getExtra(KEY_SHOW_DIVIDER);
            vDivider.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
        } else {
            vDivider.setVisibility(View.VISIBLE);
        }
        // NORMAL mode hides both the checkbox and its larger click area vCheck; every other mode
        // shows them.
        int visibility = mode == AbstractTransferListAdapter.Mode.NORMAL ? View.GONE : View.VISIBLE;
        cbCheck.setVisibility(visibility);
        // The listener left from a previous bind is still attached here, so this programmatic
        // change reaches it; the isPressed guard below keeps it from writing to the old row's
        // data.
        cbCheck.setChecked(data.isCheck());
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only to touches on the checkbox itself, so calls to setChecked from bind
                // or from the vCheck handler never update data or notify twice.
                if (buttonView.isPressed()) {
                    data.setCheck(isChecked);
                    if (mOnItemCheckChangeListener != null) {
                        mOnItemCheckChangeListener.onItemCheckChange(position, isChecked);
                    }
                }
            }
        });

        vCheck.setVisibility(visibility);
        vCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through cbCheck.setChecked fires the checkbox listener, which skips the
                // work because the box is not pressed, so data and the callback are updated
                // explicitly here.
                boolean setCheck = !cbCheck.isChecked();
                cbCheck.setChecked(setCheck);
                data.setCheck(setCheck);
                if (mOnItemCheckChangeListener != null) {
                    mOnItemCheckChangeListener.onItemCheckChange(position, setCheck);
                }
            }
        });
    }


    /**
     * bind transfer status view data
     *
     * @param task task item
     */
    public void bindTransferStatusViewData(final TransferTask task) {

        try {
            // A null or unrecognised status returns early, before any text is set, so the operate
            // button keeps the null listener set by initView.
            if (task.getStatus() == null) {
                return;
            }
            final TransferStatus status = TransferStatus.match(task.getStatus());
            if (status == null) {
                return;
            }

            // set property
            if (status == TransferStatus.COMPLETED) {
                // Completed rows show the last update time and total size and hide the operate
                // button; other states show "so-far/total" sizes and the speed looked up by task
                // id.
                tvProperty1.setText(DateUtil.getDateFormatString(task.getUpdateTimeMillis(), "yyyy/MM/dd HH:mm"));
                tvProperty2.setText(getSizeText(task.getTotalBytes()));
                ivOperate.setVisibility(View.GONE);
            } else {
                tvProperty1.setText(String.format("%s/%s", getSizeText(task.getSoFarBytes()), getSizeText(task.getTotalBytes())));
                tvProperty2.setText(getSpeedText(String.valueOf(task.getId())));
                ivOperate.setVisibility(View.VISIBLE);
            }

            // Reset again here because this public method can be called on its own to refresh
            // status, without bindViewData's initView.
            ivDownloadTag.setVisibility(View.GONE);
            switch (status) {
                case ERROR:
                    ivOperate.setImageDrawable(getDrawable(R.drawable.ic_download_failed));
                    ivOperate.setType(5);
                    break;
                case PAUSED:
                    ivOperate.setImageDrawable(getDrawable(R.drawable.ic_download_start));
                    ivOperate.setType(3);
                    double progress = 0;
                    // Guards null byte counts and a zero total, leaving progress at 0; e.g. 512 of
                    // 2048 bytes gives 0.25, shown as 25.
                    if (task.getSoFarBytes() != null && task.getTotalBytes() != null && task.getTotalBytes() != 0) {
                        progress = (double) task.getSoFarBytes() / task.getTotalBytes();
                    }
                    ivOperate.setProgress((int) (progress * 100));
                    break;
                case PROGRESS:
                case PENDING:
                    ivOperate.setImageDrawable(getDrawable(R.drawable.ic_download_paused));
                    ivOperate.setType(0);
                    progress = 0;
                    if (task.getSoFarBytes() != null && task.getTotalBytes() != null && task.getTotalBytes() != 0) {
                        progress = (double) task.getSoFarBytes() / task.getTotalBytes();
                    }
                    ivOperate.setProgress((int) (progress * 100));
                    break;
                case COMPLETED:
                    // The download tag appears only on completed downloads; completed uploads keep
                    // it hidden.
                    if (task.getTaskType() == TransferTaskType.DOWNLOAD.value) {
                        ivDownloadTag.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Set last, so the subclass receives the already matched status for its click
            // handling; exceptions in this method are swallowed and leave the row as far as it
            // got.
            setOperateButtonClickListener(task, status);
        } catch (Exception ignore) {
        }
    }

    protected String getSizeText(Long s) {
        String size = "0B";
        try {
            // Falls back to "0B" whenever formatFileSize throws.
            size = FileSizeUtil.formatFileSize(mOneDecimalFormat, s);
        } catch (Exception ignore) {
        }

        return size;
    }

    protected Drawable getDrawable(int resId) {
        // Uses the theme-less Resources.getDrawable(int) overload.
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * set operation button click listener
     *
     * @param task   task to operate
     * @param status transfer status
     */
    protected abstract void setOperateButtonClickListener(final TransferTask task, final TransferStatus status);

    /**
     * get transfer speed
     *
     * @param recordId record id of transfer
     * @return string of speed
     */
    protected abstract String getSpeedText(String recordId);

}
