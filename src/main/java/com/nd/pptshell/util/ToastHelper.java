package com.nd.pptshell.util;

import android.content.Context;
import android.support.annotation.StringRes;

import com.nd.pptshell.common.util.CommonToast;

/**
 * Static wrappers that pass every call straight to CommonToast, so callers go through this one
 * class.
 */
public class ToastHelper {
	/**
	 * 显示短时间的toast消息提示
	 *
	 * @param msg      提示信息
	 */
	public static void showShortToast(Context mContext, String msg) {
		CommonToast.showShortToast(mContext, msg);
	}

	/**
	 * id is a string resource id, not the text itself.
	 */
	public static void showShortToast(Context mContext, @StringRes int id) {
		CommonToast.showShortToast(mContext, id);
	}

	/**
	 * 显示长时间的toast消息提示
	 *
	 * @param msg      提示信息
	 */
	public static void showLongToast(Context mContext, String msg) {
		CommonToast.showLongToast(mContext, msg);
	}

	/**
	 * 取消消息提示的显示
	 */
	public static void cancelToast() {
		CommonToast.cancelToast();
	}

	/**
	 * 自定义显示Toast时间
	 *
	 * @param msg      提示信息
	 * @param duration 显示时间
	 */
	public static void showToast(Context mContext, String msg, int duration) {
		CommonToast.showToast(mContext, msg, duration);

	}


	/**
	 * 显示Toast消息
	 */
	public static void showCustomToast(Context mContext, String msg) {
		CommonToast.showCustomToast(mContext, msg);
	}

	/**
	 * 显示自定义的图标
	 */
	public static void showCustomToast(Context mContext, String msg, int resId) {
		CommonToast.showCustomToast(mContext, msg, resId);
	}

	/**
	 * 显示自定义的Toast
	 */
	public static void showCustomToast(Context mContext) {
		CommonToast.showCustomToast(mContext);
	}

	/**
	 * Shows the text of the string resource, replacing a toast still showing.
	 */
	public static void showSingleToast(Context mContext, @StringRes int id) {
		CommonToast.showShortToast(mContext, id);
	}
}
