/*
 * Standalone container that shows a single play-list fragment, starting at the position passed in
 * the KEY_VIDEO_INDEX intent extra (0 if absent). It uses the same transparent title bar and back
 * button as the main screen. onDestroy empties the shared like list in Variable.
 */
package com.nd.pptshell.shortvideo.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.common.Variable;
import com.nd.pptshell.shortvideo.ui.fragment.ShortVideoPlayListFragment;
import com.nd.pptshell.titlebar.TitleBar;

/**
 * Activity容器
 */

public class ShortVideoPlayListActivity extends BaseActivity {

    /**
     * Intent extra carrying the position the play list opens at.
     */
    public static final String KEY_VIDEO_INDEX = "key_video_index";

    private TitleBar titleBar;
    private ImageView ivBack;

    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_list);
        // initData must run first, because initView ends in initFragment, which reads index.
        initData();
        initView();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // do not super
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_short_video_title_bar);
        ivBack = (ImageView) titleBar.findViewById(R.id.titlebar_left_btn);

        titleBar.showInlineStatusBar(true);
        titleBar.showLogo(false);
        titleBar.setTitleBackground(android.R.color.transparent);
        titleBar.showShadow(false);
        titleBar.setLeftButtonLevel(TitleBar.ButtonType.ImageType);
        titleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.titlebar_back_width),
                getResources().getDimensionPixelSize(R.dimen.titlebar_back_height));
        params.leftMargin = DeviceUtil.dp2px(this, 12);
        ivBack.setLayoutParams(params);
        ivBack.setBackgroundResource(R.drawable.selector_short_video_back);
        ivBack.setImageDrawable(null);

        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the shared Variable.likeResList when this screen goes away, so its contents do
        // not outlive the activity.
        Variable.likeResList.clear();
    }

    private void initData() {
        index = getIntent().getIntExtra(KEY_VIDEO_INDEX, 0);
    }

    public void initFragment() {
        // replace swaps out anything already in the container. A plain commit is used because this
        // runs inside onCreate, before state is saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ShortVideoPlayListFragment listFragment = ShortVideoPlayListFragment.newInstance(index);
        ft.replace(R.id.fl_short_video_content_container, listFragment);
        ft.commit();
    }
}
