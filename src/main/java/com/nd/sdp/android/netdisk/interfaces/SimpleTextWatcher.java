package com.nd.sdp.android.netdisk.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that reacts to nothing; override only the events needed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
