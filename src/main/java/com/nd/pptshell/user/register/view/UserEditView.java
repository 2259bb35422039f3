/*
 * Builds, in code, a vertical stack: a small hint label, then a row with an icon, a country-code
 * label, the weighted EditText and a right button, then a message line. setEditStyle decides which
 * parts of the row show and which keyboard the field uses; the right button and the message line
 * start hidden. A watcher on the field makes the hint label show mTextChangeHint only while the
 * field holds text, and setTextChangeHint refreshes the label at once. Callers read values through
 * getText, which trims, and getCountryCode, and they receive click and focus events routed through
 * this view.
 */
package com.nd.pptshell.user.register.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One input row of the account screens: an icon, a floating hint above the field, the field
 * (with a country-code prefix for phone numbers), an optional button on the right and a line for
 * errors or notices below.
 */
public class UserEditView extends LinearLayout {

    public enum EditStyle {
        COUNTRY, ACCOUNT_PHONE, ACCOUNT_EMAIL, PWD, CHECK_CODE
    }

    /**
     * Error colour of the message line; the info colour below is used both for info messages and
     * for the hint label.
     */
    private static final int ERR_COLOR = Color.parseColor("#ff5a5a");
    private static final int INFO_COLOR = Color.parseColor("#a69d8b");

    private final TextView mHintView;
    private final ImageView mLeftIcon;
    private final TextView mCountryCodeView;
    private final EditText mEditText;
    private final TextView mRightBtn;
    private final TextView mMessageView;
    /**
     * Empty by default so the watcher never sets null text on the hint label.
     */
    private String mTextChangeHint = "";
    /**
     * Defaults to ACCOUNT_PHONE, but the input type and the visibility rules only take effect once
     * setEditStyle is called.
     */
    private EditStyle mEditStyle = EditStyle.ACCOUNT_PHONE;

    public UserEditView(Context context) {
        this(context, null);
    }

    public UserEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHintView.setTextColor(INFO_COLOR);
        addView(mHintView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mLeftIcon = new ImageView(context);
        row.addView(mLeftIcon);
        mCountryCodeView = new TextView(context);
        row.addView(mCountryCodeView);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        // With no background, the field draws no default underline of its own.
        mEditText.setBackground(null);
        // A width of 0 with weight 1 gives the field all the width left beside the icon, the code
        // label and the button.
        row.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightBtn = new TextView(context);
        mRightBtn.setVisibility(GONE);
        row.addView(mRightBtn);
        addView(row);

        mMessageView = new TextView(context);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mMessageView.setVisibility(GONE);
        addView(mMessageView);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the field is empty, the hint label is emptied rather than hidden.
                mHintView.setText(s.length() > 0 ? mTextChangeHint : "");
            }
        });
    }

    /**
     * Only ACCOUNT_PHONE shows the country code, and only CHECK_CODE and COUNTRY show the right
     * button. COUNTRY disables typing, so that row works as a picker, and it keeps whatever input
     * type was set before because the switch has no case for it.
     */
    public void setEditStyle(EditStyle style) {
        mEditStyle = style;
        mCountryCodeView.setVisibility(style == EditStyle.ACCOUNT_PHONE ? VISIBLE : GONE);
        mRightBtn.setVisibility(style == EditStyle.CHECK_CODE || style == EditStyle.COUNTRY ? VISIBLE : GONE);
        mEditText.setEnabled(style != EditStyle.COUNTRY);
        switch (style) {
            case ACCOUNT_PHONE:
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case ACCOUNT_EMAIL:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case PWD:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case CHECK_CODE:
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                break;
        }
    }

    public EditStyle getEditStyle() {
        return mEditStyle;
    }

    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    /** Hint inside the empty field. */
    public void setEditHit(String hint) {
        mEditText.setHint(hint);
    }

    /** Hint shown above the field once it holds text. */
    public void setTextChangeHint(String hint) {
        // null becomes empty, and the label updates now instead of waiting for the next text
        // change.
        mTextChangeHint = hint == null ? "" : hint;
        mHintView.setText(mEditText.length() > 0 ? mTextChangeHint : "");
    }

    public TextView getHintView() {
        return mHintView;
    }

    public EditText getEdText() {
        return mEditText;
    }

    /**
     * Leading and trailing spaces are removed, e.g. " abc " gives "abc".
     */
    public String getText() {
        return mEditText.getText().toString().trim();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setCountryCode(String countryCode) {
        mCountryCodeView.setText(countryCode);
    }

    public String getCountryCode() {
        return mCountryCodeView.getText().toString();
    }

    /** An error under the field; empty text hides it. */
    public void setErrText(String text) {
        showMessage(text, ERR_COLOR);
    }

    public void setInfoText(String text) {
        showMessage(text, INFO_COLOR);
    }

    /**
     * Errors and info share one line, and the latest call wins; null or empty text hides the line.
     */
    private void showMessage(String text, int color) {
        mMessageView.setText(text);
        mMessageView.setTextColor(color);
        mMessageView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    public void setRightBtnEnable(boolean enable) {
        mRightBtn.setEnabled(enable);
    }

    public void setRightBtnAlpha(float alpha) {
        mRightBtn.setAlpha(alpha);
    }

    /**
     * For COUNTRY the whole row also gets the listener, so a tap anywhere on it acts like the
     * button. setEditStyle(COUNTRY) must come before this call for the row to be wired, and later
     * style changes do not unwire it.
     */
    public void setRightBtnListener(OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
        if (mEditStyle == EditStyle.COUNTRY) {
            setOnClickListener(listener);
        }
    }

    /**
     * Watchers attach to the inner field and run alongside the hint watcher.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    /** Focus changes of the field are reported as this view's. */
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        // The wrapper reports this view rather than the inner EditText as the source, so callers
        // can compare v with the row; null clears the field's listener.
        mEditText.setOnFocusChangeListener(listener == null ? null : new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(UserEditView.this, hasFocus);
            }
        });
    }
}
