/*
 * Base for menu commands. It holds the activity, the host view and an optional extras bundle.
 * Subclasses implement execute and override lifecycle hooks, which are no-ops by default.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BaseCommand {

	public final static String EXTRA_OPERATE_TYPE = "extra_operate_type";

	public final static String EXTRA_IS_OPEN = "is_open";

	protected Activity activity;

	protected View fragmentHostView;

	/**
	 * Stays null until setExtras is called; getOperateType and subclasses check for null.
	 */
	protected Bundle extras;

	public BaseCommand(Activity activity, View fragmentHostView) {
		this.activity = activity;
		this.fragmentHostView = fragmentHostView;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public abstract void execute();

	public OperateType getOperateType() {
		// A missing key reads as 0, which matches no constant and so gives NONE; 103 gives
		// TOOLBAR.
		return extras == null ? OperateType.NONE : OperateType
				.getByValue(extras.getInt(EXTRA_OPERATE_TYPE, 0));
	}

	public void create() {

	}

	public void execute(boolean isOpen) {

	}

	public void open() {

	}

	public void close() {

	}

	public void destroy() {

	}

	public void onResume(){

	}

	public void onPause(){

	}

	public enum OperateType {

		NONE(100),

		/**
		 * 首页
		 */
		HOME(101),
		/**
		 * 我的
		 */
		MINE(102),
		/**
		 * 工具条
		 */
		TOOLBAR(103);

		int value;

		OperateType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Linear search over the constants; an unknown value returns NONE, never null.
		 */
		public static OperateType getByValue(int value) {
			for (OperateType operateType : OperateType.values()) {
				if (operateType.value == value) {
					return operateType;
				}
			}

			return NONE;
		}
	}
}
