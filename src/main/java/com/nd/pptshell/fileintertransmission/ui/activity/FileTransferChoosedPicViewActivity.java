/*
 * Shows the chosen pictures in a black full-screen ViewPager, with one ImageView per page loaded
 * by Glide. Tapping any picture closes the screen. The paths are copied once from the shared
 * chosen-image list in onCreate.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.fileintertransmission.common.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures chosen to send (Constant.choosedImageList).
 */
public class FileTransferChoosedPicViewActivity extends BaseActivity {
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy is taken here, so later changes to the shared list do not alter the count the
        // pager already reported. No start page is set, so the pager opens on the first picture.
        paths.addAll(Constant.choosedImageList);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself: it is returned from instantiateItem
                // and removed again in destroyItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The pager only builds pages next to the current one, so pictures load as the
                // user swipes.
                Glide.with(container.getContext()).load(paths.get(position)).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(viewPager);
    }
}
