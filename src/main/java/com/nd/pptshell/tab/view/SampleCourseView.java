/*
 * Shows one sample course card in a one-row swipe list, with a swipe-out delete button, and passes
 * each gesture on to a SampleClickListener. init builds the list with rounded clipping, attaches
 * the menu creator and three listener bridges, and adds the list at a fixed 80dp height with
 * margins. It then sets an adapter that always returns one row. That row reads its size text from
 * the locale state each time it is bound, so onResume forces a rebind. Callbacks are dropped while
 * no listener is set.
 */
package com.nd.pptshell.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nd.pptshell.R;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.view.utils.ViewUtils;

public class SampleCourseView extends FrameLayout {

    private Context mContext;
    private SwipeMenuListView mListView;
    /**
     * The raw 6 is only a placeholder; init replaces it with 6dp in pixels before anything is
     * drawn.
     */
    private int mCorner = 6;
    /**
     * Built lazily on the first child draw from the list's size at that moment, then reused for
     * every later draw.
     */
    private Path mPath;
    private SampleClickListener mListener;

    public SampleCourseView(Context context) {
        super(context);
        init();
    }

    public SampleCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SampleCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mContext = getContext();
        mCorner = ViewUtils.dpToPx(mContext, 6);
        // Anonymous subclass so that each child draw is clipped to the rounded rectangle. Padding
        // is zeroed later in init, so the rectangle covers the whole list.
        mListView = new SwipeMenuListView(mContext) {
            @Override
            protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
                // clip children to a rounded rectangle
                if (mPath == null) {
                    mPath = new Path();
                    // The rect is the padding-inset bounds. For example, a 300x240px list with
                    // 18px corners gives rect (0,0,300,240), rounded by 18px.
                    RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                    mPath.addRoundRect(rectF, mCorner, mCorner, Path.Direction.CW);
                }
                canvas.clipPath(mPath);
                return super.drawChild(canvas, child, drawingTime);
            }
        };

        // The list holds a single row, so both footer and row dividers are switched off.
        mListView.setFooterDividersEnabled(false);
        mListView.setDividerHeight(0);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // The library calls this for each row's menu. It adds exactly one item, the delete
            // button.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                // set item background
                deleteItem.setBackground(R.drawable.bg_btn_delete);
                // set item width
                deleteItem.setWidth(mContext.getResources().getDimensionPixelSize(com.nd.pptshell.ui.connectlist.R.dimen.swipemenu_item_width));
                // set a icon
                deleteItem.setIcon(R.drawable.icon_connect_del);
                // set item title
                deleteItem.setTitleColor(0xFFFFFFFF);
                deleteItem.setTitleSize(12);
                deleteItem.setTitle(R.string.label_del);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

        // set swipe direction
        mListView.setSwipeDirection(1);

        // set MenuItemClickListener
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // The menu has only the delete item and the list only one row, so position and index
            // are both ignored.
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                if (mListener != null) {
                    mListener.onDel();
                }

                return false;
            }
        });

        // set SwipeListener
        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            // The position is ignored because there is only ever row 0.
            @Override
            public void onMenuOpen(int position) {
                if (mListener != null) {
                    mListener.onMenuOpen();
                }
            }

            @Override
            public void onMenuClose(int position) {
                if (mListener != null) {
                    mListener.onMenuClose();
                }
            }
        });

        // set item click listener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });

        // Fixed 80dp height sized for the single row. Margins are 6dp on the left, right and
        // bottom and 8dp on top.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 80));
        lp.leftMargin = ScreenUtils.dip2px(mContext, 6);
        lp.rightMargin = ScreenUtils.dip2px(mContext, 6);
        lp.topMargin = ScreenUtils.dip2px(mContext, 8);
        lp.bottomMargin = ScreenUtils.dip2px(mContext, 6);
        mListView.setPadding(0, 0, 0, 0);
        addView(mListView, lp);

        CourseAdapter mAdapter = new CourseAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setBackgroundResource(R.drawable.bg_courseware_section_item);
    }

    /**
     * Pass null to stop all callbacks; every bridge checks for null first.
     */
    public void setSampleClickListener(SampleClickListener listener) {
        mListener = listener;
    }

    /**
     * Fixed one-row adapter with no backing data. getItem returns null and getItemId returns 0
     * because nothing is ever looked up.
     */
    private class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sample_course_view, null);
            }
            // The sample string is split on '&' and element 1 is shown. For example, "a&2.5MB"
            // shows "2.5MB" and "a&b&c" shows "b". If the string is empty or has no '&', the
            // TextView keeps whatever text it already had.
            String size = LocaleAnalysis.getInstance().getCurrentState().getSample();
            if (!TextUtils.isEmpty(size) && size.contains("&")) {
                size = size.split("&")[1];
                TextView sizeTv = (TextView) convertView.findViewById(R.id.item_size);
                sizeTv.setText(size);
            }
            return convertView;
        }
    }

    /**
     * For the owner to call on resume. invalidateViews rebinds the row, so a changed locale sample
     * size becomes visible.
     */
    public void onResume() {
        if (mListView != null) {
            mListView.invalidateViews();
        }
    }

    /**
     * Package-private; each method maps to one list event: menu opened, menu closed, delete
     * tapped, row tapped.
     */
    interface SampleClickListener {
        void onMenuOpen();

        void onMenuClose();

        void onDel();

        void onClick();
    }
}
