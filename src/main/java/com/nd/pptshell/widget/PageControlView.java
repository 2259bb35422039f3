package com.nd.pptshell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * The landscape page bar: previous page, "current/total" (opens the thumbnails), next page. The
 * three parts carry the ids the play screens' onClick tells apart.
 */
public class PageControlView extends LinearLayout {

    private final TextView lastPage;
    private final TextView pageIndex;
    private final TextView nextPage;

    public PageControlView(Context context) {
        this(context, null);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        lastPage = part(context, R.id.img_last_page, "<");
        pageIndex = part(context, R.id.ppt_index_land, "");
        nextPage = part(context, R.id.img_next_page, ">");
    }

    private TextView part(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setSwitchPageButtonClickListener(View.OnClickListener listener) {
        lastPage.setOnClickListener(listener);
        pageIndex.setOnClickListener(listener);
        nextPage.setOnClickListener(listener);
    }

    /** Shows "current/total"; the previous and next buttons are off at the ends. */
    public void setPage(int current, int total) {
        pageIndex.setText(current + "/" + total);
        lastPage.setEnabled(current > 1);
        nextPage.setEnabled(current < total);
    }

    public CharSequence getPageText() {
        return pageIndex.getText();
    }
}
