/*
 * Builds the rows of the sliding side menu and draws each one as an icon, a label and optional
 * badges. updateList refills settingItems from the current locale config and global connection
 * state and records in mDisabledItemMap whether OCR should look disabled. It then notifies the
 * list, and getView reads both the list and the map for each row. Rows are built once in the
 * constructor and are not recomputed until updateList is called again, for example after a
 * play-state or connection change.
 */
package com.nd.pptshell.newui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.util.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SlidingmenuSettingAdapter extends BaseAdapter {

    /**
     * Rows in display order; a row's position here is also its item id.
     */
    List<SettingItem> settingItems = new ArrayList<SettingItem>();;

    /**
     * Disabled flag per row type, read by getView; a type with no entry counts as enabled, and
     * only OCR is ever written here.
     */
    private Map<SettingType, Boolean> mDisabledItemMap;

    private Context mContext;

    public SlidingmenuSettingAdapter(Context context) {
        mContext = context;
        mDisabledItemMap = new HashMap<>();
        updateList();
    }

    /**
     * Refills the rows in a fixed order. Courseware, OCR, online service and share appear only
     * when the locale config supports them, and the shortcut row appears only when the app was
     * launched from another app.
     */
    public void updateList() {
        settingItems.clear();

        EnvConfigDetail configDetail = LocaleAnalysis.getInstance().getCurrentState();

        if (configDetail.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_COURSEWARE)) {
            settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_courseware, R.string.courseware_lib,
                    SettingType.COURSEWARE));
        }

        settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_file_transfer, R.string.tool_tv_quick_transfer_ppt,
                SettingType.FILE_TRANSFER));

        if (configDetail.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_OCR)) {
            settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_ocr_disabled, R.drawable.ic_slidingmenu_ocr,
                    R.string.ocr_sidebar_ocr,
                    SettingType.OCR));
        }
        // OCR is unavailable while a presentation is playing on a connected PC
        mDisabledItemMap.put(SettingType.OCR, ConstantUtils.PPT_PLAY_STATUS && GlobalParams.isConnected());
        settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_feedback, R.string.sidebar_feedback,
                SettingType.FEEDBACK));
        if (configDetail.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_WEBIM)) {
            settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_customer_service,
                    R.string.slide_memu_online_service,
                    SettingType.ONLINE_SERVICE));
        }
        if (configDetail.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_SHARE)) {
            settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_share, R.string.local_ppt_share,
                    SettingType.SHARE));
        }
        settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_setting, R.string.sidebar_setting,
                SettingType.SETTING));

        if(GlobalParams.fromOtherAppLaunch)
            settingItems.add(new SettingItem(R.drawable.ic_slidingmenu_esc, R.string.send_desktop_shortcut,
                    SettingType.SHORTCUT));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return settingItems.size();
    }

    @Override
    public Object getItem(int position) {
        return settingItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettingItem settingItem = settingItems.get(position);
        LayoutInflater inflater = LayoutInflater.from(App.context());
        View view = inflater.inflate(R.layout.item_slidingmenu_constraint, null);
        ImageView icon = (ImageView) view.findViewById(R.id.item_slidingmenu_icon);
        TextView text = (TextView) view.findViewById(R.id.item_slidingmenu_text);
        text.setText(mContext.getString(settingItem.text));
        TextView tvUpdate = (TextView) view.findViewById(R.id.item_slidingmenu_new);
        TextView feedbackMsg = (TextView) view.findViewById(R.id.slidingmenu_right_corner_btn);
        // msg is never set in this class and defaults to 0, which keeps the corner badge hidden; a
        // value of 5 shows "5" and 150 shows "99+".
        if (settingItem.msg > 0) {
            feedbackMsg.setVisibility(View.VISIBLE);
            feedbackMsg.setText(settingItem.msg > 99 ? "99+" : String.valueOf(settingItem.msg));
        }

        String itemName = mContext.getString(settingItems.get(position).text);
        // The settings row is recognised by its localized label rather than its type. The
        // file-transfer row shows the count from FileTransferUtil instead, so 3 shows "3" and 0
        // hides the badge.
        if (itemName.equals(mContext.getString(R.string.sidebar_setting)) && ConstantUtils.HAS_UPDATE) {
            tvUpdate.setText(R.string.slide_memu_new_flag);
            tvUpdate.setVisibility(View.VISIBLE);
        }else if(settingItem.settingType.equals(SettingType.FILE_TRANSFER)){
            int fileDownloadNumber = FileTransferUtil.getMenuTipsNumber(mContext);
            if (fileDownloadNumber>0) {
                tvUpdate.setText(String.valueOf(fileDownloadNumber));
                tvUpdate.setVisibility(View.VISIBLE);
            }else{
                tvUpdate.setVisibility(View.GONE);
            }
        }else{
            tvUpdate.setVisibility(View.GONE);
        }

        // containsKey guards the unboxing of get, which would fail on a missing key. A disabled
        // row built without a disabledIcon (0) keeps its normal icon but still gets the disabled
        // text colour.
        boolean isDisabled = mDisabledItemMap.containsKey(settingItem.settingType) && mDisabledItemMap.get(settingItem.settingType);
        if (isDisabled && settingItem.disabledIcon != 0) {
            icon.setImageResource(settingItem.disabledIcon);
        } else {
            icon.setImageResource(settingItem.icon);
        }

        int color = mContext.getResources().getColor(isDisabled ? R.color.sliding_menu_item_text_disabled_color : R.color.sliding_menu_item_text_normal_color);
        text.setTextColor(color);

        return view;
    }

    /**
     * Returns the first ONLINE_SERVICE row, or null when the locale config left that row out.
     */
    public SettingItem getFeedBackItem() {

        Iterator<SettingItem> it = settingItems.iterator();
        while (it.hasNext()) {
            SettingItem item = it.next();
            if (item.settingType.equals(SettingType.ONLINE_SERVICE)) {
                return item;
            }
        }
        return null;
    }

    class SettingItem {
        public @DrawableRes
        int icon;
        public @DrawableRes
        int disabledIcon;
        public @StringRes
        int text;
        public SettingType settingType;
        public int msg = 0;

        public SettingItem(@DrawableRes int icon, @StringRes int text, SettingType settingType) {
            this.icon = icon;
            this.text = text;
            this.settingType = settingType;
        }

        /**
         * The disabled icon comes first and the normal icon second; the three-argument form leaves
         * disabledIcon at 0.
         */
        public SettingItem(@DrawableRes int disabledIcon, @DrawableRes int icon, @StringRes int text, SettingType settingType) {
            this(icon,text, settingType);
            this.disabledIcon = disabledIcon;

        }

    }

    /**
     * Identifies a row independently of its label and position, and keys mDisabledItemMap.
     */
    public enum SettingType {
        COURSEWARE, FILE_TRANSFER, OCR, FEEDBACK, ONLINE_SERVICE, SHARE, SETTING, SHORTCUT
    }

}
