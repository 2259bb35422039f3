package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * A tool button of the casting tool bar that stays selected until tapped again or cancelled. Each
 * change is reported with the view; its R.id.sp_passive_cancel_tag_key tag tells a cancel by code
 * (true) from a tap (false), and R.id.sp_radio_tag_key (false unless set) whether it is one of the
 * tools that deselect each other.
 */
public class ModelChooseButton extends TextView implements View.OnClickListener {

    public interface OnChangeSelectStateListener {
        void onChangeState(View view, boolean isSelected);
    }

    private OnChangeSelectStateListener listener;
    private boolean checked;

    public ModelChooseButton(Context context) {
        this(context, null);
    }

    public ModelChooseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag(R.id.sp_radio_tag_key, false);
        setTag(R.id.sp_passive_cancel_tag_key, false);
        setOnClickListener(this);
    }

    public void setOnChangeSelectStateListener(OnChangeSelectStateListener listener) {
        this.listener = listener;
    }

    /** The tool's icon, above its word. */
    public void setIconResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        setTag(R.id.sp_passive_cancel_tag_key, false);
        change(!checked, true);
    }

    /** Deselects it by code, telling the listener. */
    public void cancelSelect() {
        cancelSelect(true);
    }

    /** Deselects it by code; the listener is told only if notify is set. */
    public void cancelSelect(boolean notify) {
        if (checked) {
            setTag(R.id.sp_passive_cancel_tag_key, true);
            change(false, notify);
        }
    }

    private void change(boolean select, boolean notify) {
        checked = select;
        setSelected(select);
        if (notify && listener != null) {
            listener.onChangeState(this, select);
        }
    }
}
