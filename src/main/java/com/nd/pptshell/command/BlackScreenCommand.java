/*
 * Toggles the PC's black screen. A tap sends an open or cancel order, but
 * ConstantUtils.BLACK_SCERRN_STATUS turns true only when a BlackScreenEvent arrives. That event
 * also posts CloseMutexToolsEvent so other tools close. A CloseMutexToolsEvent for another
 * command, or a CloseBlackScreenEvent, closes it. All handlers depend on registration in create.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.event.BlackScreenEvent;
import com.nd.pptshell.event.CloseBlackScreenEvent;
import com.nd.pptshell.event.CloseMutexToolsEvent;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黑屏命令
 * 
 */
public class BlackScreenCommand extends BaseCommand {

	public BlackScreenCommand(Activity activity, View fragmentHostView) {
		super(activity, fragmentHostView);
	}

	@Override
	public void execute() {
		onHandleBlackScreenFunction();
	}
	
	/**
	 * 点击黑屏按钮的响应事件
	 */
	private void onHandleBlackScreenFunction() {
		// An active black screen can be closed even when the PPT is not playing; opening requires
		// play.
		if (ConstantUtils.BLACK_SCERRN_STATUS) {
			closeBlackScreen();
		} else {
			if (ConstantUtils.PPT_PLAY_STATUS) {
				openBlackScreen();
			} else {
				ToastHelper.showLongToast(activity,
						activity.getString(R.string.toast_please_play_ppt));
			}
		}
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseMutexToolsEvent event) {
		// Skips the mutex event this class posts itself in onOpenBlackScreen; any other command
		// means another tool is opening.
		if (event.command != Command.BLACK_SCREEN) {
			// 说明有其它工具需要打开
			
			TalkWithServer
					.getInstance()
					.getSendControlPPTOrderHelper()
					.sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_CANCEL_BLACK_SCREEN);
			
			closeBlackScreen();
		}
	}
	
	@Subscribe(
			threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseBlackScreenEvent event) {
		closeBlackScreen();
	}

	@Override
	public void create() {
		super.create();
		EventBus.getDefault().register(this);
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN)
	public void onEvent(BlackScreenEvent event) {
		onOpenBlackScreen();
	}

	@Override
	public void destroy() {
		super.destroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * <关闭黑屏>
	 * 
	 */
	private void closeBlackScreen() {
		// Does nothing when the black screen is not on, so repeated close events send no further
		// orders.
		if (ConstantUtils.BLACK_SCERRN_STATUS) {
			onCloseBlackScreen();
			TalkWithServer
					.getInstance()
					.getSendControlPPTOrderHelper()
					.sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_CANCEL_BLACK_SCREEN);
			DataAnalysisHelper.getInstance().eventCloseBlackScreen();
		}
	}

	/**
	 * 打开黑屏
	 */
	private void openBlackScreen() {
		// Only sends the order and logs it with the source value. The state changes later in
		// onOpenBlackScreen, so a second tap before confirmation sends open again.
		if (!ConstantUtils.BLACK_SCERRN_STATUS) {
			TalkWithServer
					.getInstance()
					.getSendControlPPTOrderHelper()
					.sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_BLACK_SCREEN);
			
			int opFrom = getOperateType().getValue();
			DataAnalysisHelper.getInstance().eventOpenBlackScreen(opFrom);
		}
	}

	/**
	 * <打开黑屏回调UI处理>
	 * 
	 */
	private void onOpenBlackScreen() {
		// Posted before the flag is set; onEventMainThread(CloseMutexToolsEvent) ignores it by
		// checking the command.
		EventBus.getDefault().post(new CloseMutexToolsEvent(Command.BLACK_SCREEN));
		
		ConstantUtils.BLACK_SCERRN_STATUS = true;
		int menuId = MenuOrder.MENU_BLACK_SCREEN.getValue();
		EventBus.getDefault().post(
				new UpdateMenuStateEvent(menuId, true));
		ToastHelper.showShortToast(activity,
				activity.getString(R.string.toast_opening_black_screen));
	}

	/**
	 * <关闭黑屏回调UI处理>
	 * 
	 */
	private void onCloseBlackScreen() {
		// State is cleared before closeBlackScreen sends the cancel order.
		ConstantUtils.BLACK_SCERRN_STATUS = false;
		int menuId = MenuOrder.MENU_BLACK_SCREEN.getValue();
		EventBus.getDefault().post(
				new UpdateMenuStateEvent(menuId, false));
		ToastHelper.showShortToast(activity,
				activity.getString(R.string.toast_close_black_screen));
	}
}
