/*
 * A ListView adapter that draws SettingItem rows in one of three layouts chosen by item.type: 0 a
 * switch row, 1 a text row with a status notice, 2 a choice row with a tick. getView inflates a
 * fresh view on every call. Text rows choose their notice by comparing item.name with localized
 * strings, then read the current state from preferences, update flags, the version config or the
 * privacy manager. Switch toggles restyle the switch and are passed to the ICheckChangeListener
 * with the row position. setDisplayOptions separately updates a global flag and a stored
 * preference.
 */
package com.nd.pptshell.user.settings.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.ppt.SwitchButton;
import com.nd.pptshell.R;
import com.nd.pptshell.slidemenu.hd.EnumHdMode;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.slidemenu.version.VersionConfigInfo;
import com.nd.pptshell.slidemenu.version.VersionSwitchManager;
import com.nd.pptshell.user.settings.model.SettingItem;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter{
	private ICheckChangeListener checkChangeListener;
	private ISettingsContract.IPresenter mPresenter;
	/**
	 * With the two-argument constructor the adapter keeps the caller's list itself, so setData
	 * then clears and refills that same list.
	 */
	private List<SettingItem> settingList = new ArrayList<SettingItem>();
	private Context mContext;
	public interface ICheckChangeListener{ void iCheckChange(CompoundButton buttonView,boolean isChecked,int position);}
	public void setCheckChangeListener(ICheckChangeListener checkChangeListener){
		this.checkChangeListener=checkChangeListener;
	}
	public SettingAdapter(Context context) {
		mContext=context;
	}

	
	public SettingAdapter(Context context,List<SettingItem> datas) {
		mContext=context;
		settingList=datas;
	}
	@Override
	public int getCount() {
		return settingList.size();
	}

	@Override
	public Object getItem(int position) {
		return settingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids change when items move.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// item.type is used directly as the view type, so it must lie in 0 to 2 to match
		// getViewTypeCount.
		return settingList.get(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SettingItem item = settingList.get(position);

		// convertView is always replaced by a new inflation rather than reused. An item whose type
		// is not 0, 1 or 2 gets back the convertView passed in, which may be null.
		if(1 == item.type){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_listview_item_tv, null);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_settings_item_title);
			TextView tvNotice = (TextView) convertView.findViewById(R.id.tv_settings_item_status);
			ImageView ivRedDot = (ImageView) convertView.findViewById(R.id.iv_settings_red_dot);
			// The red dot starts hidden on every text row; only the privacy row shows it, and only
			// when there is a privacy update.
			ivRedDot.setVisibility(View.GONE);
			tvName.setText(item.name);
			// Branches match on the displayed text, so any change to these strings or to item
			// names changes which branch runs.
			if(item.name.equals(mContext.getString(R.string.setting_uploading_log))){
				tvNotice.setVisibility(View.GONE);
			}else if(item.name.equals(mContext.getString(R.string.setting_about_app))){
				tvNotice.setText(CommonUtils.getCurrentVersionName(mContext));
				tvNotice.setTextSize(12);
				tvNotice.setTextColor(Color.parseColor("#a69d8b"));
			}else if(item.name.equals(mContext.getString(R.string.setting_multiple_hd))){
				tvNotice.setTextSize(12);
				tvNotice.setTextColor(Color.parseColor("#a69d8b"));
				// The stored HD mode is an EnumHdMode ordinal. A value matching none of the three
				// modes leaves the layout's default notice.
				int mode = PreferenceUtil.getHdMode(mContext);
				if(mode == EnumHdMode.WIFI.ordinal()){
					tvNotice.setText(mContext.getString(R.string.hd_mode_only_wifi));
				}else if(mode == EnumHdMode.WIFI_AND_MOBILE.ordinal()){
					tvNotice.setText(mContext.getString(R.string.hd_mode_wifi_and_4g));
				}else if(mode == EnumHdMode.CLOSE.ordinal()){
					tvNotice.setText(mContext.getString(R.string.close));
				}
			}else if(item.name.equals(mContext.getString(R.string.setting_multiple_language))){
				// the language item keeps its default notice
			}else if(item.name.equals(mContext.getString(R.string.setting_app_update))){
				// The NEW tag needs all three conditions: the item flagged for update, a known
				// update, and no download in progress.
				if(item.update && ConstantUtils.HAS_UPDATE && !ConstantUtils.UPDATE_IS_DOWNLOADING){
					tvNotice.setText("NEW");
					// setBackground exists only from API 16, so older devices set the same
					// drawable by resource id.
					if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
						tvNotice.setBackground(ContextCompat.getDrawable(mContext,R.drawable.update_tag_icon));
					}else{
						tvNotice.setBackgroundResource(R.drawable.update_tag_icon);
					}					
					// Clears the compound drawables so the tag shows only its text on the
					// background.
					tvNotice.setCompoundDrawables(null, null, null, null);
					tvNotice.setTextSize(10);
					tvNotice.setTextColor(Color.parseColor("#ffffff"));
				}
			}else if(item.name.equals(mContext.getResources().getString(R.string.dlg_switch_env_btn))){
				tvNotice.setTextSize(12);
				tvNotice.setTextColor(Color.parseColor("#a69d8b"));
				VersionConfigInfo info = VersionSwitchManager.getInstance(mContext).getCurrentConfig();
				// The config text is a string resource name resolved through getTextByName. With
				// no current config, the app name is shown instead.
				tvNotice.setText((info != null) ? getTextByName(info.getText()) : mContext.getString(R.string.ppt101_app_name));
			}else if(item.name.equals(mContext.getResources().getString(R.string.terms_and_privacy,"&"))){
				if(PrivacyManager.isPrivacyUpdate()){
					ivRedDot.setVisibility(View.VISIBLE);
					tvNotice.setCompoundDrawablePadding(DeviceUtil.dp2px(mContext,16));
					tvNotice.setTextSize(12);
					tvNotice.setTextColor(Color.parseColor("#a69d8b"));
					tvNotice.setText(R.string.view_updates);
				}
			}
		}


		if(item.type == 0){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_listview_item_switchbtn, null);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_settings_item_title);
			final SwitchButton btnSwitch = (SwitchButton) convertView.findViewById(R.id.sb_settings_switchButton);
			View divider = convertView.findViewById(R.id.v_setting_divider);
			View line = convertView.findViewById(R.id.v_setting_dashline);
			TextView tvTip = (TextView) convertView.findViewById(R.id.tv_setting_tip);
			if(item.name.equals(mContext.getString(R.string.courseware_lib))){
				line.setVisibility(View.GONE);
			}
			if(item.name.equals(mContext.getString(R.string.shortcut_laser))){
				tvTip.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}

			tvName.setText(item.name);
			boolean checkStatus = item.switchStatus;
			btnSwitch.setChecked(checkStatus);
			// The switch's drawables are set to match its initial state. The listener is attached
			// only afterwards, so this setChecked does not reach the callback.
			checkChange(btnSwitch,checkStatus);

	        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// position is the one captured when the row was bound. item.switchStatus is
					// not changed here, so the next getView shows whatever the item still holds.
					if (checkChangeListener != null) checkChangeListener.iCheckChange(buttonView,isChecked,position);
					checkChange(btnSwitch, isChecked);
				}
			});
		}

		if(2 == item.type){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_hd_setting_item, null);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_hd_mode);
			ImageView ivIsCheck = (ImageView) convertView.findViewById(R.id.iv_tick);
			tvName.setText(item.name);
			// The tick appears only on the checked choice row.
			if(item.isChecked()){
				ivIsCheck.setVisibility(View.VISIBLE);
			}else{
				ivIsCheck.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * The list is replaced in place and then returned; setData does not call notifyDataSetChanged.
	 */
	public List<SettingItem> setData(List<SettingItem> list){
		settingList.clear();
		settingList.addAll(list);
		return settingList;
	}
	
	/**
	 * Swaps both the thumb and the track drawables, so the two always show the same state.
	 */
	private void checkChange(SwitchButton buttonView, boolean isCheck){
		if(isCheck){
			buttonView.setThumbDrawableRes(R.drawable.setting_switch_on);
			buttonView.setBackDrawableRes(R.drawable.bg_setting_switch_on);
		}else{
			buttonView.setThumbDrawableRes(R.drawable.setting_switch_off);
			buttonView.setBackDrawableRes(R.drawable.bg_setting_switch_off);
		}
	}
	
	/**
	 * 显示选项开关
	 */
	public void setDisplayOptions(boolean isEnable){
		// Each branch shows a toast, sets the static DISPLAY_OPTIONS_ENABLE flag and stores the
		// same value under "enableDisplayOptions", so the flag and the preference change together.
		if(isEnable){
			ToastHelper.showLongToast(mContext, mContext.getString(R.string.setting_display_option_enable));
			ConstantUtils.DISPLAY_OPTIONS_ENABLE = true;
			PreferenceUtil.setValue(mContext, "enableDisplayOptions", true);
		}else{
			ToastHelper.showLongToast(mContext, mContext.getString(R.string.setting_display_option_disenable));
			ConstantUtils.DISPLAY_OPTIONS_ENABLE = false;
			PreferenceUtil.setValue(mContext, "enableDisplayOptions", false);
		}
	}
	
	/**
	 * 获取资源文件中的内容
	 */
	private String getTextByName(String name){
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws. The exception
		// is caught and the method returns an empty string.
		String res = "";
		try{
			int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
			res = mContext.getResources().getString(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
}
