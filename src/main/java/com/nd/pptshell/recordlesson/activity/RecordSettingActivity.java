/*
 * Shows the recording settings: a quality row that displays the saved quality and opens the
 * quality screen, and a switch for the recording float window. On each resume, the quality label
 * is reread from preferences and the switch is synced to ScreenRecordUtils.isFloatWindowEnabled,
 * which is also written back to preferences. Switch changes are saved and posted as a
 * RecordFloatWindowOnOffEvent on EventBus. While float-window permission is missing, a touch
 * listener takes over the switch and, when the user tries to turn it on, shows a permission guide
 * dialog instead.
 */
package com.nd.pptshell.recordlesson.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.common.view.SettingRadioButtonStyleItem;
import com.nd.pptshell.common.view.SettingTextStyleItem;
import com.nd.pptshell.recordlesson.Constant;
import com.nd.pptshell.recordlesson.PreferenceKey;
import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.recordlesson.dependency.RecordLessonDependency;
import com.nd.pptshell.recordlesson.event.RecordFloatWindowOnOffEvent;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.recordlesson.utils.ScreenRecordUtils;
import com.nd.pptshell.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;

public class RecordSettingActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private SettingTextStyleItem mVQualitySetting;
    private SettingRadioButtonStyleItem mVFloatWindowSetting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity_record_setting);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mVQualitySetting = (SettingTextStyleItem) findViewById(R.id.v_quality_setting);
        mVFloatWindowSetting = (SettingRadioButtonStyleItem) findViewById(R.id.v_float_window_setting);

        mTitleBar.setTitle(getString(R.string.lesson_record_setting));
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

        mVQualitySetting.getNameView().setText(getString(R.string.lesson_quality_setting));
        // The value view is made visible so that the quality label set in updateQualitySetting can
        // be seen.
        mVQualitySetting.getValueView().setVisibility(View.VISIBLE);
        mVQualitySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(mContext).onClick()) {
                    startActivity(new Intent(mContext, RecordQualitySettingActivity.class));
                }
            }
        });

        mVFloatWindowSetting.getNameView().setText(getString(R.string.lesson_float_window_setting));
        mVFloatWindowSetting.getSwitchButton()
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Fires on any checked-state change, including one made by setChecked in
                    // updateFloatWindowSetting, so a resume that flips the switch also saves the
                    // value and posts an event.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PreferenceUtil.setValue(mContext, PreferenceKey.RECORD_FLOAT_WINDOW_ENABLE,
                                isChecked);
                        EventBus.getDefault().post(new RecordFloatWindowOnOffEvent(isChecked));
                    }
                });
        // Returning true consumes every touch, down and move included, while permission is
        // missing, so the switch cannot toggle by itself; once permission is granted, false lets
        // normal toggling run.
        mVFloatWindowSetting.getSwitchButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean accept = false;
                if (!RecordLessonDependency.getInstance().isFloatWindowPermissionGranted()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The switch has not toggled yet, so enable is the state the user is
                        // asking for: an unchecked switch means a request to turn it on.
                        boolean enable = !mVFloatWindowSetting.getSwitchButton().isChecked();
                        if (enable) {
                            // The dialog callback stores true and opens the app permission page;
                            // the switch is left unchanged here and is re-synced in onResume on
                            // return.
                            ScreenRecordUtils.showFloatWindowPermissionGuideDialog(((Activity) mContext), new Callback0() {
                                @Override
                                public void call() {
                                    PreferenceUtil.setValue(mContext, PreferenceKey.RECORD_FLOAT_WINDOW_ENABLE, true);
                                    RecordLessonDependency.getInstance().gotoAppPermissionPage(mContext);
                                }
                            });
                        } else {
                            // Turning off needs no permission, so the switch is unchecked
                            // directly; because it was checked, this also runs the change
                            // listener, which saves and posts the off state.
                            mVFloatWindowSetting.getSwitchButton().setChecked(false);

                        }
                    }
                    accept = true;
                }
                return accept;
            }
        });

    }

    private void initData() {
        // Records the settings-enter event once per creation, not once per resume.
        RecordDataCollector.eventSettingEnter();
    }

    /**
     * Both rows are refreshed on resume so that changes made in the quality screen or on the
     * permission page show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateQualitySetting();
        updateFloatWindowSetting();
    }

    private void updateFloatWindowSetting() {
        // The stored preference is overwritten with this check's result; for example, after the
        // dialog stored true, a false result here resets it to false and unchecks the switch.
        boolean showRecordFloat = ScreenRecordUtils.isFloatWindowEnabled(this);
        PreferenceUtil.setValue(mContext, PreferenceKey.RECORD_FLOAT_WINDOW_ENABLE, showRecordFloat);
        mVFloatWindowSetting.getSwitchButton().setChecked(showRecordFloat);
    }

    private void updateQualitySetting() {
        // Falls back to DEFAULT_QUALITY, q3, when nothing is saved; a stored code that matches no
        // case leaves the label as it was.
        String quality = PreferenceUtil.getStringValue(mContext, PreferenceKey.RECORD_QUALITY,
                Constant.DEFAULT_QUALITY);
        switch (quality) {
            case Constant.QUALITY_STANDARD:
                mVQualitySetting.getValueView().setText(getString(R.string.lesson_standard_quality));
                break;
            case Constant.QUALITY_HIGH:
                mVQualitySetting.getValueView().setText(getString(R.string.lesson_high_quality));
                break;
            case Constant.QUALITY_SUPER:
                mVQualitySetting.getValueView().setText(getString(R.string.lesson_super_quality));
                break;
        }
    }

}
