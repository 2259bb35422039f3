/*
 * Shows the terms-and-privacy screen: a titled list with two tappable rows, one opening the legal
 * statement and one opening the privacy detail screen. The analytics source read from the
 * launching intent is kept in mSource and passed to each child screen and to every analytics event
 * logged here. Rows are rebuilt on each resume so the update marker on the privacy row follows the
 * current PrivacyManager state. When the privacy detail screen returns RESULT_OK, this screen
 * hands that result to its own caller and closes.
 */
package com.nd.pptshell.slidemenu.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.ppt.SwitchButton;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.LegalStatementActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.DeviceUtil;

public class PrivacySettingActivity extends BaseActivity {
    /**
     * Parent of the rows; emptied and refilled in onResume.
     */
    private LinearLayout mContainerLl;

    /**
     * Analytics source from the launching intent's data_analysis_source extra; null if that extra
     * is absent.
     */
    private String mSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from piling up each time the user comes back from a child
        // screen, and lets the red dot be recomputed.
        mContainerLl.removeAllViews();
        addView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_privacy_title);
        titleBar.setTitle(getString(R.string.terms_and_privacy, "&"));
        titleBar.setTitleWidth(DeviceUtil.dp2px(getApplicationContext(), 200));
        titleBar.showRightButton(false);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18);
        titleBar.setTextMatchParent();
        tvTitle.setTextColor(Color.parseColor("#83725b"));
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                // Routing through onBackPressed means the title-bar back button also logs the back
                // event.
                PrivacySettingActivity.this.onBackPressed();
            }
        });
        // Read in onCreate, before onResume builds any row, since both row click handlers and
        // onBackPressed use it.
        mSource = getIntent().getStringExtra("data_analysis_source");
        mContainerLl = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void addView() {
        addNoticeView(getString(R.string.register_title_statement), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivacySettingActivity.this, LegalStatementActivity.class);
                intent.putExtra("data_analysis_source", mSource);
                startActivity(intent);
                DataAnalysisHelper.getInstance().getPrivacyDataHelper()
                        .eventLegalPrivacyClickLegal(mSource);
            }
        });
        addNoticeView(getString(R.string.privacy_detail_title), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this screen's own launching intent, so every extra it was started with
                // also reaches PrivacyDetailActivity; only the target class is swapped.
                Intent intent = getIntent();
                intent.setClass(PrivacySettingActivity.this, PrivacyDetailActivity.class);
                intent.putExtra("data_analysis_source", mSource);
                // Request code 229 is matched in onActivityResult.
                startActivityForResult(intent, 229);
                // Logged only when an update is pending, the same condition that shows the row's
                // red dot.
                if (PrivacyManager.isPrivacyUpdate()) {
                    DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyUpdateSeeDetail();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and other request codes, are ignored and this screen stays
        // open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // privacy detail screen
                case 229:
                    // Forwards the detail screen's result code and data unchanged, so the caller
                    // sees them as this screen's result.
                    setResult(resultCode, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void addNoticeView(String name, String notice, View.OnClickListener onClickListener) {
        // Inflated with no parent, so the container supplies the row's layout params when it is
        // added.
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.setting_listview_item_tv, null);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_settings_item_title);
        TextView noticeTv = (TextView) convertView
                .findViewById(R.id.tv_settings_item_status);
        ImageView redDotIv = (ImageView)convertView.findViewById(R.id.iv_settings_red_dot);
        // Hidden by default; only the privacy detail row can turn it back on below.
        redDotIv.setVisibility(View.GONE);

        convertView.setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        if (!TextUtils.isEmpty(notice)) {
            noticeTv.setText(notice);
        }
        // The row is recognised by its title text, so the name passed in must equal the
        // privacy_detail_title string exactly; the update label then replaces any notice text set
        // above.
        if (TextUtils.equals(getString(R.string.privacy_detail_title), name)
                && PrivacyManager.isPrivacyUpdate()) {
            redDotIv.setVisibility(View.VISIBLE);
            noticeTv.setCompoundDrawablePadding(DeviceUtil.dp2px(mContext, 16));
            noticeTv.setTextSize(12);
            noticeTv.setTextColor(Color.parseColor("#a69d8b"));
            noticeTv.setText(R.string.view_updates);
        }

        mContainerLl.addView(convertView);
    }

    private void addSwitchBtnView(String name, boolean isCheck,
                                  View.OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener onChangeListener) {
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.setting_privacy_item_switchbtn, null);

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_settings_item_title);
        SwitchButton sbSwitch = (SwitchButton) convertView.findViewById(R.id.sb_settings_switchButton);
        sbSwitch.setOnCheckedChangeListener(onChangeListener);
        sbSwitch.setChecked(isCheck);
        // Applies the on or off thumb and background drawables to match the initial isCheck state.
        checkChange(sbSwitch, isCheck);

        convertView.setOnClickListener(onClickListener);
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        mContainerLl.addView(convertView);
    }

    private void checkChange(SwitchButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setThumbDrawableRes(R.drawable.setting_switch_on);
            buttonView.setBackDrawableRes(R.drawable.bg_setting_switch_on);
        } else {
            buttonView.setThumbDrawableRes(R.drawable.setting_switch_off);
            buttonView.setBackDrawableRes(R.drawable.bg_setting_switch_off);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the default back handling, with the same source that opened this screen.
        DataAnalysisHelper.getInstance().getPrivacyDataHelper()
                .eventLegalPrivacyClickBack(mSource);
    }
}
