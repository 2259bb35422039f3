/*
 * Wraps a lazily built BindLifeCycleDialog behind chained setters. The first setter call (or
 * create) builds the dialog with a theme, and the dialog reads this object's name at each show and
 * dismiss. show and dismiss check the dialog and the owning Activity first, and print platform
 * exceptions instead of throwing them. autoDismiss posts a delayed dismissal on a Handler, and any
 * dismiss call clears every pending post on that Handler.
 */
package com.nd.view.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.kyleduo.switchbutton.ppt.R;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 自定义对话框
 */
public class CustomDialog {
	/**
	 * Bound to the thread that built this object; it carries only the delayed dismissals, and
	 * dismiss clears it.
	 */
	protected Handler handler;
	private Activity mActivity;
	/**
	 * Stays null until create or a setter runs; show does nothing while it is null.
	 */
	private BindLifeCycleDialog dialog = null;
	private long dismissDelayMillis;
	private String uniqueName = "DialogNoName";

	/**
	 * 窗口初始化, uniqueName为"DialogNoName"
	 * 
	 * @param context
	 */
	public CustomDialog(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		mActivity = (Activity) context;
		handler = new Handler();
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 传入窗口唯一的标识
	 * 
	 * @param context
	 * @param uniqueName
	 */
	public CustomDialog(Context context, String uniqueName) {
		mActivity = (Activity) context;
		handler = new Handler();
		// An empty name keeps "DialogNoName"; a null name throws NullPointerException from
		// isEmpty.
		if (!uniqueName.isEmpty())
			setUniqueName(uniqueName);
	}

	/**
	 * 初始化Dialog
	 */
	private CustomDialog create() {
		create(R.style.Theme_CustomDialog);
		return this;
	}

	/**
	 * 初始化Dialog
	 * 
	 * @param styleId
	 *            对话框样式
	 */
	public CustomDialog create(int styleId) {
		// Once built, the dialog is kept, so a later call with another style id changes nothing.
		if (dialog == null) {
			dialog = new BindLifeCycleDialog(mActivity, styleId) {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public String getUniqueName() {
					// Read at each call, so setUniqueName after creation changes the key used on
					// the next show or dismiss.
					return uniqueName;
				}

			};
		}
		return this;
	}

	/**
	 * 设置窗口的名
	 * 
	 * @param uniqueName
	 */
	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	/**
	 * 通过ID设置视图
	 * 
	 * @param layoutResID
	 */
	public CustomDialog setContentView(int layoutResID) {
		if (dialog == null) {
			create();
		}
		dialog.setContentView(layoutResID);
		return this;
	}

	/**
	 * 设置视图
	 * @param view
	 */
	public CustomDialog setContentView(View view) {
		setContentView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		return this;
	}

	/**
	 * 设置视图
	 * 
	 * @param view
	 * @param gravity
	 */
	public CustomDialog setContentView(View view, int gravity) {
		setContentView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		return this;
	}

	/**
	 * 设置视图及显示的大小位置
	 * 
	 * @param view
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param gravity
	 *            位置
	 */
	public CustomDialog setContentView(View view, int width, int height,
			int gravity) {
		if (dialog == null) {
			create();
		}
		dialog.setContentView(view);

		Window dlgWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dlgWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		dlgWindow.setGravity(gravity);
		// The width and height edited on lp only take effect once the attributes are written back
		// here.
		dlgWindow.setAttributes(lp);

		return this;
	}

	/**
	 * 设置按下窗口外的区域关闭窗口
	 * 
	 * @param cancel
	 *            是否可以关闭
	 */
	public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
		if (dialog == null) {
			create();
		}
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 设置窗口可以返回键关闭
	 * 
	 * @param isCanCancel
	 *            是否可以返回键关闭
	 */
	public CustomDialog setCancelable(boolean isCanCancel) {
		if (dialog == null) {
			create();
		}
		dialog.setCancelable(isCanCancel);
		return this;
	}

	/**
	 * 设置窗口关闭时监听
	 * 
	 * @param l
	 */
	public CustomDialog setOnDismissListener(DialogInterface.OnDismissListener l) {
		if (dialog == null) {
			create();
		}
		// A null listener leaves any listener set earlier in place.
		if (l != null) {
			dialog.setOnDismissListener(l);
		}
		return this;
	}

	/** 关闭和打开窗口的动画
	 * @param resId 窗口的样式ID
	 */
	public CustomDialog setAnimations(int resId) {
		if (dialog == null) {
			create();
		}
		dialog.getWindow().setWindowAnimations(resId);
		return this;
	}

	/**
	 * 设置窗口显示监听
	 * 
	 * @param l
	 */
	public CustomDialog setOnShowListener(DialogInterface.OnShowListener l) {
		if (dialog == null) {
			create();
		}
		if (l != null) {
			dialog.setOnShowListener(l);
		}
		return this;
	}

	public CustomDialog setOnCancelListener(DialogInterface.OnCancelListener l) {
		if (dialog == null) {
			create();
		}
		if (l != null) {
			dialog.setOnCancelListener(l);
		}
		return this;
	}

	/**
	 * 显示窗口
	 */
	public void show() {
		// Skipped when not yet created, already showing, or the Activity is finishing; a second
		// show while open therefore does nothing.
		if (dialog != null && !dialog.isShowing()
				&& mActivity != null && !mActivity.isFinishing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭窗口
	 */
	public void dismiss() {
		if (handler != null) {
			// Removes every pending post on this handler, so a manual dismiss also cancels a
			// scheduled auto-dismiss.
			handler.removeCallbacksAndMessages(null);
		}
		// mActivity is not null-checked here, unlike in show.
		if (dialog != null && dialog.isShowing() && !mActivity.isFinishing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否显示
	 */
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * 获得窗口对象
	 */
	public Window getWindow() {
		// Throws NullPointerException if no setter or create has run yet.
		return dialog.getWindow();
	}

	/**
	 * 多少毫秒后自动关闭窗口
	 * 
	 * @param delayMillis
	 */
	public void autoDismiss(long delayMillis) {
		dismissDelayMillis = delayMillis;
		// Zero or a negative delay is stored but schedules nothing; autoDismiss(3000) posts one
		// dismissal about three seconds later, and each call posts another.
		if (dismissDelayMillis > 0) {
			autoDismiss();
		}
	}

	/**
	 * 毫秒后自动关闭窗口
	 */
	private void autoDismiss() {
		handler.postDelayed(new DismissDialogRunnable(), dismissDelayMillis);
	}

	/**
	 * 窗口关闭事件封装
	 */
	private class DismissDialogRunnable implements Runnable {

		private DismissDialogRunnable() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			try {
				// Calls the outer dismiss, which also drops any other pending posts.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
