/*
 * Process-wide registry of BindLifeCycleDialog instances, filled by their onStart and emptied by
 * their dismiss. It keeps two views: the latest dialog per name for dismiss(key) and
 * isShowing(key), and a list of dialogs per owning context for onDestroy. onDestroy closes all
 * dialogs of a context, and from API 17 also those of every other destroyed Activity still in the
 * map.
 */
package com.nd.view.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Activity 与Dialog 生命周期
 */
public class DialogLifeCycleManager {

	private static final String Tag = "DialogLifeCycleManager";
	/**
	 * Maps a name to the dialog shown most recently under it; showing another dialog with the same
	 * name replaces the entry.
	 */
	private HashMap<String, BindLifeCycleDialog> lifeDialog;
	/**
	 * Keyed by the unwrapped context; a dialog shown twice without a dismiss appears twice in its
	 * list.
	 */
	private HashMap<Context, List<BindLifeCycleDialog>> bindDialog;

	private DialogLifeCycleManager() {
		init();
		// never runs; only keeps a reference to Hack
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void init() {
		lifeDialog = new HashMap<String, BindLifeCycleDialog>();
		bindDialog = new HashMap<Context, List<BindLifeCycleDialog>>();
	}

	/**
	 * Holder's instance is created only when getInstance first reads it.
	 */
	private static class Holder {
		static DialogLifeCycleManager instance = new DialogLifeCycleManager();

		private Holder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public static DialogLifeCycleManager getInstance() {
		return Holder.instance;
	}

	/**
	 * Unwraps a single level: a ContextThemeWrapper around an Activity yields the Activity, and
	 * any other context is returned as it is.
	 */
	private Context getUniqueContext(Context appContext) {

		if (appContext instanceof ContextThemeWrapper)
			return ((ContextThemeWrapper) appContext).getBaseContext();
		return appContext;
	}

	/**
	 * 当Dialog 出现的时候执行
	 * 
	 * @param dialog
	 */
	void onShow(BindLifeCycleDialog dialog) {
		String uniquName = dialog.getUniqueName();
		if (TextUtils.isEmpty(uniquName)) {
			throw new RuntimeException("唯一性窗口名字不能为空");
		}
		lifeDialog.put(uniquName, dialog);

		Context localContext = getUniqueContext(dialog.getContext());
		List<BindLifeCycleDialog> data = bindDialog.get(localContext);
		// The first dialog for a context gets a new list; the put then stores it (for an existing
		// list it is a no-op).
		if (data == null) {
			data = new ArrayList<BindLifeCycleDialog>();
		}

		data.add(dialog);
		bindDialog.put(localContext, data);
	}

	/**
	 * 当Dialog 结束的时候执行
	 * 
	 * @param dialog
	 */
	void onDismiss(BindLifeCycleDialog dialog) {
		String uniquName = dialog.getUniqueName();
		if (TextUtils.isEmpty(uniquName)) {
			throw new RuntimeException("唯一性窗口名字不能为空");
		}
		// Removes by name only while the entry still belongs to this dialog.
		if (lifeDialog.get(uniquName) == dialog) {
			lifeDialog.remove(uniquName);
		}
		Context localContext = getUniqueContext(dialog.getContext());

		List<BindLifeCycleDialog> data = bindDialog.get(localContext);
		if (data != null) {
			// Removes only the first occurrence; an empty list stays in the map until onDestroy.
			data.remove(dialog);
		}
	}

	/**
	 * 根据主键关闭Dialog
	 * 
	 * @param key
	 */
	public void dismiss(String key) {
		if (TextUtils.isEmpty(key)) {
			throw new RuntimeException("窗口名字不能为空");
		} else {
			// Failures during dismissal are logged rather than thrown.
			try {
				BindLifeCycleDialog dialog = lifeDialog.get(key);
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) {
				Log.e(Tag, "", e);
			}
		}
	}

	public boolean isShowing(String key)
	{
		if (TextUtils.isEmpty(key)) {
			throw new RuntimeException("窗口名字不能为空");
		} else
		{
			BindLifeCycleDialog dialog = lifeDialog.get(key);
			if (dialog != null) return dialog.isShowing();
		}
		
		return false;
	}
	
	/**
	 * 关闭Dialog
	 * 
	 * @param dialog
	 */
	public void dismiss(BindLifeCycleDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 释放Activity
	 * 
	 * @param context
	 */
	public void onDestroy(Context context) {
		// The context is used as given, not unwrapped, so callers must pass the same object that
		// onShow stored as the key.
		List<BindLifeCycleDialog> data = bindDialog.remove(context);

		dismiss(data);

		// Activity.isDestroyed exists from API 17. Keys are collected first and removed
		// afterwards, so the key set is not changed while it is being iterated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Set<Context> keys = bindDialog.keySet();
			List<Context> attachContexts = new ArrayList<Context>();
			for (Context key : keys) {
				if (key instanceof Activity) {
					Activity tempActivity = (Activity) key;
					if (tempActivity.isDestroyed()) {
						attachContexts.add(key);
					}
				}
			}
			for (Context attachContext : attachContexts) {
				dismiss(bindDialog.remove(attachContext));
			}
		}

	}

	/**
	 * Each list is already out of the map, so onDismiss inside dialog.dismiss finds no list to
	 * edit and the loop's size stays valid; clear empties it afterwards.
	 */
	private void dismiss(List<BindLifeCycleDialog> data) {
		if (data != null) {
			int size = data.size();
			for (int i = 0; i < size; i++) {
				BindLifeCycleDialog dialog = data.get(i);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			data.clear();
		}
	}
}
