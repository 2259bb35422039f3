/*
 * Builds the connection-list dialogs: a rename dialog with an editable name field, plus
 * switch-connection and disconnect confirmations made by the base factory. Each show method
 * creates a new dialog, stores it in its own field and shows it. The matching dismiss method
 * closes that stored dialog if it is showing. Button handlers close the dialog before calling the
 * caller's listener.
 */
package com.nd.pptshell.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CommonUtils;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.view.SimpleTextWatcher;

public class ConnectDialogHelper extends BaseDialogHelper {
    /**
     * Each field holds the last dialog its show method built, and the dismiss methods act only on
     * these.
     */
    private Dialog mRenameLinkDialog;
    private Dialog mSwitchConnectionDialog;
    private Dialog mDisconnectDialog;


    public void showRenameLinkDialog(final Activity activity, final LinkInfo linkInfo,
                                     final OnClickListener cancelListener,
                                     final OnClickListener confirmListener) {
        // The rename layout supplies the name field, a clear icon and an underline view whose
        // selected state follows focus.
        final View view = View.inflate(activity, R.layout.dialog_connectlist_rename, null);
        final EditText etName = (EditText) view.findViewById(com.nd.pptshell.ui.connectlist.R.id.et_name);
        final ImageView ivClear = (ImageView) view.findViewById(com.nd.pptshell.ui.connectlist.R.id.iv_clear);
        final View viewLine = view.findViewById(com.nd.pptshell.ui.connectlist.R.id.view_line);
        // Clearing the text also hides the icon, through the text watcher below.
        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });
        CommonUtils.setCursorDrawable(etName, com.nd.pptshell.ui.connectlist.R.drawable.shape_cursor_color);
        // With a null or empty remark the field starts empty and the clear icon keeps the visibility
        // it was inflated with.
        if (!TextUtils.isEmpty(linkInfo.getPcRemark())) {
            etName.setText(linkInfo.getPcRemark());
            // Puts the cursor after the prefilled remark, e.g. at index 6 for a six-character
            // name.
            etName.setSelection(etName.getText().length());
            ivClear.setVisibility(View.VISIBLE);
        }
        // Keeps the clear icon visible only while the field has text.
        etName.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline is selected while the field has focus and deselected when it loses
                // it.
                viewLine.setSelected(hasFocus);
            }
        });
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(activity.getString(com.nd.pptshell.ui.connectlist.R.string.edit_name));
        builder.setContentView(view);
        builder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(com.nd.pptshell.ui.connectlist.R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
        builder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(com.nd.pptshell.ui.connectlist.R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // The name is read as typed, untrimmed and possibly empty, and passed as the
                // listener's single argument; no checks are made here.
                dialog.dismiss();
                final String newName = etName.getText().toString();
                if (confirmListener != null) {
                    confirmListener.onClick(newName);
                }
            }
        });
        // Stored so dismissRenameLinkDialog can close it later.
        mRenameLinkDialog = builder.build();
        mRenameLinkDialog.show();
    }

    public void dismissRenameLinkDialog() {
        dismissDialog(mRenameLinkDialog);
    }

    public void showSwitchConnectionDialog(Activity activity, OnClickListener cancelListener,
                                           OnClickListener confirmListener) {
        // Prompt text, cancel label and confirm label, in the factory's order of content, negative
        // and positive.
        mSwitchConnectionDialog = createDialog(activity, R.string.dlg_switch_connection_tip,
                R.string.dlg_btn_cancel, R.string.dlg_confirm, cancelListener, confirmListener);
        mSwitchConnectionDialog.show();
    }

    public void dismissSwitchConnectionDialog() {
        dismissDialog(mSwitchConnectionDialog);
    }

    public void showDisconnectDialog(Activity activity, OnClickListener cancelListener,
                                     OnClickListener confirmListener) {
        // Cancel is the negative button; the break label is the default positive one that calls
        // confirmListener.
        mDisconnectDialog = createDialog(activity, R.string.dlg_cutoff_connection_ensure,
                R.string.dlg_cancel, R.string.dlg_break, cancelListener, confirmListener);
        mDisconnectDialog.show();
    }

    public void dismissDisconnectDialog() {
        dismissDialog(mDisconnectDialog);
    }
}
