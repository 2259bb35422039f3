/*
 * Shows a three-row list of HD PPT modes (only Wi-Fi, Wi-Fi and 4G, off) and saves the chosen one
 * in preferences under "HD_MODE". onCreate first builds the rows and marks the stored mode as
 * checked through initHDSetting, then initUI binds those rows to the list view. Tapping a row
 * moves the check mark, writes the new mode through setHdMode and reports the choice. The mode
 * read at start is kept in firstMode so that onDestroy can report it together with the mode stored
 * on exit.
 */
package com.nd.pptshell.slidemenu.hd;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.adapter.HdSettingAdapter;
import com.nd.pptshell.bean.HdMode;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.SettingAnalysisHelper;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 高清PPT设置界面
 */
public class HdSettingActivity extends BaseActivity {
    private static final String Tag = HdSettingActivity.class.getSimpleName();
    private ListView mListHd;

    /**
     * Index of the checked row. Being static, it is shared by every instance, and it keeps its
     * last value (default 0) when initHDSetting matches no stored mode.
     */
    private static int mCheckPosition;

    private List<HdMode> hdInfoList = new ArrayList<HdMode>();
    private HdMode curHdMode;
    private int firstMode;

    public HdSettingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows must exist before initUI hands hdInfoList to the adapter.
        initHDSetting();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the mode on entry and the mode stored now. The two are equal if the user tapped
        // nothing or went back to the first choice.
        SettingAnalysisHelper.eventHdSettingBack(firstMode, PreferenceUtil.getHdMode(mContext));
    }

    private void initUI() {
        setContentView(R.layout.activity_hdppt_setting);
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_hdppt_title);
        titleBar.setTitle(getString(R.string.setting_multiple_hd));
        titleBar.showRightButton(false);

        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#83725b"));

        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        // 加载数据
        final HdSettingAdapter adapter = new HdSettingAdapter(this, hdInfoList);
        mListHd = (ListView) findViewById(R.id.lv_hdppt_setting);
        mListHd.setAdapter(adapter);

        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClick() {
                HdSettingActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                //do noting
            }
        });

        // 点击当前项
        mListHd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Acts only when clickResponseHelper.onClick() returns true. The old row is
                // unchecked before the new one is checked, so tapping the row that is already
                // checked leaves it checked.
                if (clickResponseHelper.onClick()) {
                    curHdMode = hdInfoList.get(position);
                    // 之前选中的图标不可见
                    hdInfoList.get(mCheckPosition).setChecked(false);
                    // 当前的选中图标可见
                    hdInfoList.get(position).setChecked(true);
                    setHdMode(curHdMode.getMode());
                    mCheckPosition = position;
                    // The adapter redraws the rows from the changed checked flags.
                    adapter.notifyDataSetChanged();

                    DataAnalysisHelper.getInstance().eventSelectFunction(getString(R.string.setting_multiple_hd), curHdMode.getMode());
                }
            }
        });
    }

    /**
     * Maps the row label back to a stored code by comparing it with the same string resources used
     * in initHDSetting: only Wi-Fi gives 0, Wi-Fi and 4G gives 1, and off gives 2. A label that
     * matches none of them leaves the preference unchanged.
     */
    private void setHdMode(String mode) {
        if (mode.equals(getResources().getString(R.string.hd_mode_only_wifi))) {
            PreferenceUtil.setValue(mContext, "HD_MODE", 0);
        } else if (mode.equals(getResources().getString(R.string.hd_mode_wifi_and_4g))) {
            PreferenceUtil.setValue(mContext, "HD_MODE", 1);
        } else if (mode.equals(getResources().getString(R.string.close))) {
            PreferenceUtil.setValue(mContext, "HD_MODE", 2);
        }
    }

    private void initHDSetting() {
        HdMode onlyWifi = new HdMode(getResources().getString(R.string.hd_mode_only_wifi));
        hdInfoList.add(onlyWifi);

        HdMode wifiAnd4g = new HdMode(getResources().getString(R.string.hd_mode_wifi_and_4g));
        hdInfoList.add(wifiAnd4g);

        HdMode close = new HdMode(getResources().getString(R.string.close));
        hdInfoList.add(close);

        // Compares the stored code with EnumHdMode ordinals. The rows are added in the order
        // Wi-Fi, Wi-Fi and 4G, off, so indexOf gives 0, 1 or 2 for mCheckPosition.
        firstMode = PreferenceUtil.getHdMode(mContext);
        if (firstMode == EnumHdMode.WIFI.ordinal()) {
            onlyWifi.setChecked(true);
            mCheckPosition = hdInfoList.indexOf(onlyWifi);
        } else if (firstMode == EnumHdMode.WIFI_AND_MOBILE.ordinal()) {
            wifiAnd4g.setChecked(true);
            mCheckPosition = hdInfoList.indexOf(wifiAnd4g);
        } else if (firstMode == EnumHdMode.CLOSE.ordinal()) {
            close.setChecked(true);
            mCheckPosition = hdInfoList.indexOf(close);
        }
    }

}
