/*
 * Shows a list of pictures one per page, with a check box for the current page. `onCreate` fills
 * `pictures` through the overridable `loadPictures`, builds the pager and check box, and opens at
 * the requested page. The check state is never stored. `refreshCheck` always reads it from
 * Variable.choosedImageList, on start, on page change and after each tap. A tap only posts a
 * choose event through `toggle`; the list itself is not changed here.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.event.ImageConstractAlbumChooseEvent;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures one at a time, starting at extra "position". The pictures are extra
 * "image_list" (uploaded list) or else the phone album (Variable.albumList). The check box picks
 * or unpicks the shown picture through ImageConstractAlbumChooseEvent; leaving returns RESULT_OK
 * so the list redraws its check marks.
 */
public class ImageContractPicViewActivity extends BaseActivity {

    /**
     * Filled once, before the adapter first counts it.
     */
    protected final List<Picturebean> pictures = new ArrayList<>();
    /**
     * Sent with every choose event; it becomes UPLOADED_LIST only when the uploaded list came in
     * the intent.
     */
    protected Constant.ImageListFlag listFlag = Constant.ImageListFlag.ALBUM_LIST;
    protected ViewPager pager;
    protected CheckBox check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before the adapter is set so `getCount` sees the pictures.
        loadPictures(getIntent());
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide loads the picture into the page asynchronously.
                Glide.with(container.getContext()).load(pictures.get(position).getUp_path()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager);
        check = new CheckBox(this);
        check.setTextColor(Color.WHITE);
        root.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is set again from choosedImageList afterwards, so it shows whatever the
                // list holds once the event has been posted.
                toggle(pager.getCurrentItem());
                refreshCheck();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshCheck();
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range position is ignored and the pager stays on page 0; false skips the
        // scroll animation.
        if (position >= 0 && position < pictures.size()) {
            pager.setCurrentItem(position, false);
        }
        // Needed because opening on page 0 selects no new page, so `onPageSelected` does not fire
        // for it.
        refreshCheck();
        // Set before anything happens, so every way of leaving returns RESULT_OK.
        setResult(RESULT_OK);
    }

    protected void loadPictures(Intent intent) {
        // No "image_list" extra means the album list is shown.
        ArrayList<Picturebean> list = intent.getParcelableArrayListExtra("image_list");
        if (list != null) {
            pictures.addAll(list);
            listFlag = Constant.ImageListFlag.UPLOADED_LIST;
        } else {
            pictures.addAll(Variable.albumList);
        }
    }

    protected void toggle(int position) {
        // Also covers an empty list, where the current item is 0 but there are no pictures.
        if (position < 0 || position >= pictures.size()) {
            return;
        }
        Picturebean bean = pictures.get(position);
        EventBus.getDefault().post(new ImageConstractAlbumChooseEvent(bean.getUp_path(), listFlag,
                bean.getUp_uploadDate()));
    }

    protected void refreshCheck() {
        int position = pager.getCurrentItem();
        // A picture is chosen when its path string is in the choice list.
        boolean chosen = position >= 0 && position < pictures.size()
                && Variable.choosedImageList.contains(pictures.get(position).getUp_path());
        check.setChecked(chosen);
        // Example: "3/10" on the third of ten pictures; an empty list shows "1/0".
        check.setText((position + 1) + "/" + pictures.size());
    }
}
