/*
 * Base dialog that reports its own start and dismissal to the shared DialogLifeCycleManager, so
 * open dialogs can be found by name and by owning context. onStart registers after the platform
 * start. dismiss swallows runtime errors from the platform dismissal, then runs the onAfterDismiss
 * hook and unregisters.
 */
package com.nd.view.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Dialog基类，本类用与Activity绑定的Dialog类
 * 
 */
public abstract class BindLifeCycleDialog extends Dialog {

	DialogLifeCycleManager manager = DialogLifeCycleManager.getInstance();

	/**
	 * Must return a non-empty name whenever the dialog starts or dismisses, because the manager
	 * throws on an empty one.
	 */
	public abstract String getUniqueName();

	public BindLifeCycleDialog(Context context) {
		super(context);
		initBindLifeCycleDialog();
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public BindLifeCycleDialog(Context context, int theme) {
		super(context, theme);
		initBindLifeCycleDialog();
	}

	protected BindLifeCycleDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initBindLifeCycleDialog();
	}

	private void initBindLifeCycleDialog()
	{
		
	}

	/**
	 * 窗体移除之后执行
	 */
	protected void onAfterDismiss() {

	}

	@Override
	public void dismiss() {
		try
		{
			super.dismiss();
		}catch(RuntimeException e)
		{
			//do nothing
		}
		
		// Runs even when super.dismiss threw, so the manager's entry is still removed.
		onAfterDismiss();
		manager.onDismiss(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		manager.onShow(this);
	}

}
