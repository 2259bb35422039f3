/*
 * Builds a ViewPager in code with one page per string in PAGES. Each page is a centred TextView,
 * and only the last page also gets a start button. Page changes and the button's click go to the
 * hosting activity through MyListener. If the activity doesn't implement MyListener, both calls
 * are skipped.
 */
package com.nd.pptshell.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * The first-run guide: one page per feature, swiped through; the last page's button ends it.
 * The hosting activity implements MyListener.
 */
public class AppGuideFragment extends Fragment {
    /**
     * The page count and order come only from this array. The last entry is the page that gets the
     * start button, so adding a string here moves the button to the new last page.
     */
    private static final int[] PAGES = {R.string.guide_page_connect, R.string.guide_page_control,
            R.string.guide_page_tools};

    public interface MyListener {
        void onEnd();

        void onPageChanged(int position);
    }

    private MyListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener stays null when the activity doesn't implement MyListener. Every use of it
        // checks for null first, so the guide still swipes but can't end.
        if (activity instanceof MyListener) {
            mListener = (MyListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        // A ViewPager needs an id so its current page can be saved and restored with the view
        // hierarchy.
        pager.setId(R.id.guide_view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the item key, so the key and the
                // view are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager asks for pages as they near the screen. destroyItem removes the same
                // view later, so pages are rebuilt each time they come back.
                View page = createPage(container, position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onPageChanged(position);
                }
            }
        });
        return pager;
    }

    private View createPage(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(container.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView text = new TextView(container.getContext());
        text.setText(PAGES[position]);
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        page.addView(text);
        // For three strings only position 2 passes, so only the final page can end the guide.
        if (position == PAGES.length - 1) {
            Button start = new Button(container.getContext());
            start.setId(R.id.guide_start_button);
            start.setText(R.string.guide_start);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEnd();
                    }
                }
            });
            page.addView(start);
        }
        return page;
    }
}
