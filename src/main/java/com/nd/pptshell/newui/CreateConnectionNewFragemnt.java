/*
 * Connection screen built on ConnectListFragment. It lists saved LinkInfo records, lets the user
 * connect to, rename or delete them, and starts QR scanning. A scan begins with a camera
 * permission request (code 260); once granted, onPermissionsGranted opens CaptureActivity (request
 * 203), and its result either ends the scan or opens a camera failure dialog. Connecting copies
 * the chosen record into static ConstantUtils fields and then calls ScanQrUtil.startCreateLink.
 * The IS_FORCE_SCAN_CONN argument hides the history and turns the title bar into a back bar; the
 * host activity must implement MainActivityInteractionListener.
 */
package com.nd.pptshell.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nd.ppt.guide.MoveingLightGuide;
import com.nd.ppt.guide.PopupWindowGuide;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.StringUtils;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.daoutil.LinkInfoDaoUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.other.listener.MainActivityInteractionListener;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.ui.ConnectListFragment;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.ScanQrUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.DlgVerticalTextView;
import com.zbar.lib.CaptureActivity;

import java.util.List;

/**
 * 创建连接页面
 */

public class CreateConnectionNewFragemnt extends ConnectListFragment
		implements View.OnClickListener, TitleBar.OnTitleBarClickListener , ConnectListFragment.OnHistoryActionListener, PermissionUtils.OnPermissionRequestCallBack {
	private static final String Tag = "CreateConnection";
	/**
	 * Read from the arguments in onViewCreated; it stays false when no arguments are given.
	 */
	private boolean isForceScanConn;
	public static final String IS_FORCE_SCAN_CONN = "is_force_scan_conn";
	/**
	 * Created in onCreate and used by onResume to delay tryAutoTest.
	 */
	private Handler mHandler;
	/**
	 * Kept in a field so the dialog's button listeners can dismiss it.
	 */
	private DlgVerticalTextView dlgVerticalTextView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the CaptureActivity request started in onPermissionsGranted is handled here; other
		// request codes pass through untouched.
		if (requestCode == 203) {
			switch (resultCode) {
			case 104:// 扫描二维码成功
				data.getStringExtra("result");
				break;
			case 105:// 打开摄像头失败
				showCameraFailureDialog();
				break;
			default:
				break;
			}
		}
	}

	MainActivityInteractionListener mainActivityInteractionListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host must implement the listener, because onLeftClick calls it; any other host makes
		// attach fail with IllegalArgumentException.
		if(context instanceof MainActivityInteractionListener){
			mainActivityInteractionListener = (MainActivityInteractionListener) context;
		}else{
			throw new IllegalArgumentException("activity must implements MainActivityInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mainActivityInteractionListener = null;
	}

	@Override
	public void onClick(View view) {
		// The scan button asks for the camera with code 260, and the help button opens a new
		// CreateConnectionNewActivity.
		if (view.getId() == com.nd.pptshell.ui.connectlist.R.id.scan_btn) {
			PermissionUtils.requestPermissions(getActivity(),getString(R.string.dlg_tv_qrcode_permission),this,260,
					new String[]{"android.permission.CAMERA"});
		}else if(view.getId() ==com.nd.pptshell.ui.connectlist.R.id.iv_connect_help_btn){
			Intent intent  = new Intent(getContext(), CreateConnectionNewActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onConnect(LinkInfo linkInfo) {
		Log.i(Tag, "onConnect");
		// Several private IPs are stored joined by "&", so "a&b" becomes {"a", "b"}; an empty
		// value sets PRIVATE_IP to null.
		if (TextUtils.isEmpty(linkInfo.getPrivateIp())) {
			ConstantUtils.PRIVATE_IP = null;
		} else {
			ConstantUtils.PRIVATE_IP = linkInfo.getPrivateIp().split("&");
		}
		ConstantUtils.PC_ID_V2 = linkInfo.getPublicIp();
		ConstantUtils.BLUETOOTH_MAC = linkInfo.getMac();
		ConstantUtils.PC_ID = linkInfo.getPcId();
		ConstantUtils.REMOTE_HOST_NAME = linkInfo.getPcName();
		ConstantUtils.REMOTE_HOST_NAME_REMARK = linkInfo.getPcRemark();
		// The globals must be set before this call; it passes false here, while tryAutoTest passes
		// true after a scan.
		ScanQrUtil.startCreateLink(getActivity(), false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
	}

	@Override
	public void onDelete(LinkInfo linkInfo) {
		Log.i(Tag, "onDelete");
		// After the delete, the history is reloaded from the database so the list no longer shows
		// the removed record.
		LinkInfoDaoUtil.deleteLinkInfo(linkInfo);
		setConnectHistory(LinkInfoDaoUtil.getLinkInfoList());
	}

	@Override
	public void onLeftClick() {
		com.nd.pptshell.util.Log.i(Tag, "onLeftClick");
		mainActivityInteractionListener.onTitleBarLeftClick();

	}

	@Override
	public void onPermissionsDenied(int requestCode) {
		switch (requestCode) {
			// Only the camera request (260) gives feedback on denial; other codes are ignored.
			case 260:
				ToastHelper.showShortToast(getActivity(), R.string.toast_no_qrcode_permission);
				break;
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode) {

		switch(requestCode){

			case 260:
				// Launched for result with code 203, which onActivityResult checks.
				Intent intentcode = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intentcode, 203);
				break;
		}
	}

	@Override
	public void onRename(LinkInfo linkInfo, String userStr) {
		Log.i(Tag, "onRename:" + userStr);
		// The remark is cut with subStringWithEmoji over the whole input; an empty result sets the
		// remark to null, leaving only the PC name.
		String remark = StringUtils.subStringWithEmoji(userStr, 0, userStr.length());
		if (!TextUtils.isEmpty(remark)) {
			linkInfo.setPcRemark(remark);
		} else {
			linkInfo.setPcName(linkInfo.getPcName());
			linkInfo.setPcRemark(null);
		}
		// insertLinkInfo saves the edited record, and the history is then reset from the database.
		LinkInfoDaoUtil.insertLinkInfo(linkInfo);
		setConnectHistory(LinkInfoDaoUtil.getLinkInfoList());
	}

	@Override
	public void onRightClick() {
		com.nd.pptshell.util.Log.i(Tag, "onRightClick");
	}

	@Override
	public void onScan() {
		// Same camera request as the scan button, so both paths end in onPermissionsGranted.
		PermissionUtils.requestPermissions(getActivity(),getString(R.string.dlg_tv_qrcode_permission),this,260,
				new String[]{"android.permission.CAMERA"});
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setOnHistoryActionListener(this);
		if(getArguments()!=null) {
			isForceScanConn = getArguments().getBoolean(IS_FORCE_SCAN_CONN);
		}
		List<LinkInfo> linkInfoList = LinkInfoDaoUtil.getLinkInfoList();
		// In forced mode the history is passed as null even though it has been loaded.
		setConnectHistory(isForceScanConn ? null : linkInfoList);
		TitleBar titleBar = (TitleBar)view.findViewById(com.nd.pptshell.ui.connectlist.R.id.titleBar);
		// Forced mode turns the title bar into a back bar whose left click finishes the hosting
		// activity.
		if(isForceScanConn){
			titleBar.showBackground(true);
			titleBar.showShadow(false);
			titleBar.showInlineStatusBar(true);
			titleBar.setTitle(getString(R.string.connection_operations_guide));
			titleBar.showRightButton(false);
			titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
			titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
				@Override
				public void onLeftClick() {
					//关闭Activity
					getActivity().finish();
				}

				@Override
				public void onRightClick() {

				}
			});
		}else{
			titleBar.setOnTitleBarClickListener(this);
			// The bubble guide appears only when exactly one saved record exists.
			if(linkInfoList.size()==1){
				PopupWindowGuide.showBubbleLinkOneRecord(getContext(), view.findViewById(R.id.connect_history_list_view));
			}
		}

		showScanBtnAnim(view);
		// Launched from another app but not from a shortcut: the back button is shown and a click
		// on the title bar closes the activity.
		if( GlobalParams.fromOtherAppLaunch && !GlobalParams.fromShortCutLaunch){
			titleBar.showBackButton(true);
			titleBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	private void showCameraFailureDialog() {
		dlgVerticalTextView = new DlgVerticalTextView(getActivity());
		dlgVerticalTextView.setTitleImage(R.drawable.wifi_error);
		dlgVerticalTextView.getTxtTitle().setText(R.string.dlg_cannot_open_camera);
		dlgVerticalTextView.setTxtContent(getString(R.string.dlg_please_open_camera));
		dlgVerticalTextView.getBtnTop().setText(R.string.dlg_configure);
		dlgVerticalTextView.getBtnTop().setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				dlgVerticalTextView.dismiss();
				// Above API 10 (GINGERBREAD_MR1) the general settings screen opens; older versions
				// open application settings.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					startActivity(new Intent("android.settings.SETTINGS"));
				} else {
					startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
				}
			}
		});
		// The second button is added by string key and then fetched by the same key to attach its
		// listener.
		dlgVerticalTextView.addBtn(R.string.dlg_understand);
		dlgVerticalTextView.getBtnByKey(R.string.dlg_understand).setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				dlgVerticalTextView.dismiss();
			}
		});
		dlgVerticalTextView.show();
	}




	private void showScanBtnAnim(View root) {
		View  noHistoryAreaView = root.findViewById( com.nd.pptshell.ui.connectlist.R.id.scan_area_no_history);
		View scanBtn = noHistoryAreaView.findViewById( com.nd.pptshell.ui.connectlist.R.id.scan_btn);
		// The animated button is the one inside the scan_area_no_history area.
		MoveingLightGuide.showScanBtnAnim(getActivity(), scanBtn);
	}

	private void tryAutoTest(){
		// empty test scan result, so the auto test never runs
		String test_scan_result = "";
		// The scan result is handled only when the fragment is attached and the string is longer
		// than 10 characters; a failed parse shows the scan failure dialog.
		if(getActivity() != null && test_scan_result.length() > 10){
			boolean canScan = ScanQrUtil.handleScanQrResult(test_scan_result);
			if (canScan){
				ScanQrUtil.startCreateLink(getActivity(), true);
			}
			else{
				ScanQrUtil.showScanFailureDialog(getActivity());
			}
		}
	}

	public void dealRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
											 @NonNull int[] grantResults) {
		// Called by the activity for request codes it does not handle; PermissionUtils then calls
		// this fragment's granted or denied callback.
		PermissionUtils.dealRequestPermissionResult(requestCode,grantResults,this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules tryAutoTest 2000 ms later on mHandler, which onCreate creates
		// earlier in the lifecycle.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tryAutoTest();
			}
		},2000);

	}
}
