/*
 * Persists per-URL records in a private SharedPreferences store as fastjson JSON strings. init
 * must run first, because every other method dereferences the store and throws
 * NullPointerException while it is null. Records are keyed by the URL string, so saving a URL
 * again overwrites its earlier record.
 */
package com.liulishuo.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nd.sdp.imapp.fix.Hack;

public class PPTInfoCache {
	public PPTInfoCache(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	private static SharedPreferences PPT_INFO_CACHE = null;
	
	public static void init(Context context) {
		PPT_INFO_CACHE = context.getSharedPreferences("DOWNLOAD_PPT_INFO_CACHE", Context.MODE_PRIVATE);
	}
	
	public static void savePPTInfo(String url, PPTInfoCacheBean info) {
		// commit() writes synchronously on the calling thread before returning.
		PPT_INFO_CACHE.edit().putString(url, JSON.toJSONString(info)).commit();
	}
	
	public static void removePPTInfo(String url) {
		PPT_INFO_CACHE.edit().remove(url).commit();
	}
	
	public static PPTInfoCacheBean getPPTInfo(String url) {
		String json = PPT_INFO_CACHE.getString(url, null);
		PPTInfoCacheBean info = null;
		if (json != null) {
			// An absent key yields null, not an empty bean.
			info = JSONObject.parseObject(json, PPTInfoCacheBean.class);
		}
		return info;
	}
	
	public static class PPTInfoCacheBean {
		public int pageNum;
		public boolean isHot;
		public String pptId;
		public String thumbPath;
		public String url;

		public PPTInfoCacheBean() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
