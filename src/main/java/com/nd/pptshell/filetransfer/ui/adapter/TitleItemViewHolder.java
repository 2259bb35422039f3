/*
 * Holder for section header rows: it shows the row's data as the title and shows or hides a
 * divider according to the row's show_divider extra.
 */
package com.nd.pptshell.filetransfer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.filetransfer.data.TransferTaskExtend;
import com.nd.sdp.android.netdisk.R;

public class TitleItemViewHolder extends AbstractItemViewHolder {
    public static final String KEY_SHOW_DIVIDER = "show_divider";
    private TextView tvTitle;
    private View vDivider;

    public TitleItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        tvTitle = findViewById(R.id.tv_title);
        vDivider = findViewById(R.id.v_divider);
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.item_file_transfer_title;
    }

    @Override
    protected void bindViewData(AbstractTransferListAdapter.Mode mode, TransferTaskExtend dataExtend, int position) {
        Object visibleObj = dataExtend.getExtra(KEY_SHOW_DIVIDER);
        // A missing extra shows the divider; a present extra must be a Boolean, or the cast fails.
        if (visibleObj != null) {
            boolean isShowDivider = (boolean) visibleObj;
            vDivider.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
        } else {
            vDivider.setVisibility(View.VISIBLE);
        }

        // The data must be a String. A null title leaves the old text, which on a recycled view
        // belongs to another row.
        String title = (String) dataExtend.getData();
        if (title != null) {
            tvTitle.setText(title);
        }
    }
}
