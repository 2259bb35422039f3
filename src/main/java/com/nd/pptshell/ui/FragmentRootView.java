/*
 * Root container that, on its first measure pass only, sets the drawer's top margin and reveal
 * size from the scan area's measured height. Both child views are found once inflation finishes,
 * and mInitialized stops later measure passes from repeating the work.
 */
package com.nd.pptshell.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.pptshell.ui.connectlist.R;

public class FragmentRootView extends FrameLayout {
    GenericDrawerLayout mGenericDrawerLayout;
    ScanAreaView mScanAreaHasHistory;
    private boolean mInitialized = false;

    public FragmentRootView(Context context) {
        super(context);
    }

    public FragmentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScanAreaHasHistory = (ScanAreaView) findViewById(R.id.scan_area_has_history);
        mGenericDrawerLayout = (GenericDrawerLayout) findViewById(R.id.genericdrawerlayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mInitialized) {
            int myHeight = getMeasuredHeight();
            ViewGroup.MarginLayoutParams drawerLayoutMarginLayoutParams = (ViewGroup.MarginLayoutParams) mGenericDrawerLayout.getLayoutParams();
            View animationView = mScanAreaHasHistory.findViewById(R.id.iconHolderView);
            int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(mScanAreaHasHistory.getMeasuredWidth(), MeasureSpec.EXACTLY);
            // The width is fixed to the scan area's measured width, while the height may be at
            // most its current measured height, so the remeasure can shrink it but never grow it.
            int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(mScanAreaHasHistory.getMeasuredHeight(), MeasureSpec.AT_MOST);

            // With the icon holder gone, the scan area's measured height becomes the drawer's top
            // margin.
            animationView.setVisibility(GONE);
            mScanAreaHasHistory.measure(widthMeasureSpec1, heightMeasureSpec1);
            drawerLayoutMarginLayoutParams.topMargin = mScanAreaHasHistory.getMeasuredHeight();
            // The icon is shown again and the area is remeasured, so its measured height includes
            // the icon.
            animationView.setVisibility(VISIBLE);
            mScanAreaHasHistory.measure(widthMeasureSpec1, heightMeasureSpec1);

            int drawerTouchSize = getContext().getResources().getDimensionPixelSize(R.dimen.drawer_touch_size);
            // For example, a root height of 1920, a scan area of 700 and a touch size of 60 give a
            // reveal size of 1920 - 700 - 60 = 1160.
            int revealInfoHeight = myHeight - mScanAreaHasHistory.getMeasuredHeight() - drawerTouchSize;
            mGenericDrawerLayout.setDrawerRevealSize(revealInfoHeight);
            mInitialized = true;
        }
    }
}
