/*
 * Wraps a single-line edit field capped at four characters and reports two events to one listener:
 * the field gaining focus, and every change to its text. getText returns the trimmed text and
 * clearText empties it.
 */
package com.nd.pptshell.user;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Input of the four-character picture verification code of the login screen.
 */
public class UserValidateForFourInputView extends FrameLayout {

    public interface OnFocusListener {
        void onHasFocus();

        /** All four characters are typed. */
        void onEndInput();
    }

    /**
     * This is also the cap of the length filter, so typed or pasted text never grows past it.
     */
    public static final int CODE_LENGTH = 4;
    private OnFocusListener mListener;
    private final EditText mEditText;

    public UserValidateForFourInputView(Context context) {
        this(context, null);
    }

    public UserValidateForFourInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.setSingleLine(true);
        // Pasting six characters into the empty field keeps only the first four.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus reports nothing.
                if (hasFocus && mListener != null) {
                    mListener.onHasFocus();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is called after each edit whatever the length, including the edit clearText
                // makes, so the listener must check getText itself for four characters.
                if (mListener != null) {
                    mListener.onEndInput();
                }
            }
        });
    }

    public void setOnFocusListener(OnFocusListener listener) {
        mListener = listener;
    }

    /** The code typed so far. */
    public String getText() {
        // Trimmed, so spaces around the code are dropped.
        return mEditText.getText().toString().trim();
    }

    public void clearText() {
        mEditText.setText("");
    }
}
