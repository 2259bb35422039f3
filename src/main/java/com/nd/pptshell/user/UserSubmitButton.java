/*
 * A button that ties its opacity to its enabled state: full when enabled and half when disabled,
 * set on each setEnabled call.
 */
package com.nd.pptshell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The submit button of the account screens; it is dimmed while disabled.
 */
public class UserSubmitButton extends Button {

    public UserSubmitButton(Context context) {
        super(context);
    }

    public UserSubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Super runs first, so the alpha follows the state that was just set.
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
