/*
 * An EditText for numeric codes that caps input at CODE_LENGTH characters. It calls the listener
 * from afterTextChanged whenever the text reaches exactly that length. Because of the length
 * filter the text never grows past CODE_LENGTH, so the check only matches a full code.
 */
package com.nd.pptshell.user.register.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of an SMS check code; the listener gets the code once all its digits are typed.
 */
public class CheckCodeInputView extends EditText {

    public interface CheckCodeListener {
        void onComplete(String code);
    }

    public static final int CODE_LENGTH = 6;
    private CheckCodeListener mListener;

    public CheckCodeInputView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here, so both paths get the number input type, the
     * filter and the watcher.
     */
    public CheckCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters swaps the whole array, so this length filter replaces any filters set through
        // XML attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly six characters, e.g. typing the sixth
                // digit or pasting a six-digit code; deleting a digit and retyping it fires again.
                // With no listener set, a complete code is not delivered later.
                if (s.length() == CODE_LENGTH && mListener != null) {
                    mListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setCheckCodeListener(CheckCodeListener listener) {
        mListener = listener;
    }
}
