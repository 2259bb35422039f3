/*
 * Holds per-screen tool state in a static map keyed by a tag, such as the normal or local play
 * tag, and creates a fresh Data the first time a tag is asked for. Data is a mutable bag that
 * other classes read and write directly; ToolAttrManager, for instance, reads currentPanelType for
 * its tag.
 */
package com.nd.pptshell.toolsetting.common;

import android.view.View;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.inter.ToolInitDataListener;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.PanelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局数据
 */

public class GlobalData {
	
	/**
	 * 普通播放页面
	 */
	public static final String TAG_NORMAL_PLAY = "tag_normal_play";
	/**
	 * 本地课件播放页面
	 */
	public static final String TAG_LOCAL_PLAY = "tag_local_play";

	public static boolean isChristmas2018 = false;

	private static Map<String, Data> sDataMap = Collections.synchronizedMap(new HashMap<String, Data>());

	/**
	 * Synchronized, so two callers asking for a new tag at once get the same Data instead of each
	 * creating one.
	 */
	public static synchronized Data getData(String tag) {
		if (sDataMap.containsKey(tag)) {
			return sDataMap.get(tag);
		} else {
			Data data = new Data();
			sDataMap.put(tag, data);
			return data;
		}
	}

	public static class Data {
		/**
		 * Every new Data starts with red and green as laser colors.
		 */
		public Data() {
			laserColorList.add(ColorType.COLOR_RED);
			laserColorList.add(ColorType.COLOR_GREEN);
		}
		
		/**
		 * 根布局的可见性, 用来判断工具显示与否
		 */
		public int visiblity = View.GONE;
		
		/**
		 * 当前选中工具的面板类型
		 */
		public PanelType currentPanelType;
		
		/**
		 * 初始化工具状态的监听器
		 */
		public ToolInitDataListener toolInitDataListener;
		
		/**
		 * 激光笔面板中需要显示的颜色
		 */
		public ArrayList<ColorType> laserColorList = new ArrayList<>();

		/**
		 * 子视图是否可见
		 */
		public boolean isChildViewVisible = false;
		public ButtonAttr childViewButtonAttr = null;
		
		/**
		 * Resets view state for reuse but keeps laserColorList and the map entry, so the same Data
		 * object stays registered under its tag.
		 */
		public void clear() {
			visiblity = View.GONE;
			currentPanelType = null;
			toolInitDataListener = null;
			isChildViewVisible = false;
			childViewButtonAttr = null;
		}
		
		public void setLaserColorList(ArrayList<ColorType> laserColorList) {
			this.laserColorList = laserColorList;
		}
	}
}
