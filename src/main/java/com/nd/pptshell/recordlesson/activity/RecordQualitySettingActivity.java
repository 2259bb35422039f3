/*
 * Shows the recording quality setting screen from its layout, with a title bar whose back button
 * closes it, and records no choice itself.
 */
package com.nd.pptshell.recordlesson.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.titlebar.TitleBar;

public class RecordQualitySettingActivity extends BaseActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity_record_quality_setting);
        initView();
    }

    /**
     * Only the title bar is bound here; this class sets no listeners on any other view in the
     * layout, and the title bar's right-button callback is left empty.
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.lesson_quality_setting));
        mTitleBar.showBackButton(true);
        mTitleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

}
