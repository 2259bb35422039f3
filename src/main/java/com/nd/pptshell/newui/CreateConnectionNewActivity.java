/*
 * Screen that hosts a CreateConnectionNewFragemnt in forced-scan mode and asks for external
 * storage write permission on start. Permission results go from onRequestPermissionsResult through
 * PermissionUtils into onPermissionsGranted or onPermissionsDenied. Other request codes are passed
 * to the fragment when it is visible in MODE_UNCONNECT. A first storage denial shows a dialog that
 * asks again, and a later denial closes the screen. Any activity result also closes it.
 */
package com.nd.pptshell.newui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.other.listener.MainActivityInteractionListener;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.ToastHelper;

public class CreateConnectionNewActivity extends
		BaseActivity implements MainActivityInteractionListener, PermissionUtils.OnPermissionRequestCallBack {
	private static final String Tag = "CreateConnectionNewActivity";

	/**
	 * Set in initViews; onRequestPermissionsResult sends request codes it does not handle itself
	 * to this fragment.
	 */
	private CreateConnectionNewFragemnt connectListFragment;

    private static final int MODE_UNCONNECT = 0;
	private static final int MODE_CONTROL_NORMAL = 1;
	/**
	 * Starts as MODE_UNCONNECT, which is the only mode in which unhandled permission codes reach
	 * the fragment.
	 */
	private int mViewMode = MODE_UNCONNECT;
	/**
	 * True until the first storage denial; it decides between showing the explanation dialog and
	 * finishing.
	 */
	private boolean isFirstDenyAppPermission = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(Tag, "requestCode=" + requestCode + "; resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first so the framework can deliver the result, such as the fragment's scan
		// request, before finish closes the screen.
		finish();


	}
	private void checkAppPermission(){
		// Request code 256 marks this storage request; the outcome comes back through
		// onRequestPermissionsResult and then PermissionUtils.
		PermissionUtils.requestPermissions(this, "", this, 256,
				new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_connection_new);
		initViews();
		// initViews runs first, so connectListFragment is already set before any permission result
		// can reach the default branch.
		checkAppPermission();

	}

	@Override
	public void onMenuScroll(float offset) {

	}

	@Override
	public void onPermissionsDenied(int requestCode) {
		switch (requestCode) {
			case 256:
				// First denial: the flag is true, so the dialog appears and its button asks again.
				// The flag is then false, so a second denial finishes the activity.
				if(isFirstDenyAppPermission){
					new DialogBuilder(this).setTitle(getString(R.string.common_prompt)).setContent(
							getString(R.string.permission_writestorage_need_warn))
							.addButton(new IButton(){

								@Override
								public String getLabel() {
									return getString(R.string.common_iknow);
								}

								@Override
								public boolean isDefault() {
									return false;
								}

								@Override
								public void onClick(Dialog dialog) {
									dialog.dismiss();
									checkAppPermission();
								}
							}).show();
				}else{
					finish();
				}
				isFirstDenyAppPermission = false;
				break;
			case 259:
				ToastHelper.showShortToast(this,R.string.no_permisstion_use_power_saving_mode);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode) {
		switch (requestCode){
			case 256:
				// Storage access was granted, so the SD card setup in ConstantUtils can run.
				ConstantUtils.initSd();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Android returns an empty grantResults array when a request is cancelled; that case shows
		// an error toast instead.
		if(grantResults!=null && grantResults.length>0){
			switch(requestCode){
				case 259:
					PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, this);
					break;
				case 256:
					PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, this);
					break;
				default:
					// Codes other than 259 and 256 come from the fragment's own requests and are
					// passed to it only while it is visible.
					if(this.mViewMode == MODE_UNCONNECT){
						if(connectListFragment.isVisible()) {
							connectListFragment.dealRequestPermissionsResult(requestCode, permissions, grantResults);
						}
					}

					break;

			}
		}else{
			ToastHelper.showShortToast(this, getString(R.string.permission_exception_occurred));
		}
	}

	@Override
	public void onTitleBarLeftClick() {

	}

	@Override
	public void onTitleBarRightClick() {

	}

	private void initViews() {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		connectListFragment = new CreateConnectionNewFragemnt();
		Bundle bundle = new Bundle();
		// Forcing scan mode makes the fragment hide the saved history and show the guide-style
		// title bar.
		bundle.putBoolean(CreateConnectionNewFragemnt.IS_FORCE_SCAN_CONN,true);
		connectListFragment.setArguments(bundle);
		// The class simple name serves as the tag, so the fragment can be found again through the
		// FragmentManager.
		transaction.replace(R.id.content_container, connectListFragment,
				CreateConnectionNewFragemnt.class.getSimpleName()).commit();
	}
}
