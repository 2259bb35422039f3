/*
 * Builds and shows the screen-projection prompts: a clear-handwriting choice, an exit
 * confirmation, a start confirmation, a mobile-network traffic warning with a "no longer remind
 * today" check box, and a network-failure dialog that can open system settings. Each prompt lives
 * in its own static field. It is built on the first show call and reused until its destroy method
 * clears it, so the context, labels and callback from that first call stay in effect. The four
 * alert-style prompts share one view builder. It inflates the common dialog layout and fills in a
 * title, a content view and a row of two buttons, and each button hides its dialog and then calls
 * the supplied callback. Callers pair each show with hide, and call destroy when the owning screen
 * goes away so the next show rebuilds.
 */
package com.nd.pptshell.tools.screenprojection.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.BadTokenException;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.interfaces.OnDlgBtnCallBack;
import com.nd.pptshell.common.view.floatview.FloatWindowUtils;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.GeneralDataHelper.TrafficTipEntrance;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.DialogView;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.content.CheckText;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;

/**
 * All members are static, and since they create, show and dismiss views they belong on the main
 * thread.
 */
public class DialogUtil {
	
	private static final String TAG = "DialogUtil";
	
	/**
	 * Each cached dialog stays null until its show method builds it, and returns to null only
	 * through its destroy method; hide leaves it in place for reuse.
	 */
	private static Dialog netWorkDialog;
	
	private static AlertDialog twiceComfirmDialog;
	
	private static AlertDialog clearHandwritingDialog;
	
	private static AlertDialog spExitDialog;
	
	private static AlertDialog moNetTipsDialog;
	
	public static void showClearHandwritingDialog(final Context context,
			final OnDlgBtnCallBack onDlgBtnCallBack) {
		// Built once only: later calls skip this block, so a different context or callback passed
		// afterwards is ignored until destoryClearHandwritingDialog clears the field.
		if (clearHandwritingDialog == null) {
			View view = getCustomAlertView(
					context,
					context.getString(R.string.dlg_hint),
					context.getString(R.string.put_screen_clear_hardwriting_tip),
					new IButton() {
						@Override
						public String getLabel() {
							return context
									.getString(R.string.dlg_put_screen_no_clear_brush);
						}

						@Override
						public boolean isDefault() {
							return false;
						}

						@Override
						public void onClick(Dialog dialog) {
							// The dialog is hidden before the callback runs, so the callback
							// already sees it dismissed.
							hideClearHandwritingDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onCancelBtn();
							}
						}
					}, new IButton() {
						@Override
						public String getLabel() {
							return context.getString(R.string.brush_clear);
						}

						@Override
						public boolean isDefault() {
							return true;
						}

						@Override
						public void onClick(Dialog dialog) {
							hideClearHandwritingDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onConfirmBtn();
							}
						}
					});
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.AlertDialogCustom);
			builder.setView(view);
			clearHandwritingDialog = builder.create();
			// A touch outside won't close the prompt; cancelling with the back key is left at the
			// builder's default.
			clearHandwritingDialog.setCanceledOnTouchOutside(false);
			// The no-title feature has to be requested before the dialog is first shown, because
			// the window's content is installed on first show and features can't be requested
			// after that.
			clearHandwritingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A ColorDrawable of 0 is fully transparent, so only the inflated DialogView's own
			// background is visible.
			clearHandwritingDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			// Uses the window type FloatWindowUtils supplies instead of the default window type
			// for the context's dialogs.
			clearHandwritingDialog.getWindow().setType(
					FloatWindowUtils.getWindowType());
		}
		// Skips show when already visible, so repeated calls don't show it twice.
		if (!clearHandwritingDialog.isShowing()) {

			try {
				// A failed show, such as a BadTokenException when the window can't be added, is
				// swallowed; the dialog stays cached and the next call tries again.
				clearHandwritingDialog.show();
			} catch (BadTokenException e) {

			} catch (IllegalStateException e2) {

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when the dialog was never built or is already hidden.
	 */
	public static void hideClearHandwritingDialog() {
		try {
			if (clearHandwritingDialog != null && clearHandwritingDialog.isShowing()) {
				clearHandwritingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides first so a visible dialog isn't left on screen without a reference, then drops it so
	 * the next show rebuilds with fresh arguments.
	 */
	public static void destoryClearHandwritingDialog() {
		hideClearHandwritingDialog();
		clearHandwritingDialog = null;
	}

	public static void showExitSPDialog(final Context context,
										final OnDlgBtnCallBack onDlgBtnCallBack) {
		// Built on first use only; the cancel button reports through onCancelBtn and the
		// stop-projecting button, marked default, through onConfirmBtn.
		if (spExitDialog == null) {
			View view = getCustomAlertView(
					context,
					context.getString(R.string.dlg_hint),
					context.getString(R.string.dlg_is_exit_screen_projection),
					new IButton() {
						@Override
						public String getLabel() {
							return context.getString(R.string.dlg_cancel);
						}

						@Override
						public boolean isDefault() {
							return false;
						}

						@Override
						public void onClick(Dialog dialog) {
							hideExitSPDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onCancelBtn();
							}
						}
					},
					new IButton() {
						@Override
						public String getLabel() {
							return context.getString(R.string.put_screen_stop_putting);
						}

						@Override
						public boolean isDefault() {
							return true;
						}

						@Override
						public void onClick(Dialog dialog) {
							hideExitSPDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onConfirmBtn();
							}
						}
					});
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.AlertDialogCustom);
			builder.setView(view);
			spExitDialog = builder.create();
			spExitDialog.setCanceledOnTouchOutside(false);
			spExitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			spExitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			spExitDialog.getWindow().setType(FloatWindowUtils.getWindowType());
		}
		if (!spExitDialog.isShowing()) {
			try {
				// Only BadTokenException and IllegalStateException are caught here; any other
				// exception from show propagates to the caller.
				spExitDialog.show();
			} catch (BadTokenException e) {
			} catch (IllegalStateException e2) {

			}
		}
	}

	/**
	 * Only BadTokenException is caught on dismiss; other exceptions reach the caller.
	 */
	public static void hideExitSPDialog() {
		if (spExitDialog != null && spExitDialog.isShowing()) {
			try {
				spExitDialog.dismiss();
			} catch (BadTokenException e) {

			}
		}
	}

	public static void destroyExitSPDialog() {
		hideExitSPDialog();
		spExitDialog = null;
	}

	public static void showTwiceComfirmTipsDialog(final Context context,
			final OnDlgBtnCallBack onDlgBtnCallBack) {
		// Built on first use only; the start-projecting button is the default one and reports
		// through onConfirmBtn, cancel through onCancelBtn.
		if (twiceComfirmDialog == null) {
			View view = getCustomAlertView(
					context,
					context.getString(R.string.dlg_hint),
					context.getString(R.string.put_screen_twice_comfirm_tips),
					new IButton() {
						@Override
						public String getLabel() {
							return context.getString(R.string.dlg_cancel);
						}

						@Override
						public boolean isDefault() {
							return false;
						}

						@Override
						public void onClick(Dialog dialog) {
							hideTwiceComfirmTipsDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onCancelBtn();
							}
						}
					}, new IButton() {
						@Override
						public String getLabel() {
							return context.getString(R.string.put_screen_start_putting);
						}

						@Override
						public boolean isDefault() {
							return true;
						}

						@Override
						public void onClick(Dialog dialog) {
							hideTwiceComfirmTipsDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onConfirmBtn();
							}
						}
					});
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.AlertDialogCustom);
			builder.setView(view);
			twiceComfirmDialog = builder.create();
			twiceComfirmDialog.setCanceledOnTouchOutside(false);
			twiceComfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			twiceComfirmDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			twiceComfirmDialog.getWindow().setType(
					FloatWindowUtils.getWindowType());
		}
		if (!twiceComfirmDialog.isShowing()) {
			try {
				twiceComfirmDialog.show();
			} catch (BadTokenException e) {

			} catch (IllegalStateException e2) {

			}
		}
	}

	public static void hideTwiceComfirmTipsDialog() {
		if (twiceComfirmDialog != null && twiceComfirmDialog.isShowing()) {
			try {
				twiceComfirmDialog.dismiss();
			} catch (BadTokenException e) {

			}
		}
	}
	
	public static void destroyTwiceComfirmTipsDialog() {
		hideTwiceComfirmTipsDialog();
		twiceComfirmDialog = null;
	}
	
	/**
	 * hasFloatingWindow picks both the analytics entrance and whether the floating window type is
	 * applied: true gives PUT_SCREEN and the floating type, false gives SCREEN_LIVE and the
	 * default type.
	 */
	public static void showMoNetTipsDialog(final Context context,
			boolean hasFloatingWindow, final OnDlgBtnCallBack onDlgBtnCallBack) {
		// from is recomputed on every call and used for the show event, but the button handlers
		// captured the value from the call that built the dialog, so their dismiss events report
		// that first entrance until the dialog is destroyed.
		final TrafficTipEntrance from = hasFloatingWindow ? TrafficTipEntrance.PUT_SCREEN
				: TrafficTipEntrance.SCREEN_LIVE;
		if (moNetTipsDialog == null) {
			CheckText checkText = new CheckText(context,
					context.getString(R.string.put_screen_switch_mobile_network),
					context.getString(R.string.dlg_no_longer_remind_today)) {

                @Override
                public String getDefaultValue() {
                    return "";
                }
            };

			// The check box is looked up by id inside the CheckText view, and each toggle is
			// forwarded at once to onCheckedChanged, independent of which button is pressed later.
			final CheckBox cbCheck = (CheckBox) checkText.getView()
					.findViewById(R.id.cb_check);
			cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (onDlgBtnCallBack != null) {
						onDlgBtnCallBack.onCheckedChanged(isChecked);
					}
				}
			});
			View view = getCustomAlertView(
					context,
					context.getString(R.string.dlg_traffic_tips_title),
					checkText,
					new IButton() {
						@Override
						public String getLabel() {
							return context.getString(R.string.dlg_cancel);
						}

						@Override
						public boolean isDefault() {
							return false;
						}

						@Override
						public void onClick(Dialog dialog) {
							hideMoNetTipsDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onCancelBtn();
							}
							
							// Records the dismissal with the check box's state at click time; the
							// last argument is true for this cancel button and false for the
							// continue button below.
							DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissTrafficTipDialog(from,
									cbCheck.isChecked(), true);
						}
					},
					new IButton() {
						@Override
						public String getLabel() {
							return context.getString(R.string.userhome_btn_continue);
						}

						@Override
						public boolean isDefault() {
							return true;
						}

						@Override
						public void onClick(Dialog dialog) {
							hideMoNetTipsDialog();
							if (onDlgBtnCallBack != null) {
								onDlgBtnCallBack.onConfirmBtn();
							}
							
							DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissTrafficTipDialog(from ,
									cbCheck.isChecked(), false);
						}
					});
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					R.style.AlertDialogCustom);
			builder.setView(view);
			moNetTipsDialog = builder.create();
			moNetTipsDialog.setCanceledOnTouchOutside(false);
			moNetTipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			moNetTipsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			// Applied only when the dialog is first built, so a later call with a different
			// hasFloatingWindow keeps the window type chosen then.
			if (hasFloatingWindow) {
				moNetTipsDialog.getWindow().setType(FloatWindowUtils.getWindowType());
			}
		}
		if (!moNetTipsDialog.isShowing()) {
			try {
				moNetTipsDialog.show();
				
				// The show event is recorded only when show returns without throwing.
				DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowTrafficTipDialog(from);
			} catch (BadTokenException e) {
				Log.e(TAG, "showMoNetTipsDialog", e);
				// A failed show drops the dialog instead of keeping it, so the next call builds a
				// new one from its own arguments.
				destroyMoNetTipsDialog();
			} catch (IllegalStateException e2) {
				Log.e(TAG, "showMoNetTipsDialog", e2);
				destroyMoNetTipsDialog();
			}
		}
	}
	
	/**
	 * Catches every exception from dismiss, printing all but BadTokenException.
	 */
	public static void hideMoNetTipsDialog() {
		if (moNetTipsDialog != null && moNetTipsDialog.isShowing()) {
			try {
				moNetTipsDialog.dismiss();
			} catch (BadTokenException e) {

			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void destroyMoNetTipsDialog() {
		hideMoNetTipsDialog();
		moNetTipsDialog = null;
	}
	
	/**
	 * funcName fills the format placeholder in both the title and the content; because the dialog
	 * is built once, later calls with another funcName still show the first text.
	 */
	@SuppressLint("StringFormatInvalid")
	public static void showNetWorkDialog(final Activity activity, String funcName) {
		// Built through DialogBuilder for the given activity rather than through the shared custom
		// alert view, and no floating window type is set.
		if (netWorkDialog == null) {
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(activity.getString(R.string.put_screen_connection_failed, funcName))
					.setContent(activity.getString(R.string.toast_net_not_on_same_lan, funcName))
				   .addButton(new IButton() {
					   @Override
					   public String getLabel() {
						   return activity.getString(R.string.dlg_no);
					   }

					   @Override
					   public boolean isDefault() {
						   return false;
					   }

					   @Override
					   public void onClick(Dialog dialog) {
						   dialog.dismiss();
					   }
				   }).addButton(new IButton() {
				@Override
				public String getLabel() {
					return activity.getString(R.string.dlg_network_configure);
				}

				@Override
				public boolean isDefault() {
					return true;
				}

				@Override
				public void onClick(Dialog dialog) {
					try {
						dialog.dismiss();
						Intent intent;
						// Above API 10 (GINGERBREAD_MR1) the general settings screen opens; on API
						// 10 and below, the wireless settings screen opens.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(Settings.ACTION_SETTINGS);
						} else {
							intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						}
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ToastHelper
								.showShortToast(activity, R.string.toast_cant_open_system_setting);
						Log.e(TAG, "无法打开系统wifi设定页面", e);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The dialog returned by builder.show() is cached, and the check below shows it again
			// only if it isn't already showing.
			netWorkDialog = builder.show();
		}
		if (!netWorkDialog.isShowing()) {
			try {
				netWorkDialog.show();
			} catch (BadTokenException e) {

			} catch (IllegalStateException e2) {

			}
		}
	}

	public static void hideNetWorkDialog() {
		if (netWorkDialog != null && netWorkDialog.isShowing()) {
			try {
				netWorkDialog.dismiss();
			} catch (BadTokenException e) {

			} catch (IllegalStateException e2) {

			}
		}
	}

	public static void destroyNetWorkDialog() {
		hideNetWorkDialog();
		netWorkDialog = null;
	}
	
	/**
	 * Overload for the traffic prompt: the CheckText's view becomes the content.
	 */
	private static View getCustomAlertView(Context context, String title, CheckText checkText,
			IButton cancelBtn, IButton confirmBtn) {
		return getCustomAlertView(context, title, checkText.getView(), cancelBtn, confirmBtn);
	}
	
	/**
	 * Overload for plain messages: the string is wrapped in the three-line scrolling text view
	 * from createContent.
	 */
	private static View getCustomAlertView(Context context, String title, String content, IButton cancelBtn,
			IButton confirmBtn) {
		return getCustomAlertView(context, title, createContent(context, content), cancelBtn, confirmBtn);
	}
	
	private static View getCustomAlertView(Context context, String title, View contentView, IButton cancelBtn,
			IButton confirmBtn) {
		// Inflated with a null root, so the view carries no layout params until the AlertDialog
		// adds it.
		DialogView mDialogView = (DialogView) LayoutInflater.from(context)
				.inflate(com.nd.pptshell.ui.dialog.R.layout.view_dialog, null);
		mDialogView.setTitleView(createTitle(context, title));
		mDialogView.setContentView(contentView);

		ViewGroup btnContainer = createButton(context, cancelBtn, confirmBtn);
		mDialogView.setButtons(btnContainer);

		// The LinearLayout from createButton is created without layout params, so the 55dp height
		// applies only if setButtons gave the row params; otherwise no height is forced.
		if (btnContainer.getLayoutParams() != null) {
			btnContainer.getLayoutParams().height = ScreenUtils.dip2px(context, 55);
		}
		
		// Sizes given here are in dp and converted to pixels for the current screen by
		// ScreenUtils.dip2px.
		mDialogView.setMinimumHeight(ScreenUtils.dip2px(context, 60));
		
		// One 10dp value pads all four sides.
		int mMarginAround = ScreenUtils.dip2px(context, 10);
		mDialogView.setPadding(mMarginAround, mMarginAround, mMarginAround, mMarginAround);
		mDialogView.showLogo(0);
		mDialogView.showCancelSection(false);
		
		return mDialogView;
	}
	
	private static View createTitle(Context context, String title) {
		ViewGroup titleViewShell = (ViewGroup) LayoutInflater.from(context)
				.inflate(com.nd.pptshell.ui.dialog.R.layout.view_dialog_title, null);
		TextView mainTitle = (TextView) titleViewShell.findViewById(com.nd.pptshell.ui.dialog.R.id.title);
		TextView subTitle = (TextView) titleViewShell.findViewById(com.nd.pptshell.ui.dialog.R.id.subTitle);
		// Only the main title is used; the subtitle is hidden so it takes no space.
		subTitle.setVisibility(View.GONE);
		
		mainTitle.setText(title);
		// The title is marked selected, which a TextView needs for marquee scrolling when its
		// layout sets that ellipsize mode.
		mainTitle.setSelected(true);
		return titleViewShell;
	}
	
	private static View createContent(Context context, String str) {
		View mContentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_default_content, null);
		
		TextView textView = (TextView) mContentView.findViewById(R.id.content_txt);
		// Caps the visible text at three lines, and the scrolling movement method lets longer
		// messages scroll inside those lines instead of growing the dialog.
		textView.setMaxLines(3);
		textView.setMovementMethod(new ScrollingMovementMethod());
		textView.setText(str);
		return mContentView;
	}
	
	/**
	 * The row runs cancel button, divider, confirm button, left to right; every caller in this
	 * class passes the cancel button as btn0.
	 */
	private static ViewGroup createButton(Context context, IButton btn0, IButton btn1) {
		LinearLayout mButtonContainer = new LinearLayout(context);
		mButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView view = inflateButton(context, btn0);
		// The cast relies on the button still carrying the LinearLayout params created for it
		// inside its inflated shell; a different params type would throw ClassCastException here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.width = 0;
		mButtonContainer.addView(view);

		ViewGroup dividerWrapper = (ViewGroup) LayoutInflater.from(context).inflate(
				com.nd.pptshell.ui.dialog.R.layout.view_dialog_button_divider_horizon, null);
		mButtonContainer.addView(dividerWrapper);

		view = inflateButton(context, btn1);
		lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.width = 0;
		mButtonContainer.addView(view);

		return mButtonContainer;
	}
	
	private static TextView inflateButton(Context context, final IButton button) {
		ViewGroup buttonShell = (ViewGroup) LayoutInflater.from(context)
				.inflate(com.nd.pptshell.ui.dialog.R.layout.view_dialog_button, null);
		TextView buttonView = (TextView) buttonShell.findViewById(com.nd.pptshell.ui.dialog.R.id.button);
		// detach the button from its inflated shell so it can be added to another container
		buttonShell.removeAllViews();
		buttonView.setText(button.getLabel());
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click passes null as the Dialog, so handlers used with this view must not
				// rely on that argument; the ones in this class dismiss through their own hide
				// methods instead.
				button.onClick(null);
			}
		});
		// The default button is put in its selected state so that the layout's selected-state
		// styling can set it apart from the other button.
		buttonView.setSelected(button.isDefault());
		return buttonView;
	}
}
