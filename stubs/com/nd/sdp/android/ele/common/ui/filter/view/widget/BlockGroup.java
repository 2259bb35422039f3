// Stand-in for the maker's filter component (not served): the first filter page: one item per condition of a
// button, then OK and reset buttons.
package com.nd.sdp.android.ele.common.ui.filter.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.sdp.android.ele.common.ui.filter.data.AbsFilterCondition;
import com.nd.sdp.android.ele.common.ui.filter.data.FilterTreeCache;
import com.nd.sdp.android.ele.common.ui.filter.data.FilterUtil;

import java.util.List;

public class BlockGroup extends LinearLayout {
    private BlockResultListener mListener;
    private String mOkText = "OK";
    private String mResetText = "Reset";
    private boolean mChanged;

    public interface BlockResultListener {
        void onClick(boolean resultChanged);
    }

    public BlockGroup(Context context) {
        this(context, null);
    }

    public BlockGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnOkListener(BlockResultListener listener) {
        mListener = listener;
    }

    public void setOkResetBtnText(String okText, String resetText) {
        if (okText != null) {
            mOkText = okText;
        }
        if (resetText != null) {
            mResetText = resetText;
        }
    }

    public void setData(final int btnId, boolean isFirstPage, final IViewClickedRecorder recorder) {
        removeAllViews();
        List<AbsFilterCondition> conditions = FilterTreeCache.getInstance().getCondtion(btnId);
        if (conditions != null) {
            for (AbsFilterCondition c : conditions) {
                final FilterCheckTextView item = new FilterCheckTextView(getContext());
                item.setData(c.getRootNode());
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChanged = true;
                        recorder.setCurrentColorTextView(item, item.getData().getChildCount() > 0);
                        if (item.getData().getChildCount() > 0) {
                            FilterUtil.openFilterPage(getContext(), btnId, item.getData().getNodeId(), item.getData().getText());
                        } else {
                            item.setChecked(!item.isChecked());
                        }
                    }
                });
                addView(item);
            }
        }
        Button reset = new Button(getContext());
        reset.setText(mResetText);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mChanged = true;
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof FilterCheckTextView) {
                        FilterCheckTextView t = (FilterCheckTextView) getChildAt(i);
                        t.setChecked(false);
                        t.setText(t.getData().getText());
                    }
                }
            }
        });
        Button ok = new Button(getContext());
        ok.setText(mOkText);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(mChanged);
                }
            }
        });
        addView(reset);
        addView(ok);
    }
}
