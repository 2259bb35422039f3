/*
 * A list view that adds a spacer header, optional spacer footers and one status footer that reads
 * either "loading" with a spinner or "complete" without one. Every constructor inflates that
 * status footer and hides it, so it is the first footer added and is never null. Any spacer
 * footers added later appear below it. The header is created on first use and resized in place
 * after that.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.pptshell.R;

public class ChapterResourceListView extends ObservableListView {

    private ProgressBar mFootViewProgressBar;
    private TextView mFootViewText;
    private View mFootView;
    private View fillFootView;
    private View mHeadView;

    /**
     * LOADING shows the text with the spinner; COMPLETE shows the text and removes the spinner
     * from the layout.
     */
    public enum FOOT_STATE {
        LOADING, COMPLETE
    }

    public ChapterResourceListView(Context context) {
        super(context);
        initView();
    }

    public ChapterResourceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChapterResourceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Runs from each constructor, so the footer fields are set before any public method can use
     * them.
     */
    private void initView() {
        initFootView();
    }

    /**
     * Only one header ever exists: calling with 100 and then with 40 leaves a single 40 px spacer.
     */
    public void setHeadViewHeight(int height){
    	if (mHeadView == null) {
        	mHeadView = new View(getContext());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        	mHeadView.setLayoutParams(params);
        	addHeaderView(mHeadView);
		}else{
			// The list's inherited LayoutParams type matches the AbsListView.LayoutParams set when
			// the header was created, so the cast holds.
			LayoutParams params = (LayoutParams) mHeadView.getLayoutParams();
        	params.height = height;
        	mHeadView.setLayoutParams(params);
			
		}
    }
    
    /**
     * Unlike the header, each call adds another spacer footer, so calling it twice adds two.
     */
    public void setFillFootViewHeight(int height) {
        fillFootView = new View(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                                                       AbsListView.LayoutParams.MATCH_PARENT,
                                                                       height);
        fillFootView.setLayoutParams(params);
        addFooterView(fillFootView);
    }

    /**
     * The view toggled here is the inner ll_foot_view; the inflated root stays added as a footer
     * row.
     */
    public int getFootViewVisibility() {
        return mFootView.getVisibility();
    }

    public void showFootView(FOOT_STATE state) {
        // Any state other than LOADING takes the else branch, and state must not be null because
        // equals is called on it.
        if (state.equals(FOOT_STATE.LOADING)) {
            mFootViewText.setText(R.string.courseware_loading);
            mFootViewProgressBar.setVisibility(View.VISIBLE);
        } else {
            mFootViewText.setText(R.string.courseware_complete);
            mFootViewProgressBar.setVisibility(View.GONE);
        }
        mFootView.setVisibility(View.VISIBLE);
    }

    public void hideFootView() {
        // Only VISIBLE is changed to GONE; INVISIBLE is left as it is.
        if (mFootView.getVisibility() == View.VISIBLE) {
            mFootView.setVisibility(View.GONE);
        }
    }

    private void initFootView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_courseware_list_footview, this, false);
        mFootView = view.findViewById(R.id.ll_foot_view);
        mFootViewText = (TextView) view.findViewById(R.id.tv_text);
        mFootViewProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        addFooterView(view);
        hideFootView();
    }
}
