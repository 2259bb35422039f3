// Stand-in for the maker's filter component (not served): a filter item showing its node and the value chosen.
package com.nd.sdp.android.ele.common.ui.filter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.sdp.android.ele.common.ui.filter.data.ConditionTreeNode;

public class FilterCheckTextView extends TextView {
    private ConditionTreeNode mData;
    private boolean mChecked;
    private String mResultText;
    private String mResultValue;

    public FilterCheckTextView(Context context) {
        super(context);
    }

    public FilterCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ConditionTreeNode node) {
        mData = node;
        setText(node.getText());
    }

    public ConditionTreeNode getData() {
        return mData;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setResultTextTemp(String text) {
        mResultText = text;
    }

    public void setResultValueTemp(String value) {
        mResultValue = value;
    }

    public String getResultValue() {
        return mResultValue;
    }

    /** Shows the chosen value on the item. */
    public void switchToTrue() {
        if (mResultText != null && mData != null) {
            setText(mData.getText() + ": " + mResultText);
        }
    }
}
