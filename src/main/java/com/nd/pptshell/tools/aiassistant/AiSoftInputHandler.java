package com.nd.pptshell.tools.aiassistant;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nd.pptshell.R;

/**
 * The typing bar of the assistant: shows it in the speak button's place with a text to edit and
 * the keyboard, or hides the keyboard and gives the place back to the speak button.
 */
public class AiSoftInputHandler {

    private final Activity mActivity;
    private final View mEditLayout;

    private AiSoftInputHandler(Builder builder) {
        mActivity = builder.activity;
        mEditLayout = builder.editLayout;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private View editLayout;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder bindEditLayout(View editLayout) {
            this.editLayout = editLayout;
            return this;
        }

        public AiSoftInputHandler build() {
            return new AiSoftInputHandler(this);
        }
    }

    /** Shows the typing bar with content in the input, ready to edit. */
    public void showEditLayout(String content) {
        if (mEditLayout != null) {
            mEditLayout.setVisibility(View.VISIBLE);
            mActivity.findViewById(R.id.btn_assistant_speak).setVisibility(View.GONE);
        }
        EditText edit = mActivity.findViewById(R.id.edit_txt_chat);
        if (edit != null) {
            edit.setText(content);
            edit.setSelection(edit.length());
            edit.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        View focus = mActivity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                : mActivity.getWindow().getDecorView().getWindowToken(), 0);
        if (mEditLayout != null && mEditLayout.getVisibility() == View.VISIBLE) {
            mEditLayout.setVisibility(View.GONE);
            mActivity.findViewById(R.id.btn_assistant_speak).setVisibility(View.VISIBLE);
        }
    }
}
