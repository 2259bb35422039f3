/*
 * Opens a subject-tool web page in the inherited in-app browser and replaces its standard title
 * bar with a landscape toolbar that has back and share buttons. start adds menu and title query
 * parameters to the URL, resolves it into a page route, and puts the resource id, preview image,
 * tool key and chapter id into the Intent. onCreate reads those extras back so the share button
 * can fill a ShareBean with them. Back, from the toolbar or the hardware key, simply finishes the
 * activity.
 */
package com.nd.pptshell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.share.courseware.ShareBean;
import com.nd.pptshell.share.courseware.ShareDialogHelper;
import com.nd.pptshell.tools.collection.ResourceLibraryDataHelper;
import com.nd.pptshell.util.StringUtils;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.HashMap;
import java.util.Map;

/**
 * 学科工具内置浏览器
 * 特殊处理：横竖屏
 */
public class LoadUrl4SubjectToolActivity extends LoadUrlActivity {
	/**
	 * Intent extra keys written by start and read in onCreate; both sides must use the same
	 * constants.
	 */
	public static final String EXTRA_ID = "EXTRA_ID";
	public static final String EXTRA_PREVIEW_URL = "EXTRA_PREVIEW_URL";
	public static final String EXTRA_TOOL_KEY = "EXTRA_TOOL_KEY";
	public static final String EXTRA_CHAPTER_ID = "EXTRA_CHAPTER_ID";

	private String mId;//资源id
	private String mPreviewUrl;//预览图片
	private String mToolKey;//工具ID
	private String mChapterId;//章节id

	private View mLandScapeToolbarLayout;
	private ImageView mLandScapeBackBtn;
	private ImageView mLandScapeMoreBtn;

	/**
	 * Convenience overload: not launched from home, and no share menu.
	 */
	public static void start(Context context, String id, String title, String url, String previewUrl, String toolKey, String chapterId) {
		start(context, id, title, url, previewUrl, toolKey, chapterId, false, false);
	}
	public static void start(Context context, String id, String title, String url, String previewUrl, String toolKey, String chapterId, boolean isFromHome, boolean needMenu) {
		// A null or empty URL launches nothing.
		if (!TextUtils.isEmpty(url)) {
			Map<String, Object> extraParams = new HashMap<>();
			// Each parameter is added only when the URL does not already carry it, so a value
			// already in the URL is kept; the share menu id is added only when needMenu is true.
			if (!url.contains("_maf_menu_ids")) {
				if (needMenu) {
					extraParams.put("_maf_menu_ids", "ppt101_share_menu_id");
				}
			}

			if (!url.contains("_maf_webview_title")) {
				extraParams.put("_maf_webview_title", title);
			}
			// Example: with needMenu false and neither parameter in the URL, only
			// _maf_webview_title=title is appended before the URL is resolved into a PageUri and
			// copied into the Intent.
			url = StringUtils.appendUrl(url, extraParams);
			PageUri pageUri = ProtocolUtils.goPageRoute(url, AppFactory.instance().getRouteMap());
			Intent intent = new Intent(context, LoadUrl4SubjectToolActivity.class);
			intent.putExtra("is_from_home", isFromHome);
			WebViewUtils.setStartIntentExtra(context, pageUri, intent);
			//默认直接启动Activity，App可以按照自已的需求决定启动Activity还是Fragment或其它的组件
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_ACTIVITY_NEW_TASK, added above, lets a non-Activity Context start this page.
			intent.putExtra(EXTRA_ID,id);
			intent.putExtra(EXTRA_PREVIEW_URL,previewUrl);
			intent.putExtra(EXTRA_TOOL_KEY,toolKey);
			intent.putExtra(EXTRA_CHAPTER_ID,chapterId);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These extras are only passed through to the share bean and may be null if start was
		// bypassed.
		mId = getIntent().getStringExtra(EXTRA_ID);
		mPreviewUrl = getIntent().getStringExtra(EXTRA_PREVIEW_URL);
		mToolKey = getIntent().getStringExtra(EXTRA_TOOL_KEY);
		mChapterId = getIntent().getStringExtra(EXTRA_CHAPTER_ID);

		//隐藏MAF标题栏，使用横屏标题栏代替
		titleBar.setVisibility(View.GONE);
		//横屏标题栏处理
		mLandScapeToolbarLayout = findViewById(R.id.ll_landscape_toolbar);
		mLandScapeToolbarLayout.setVisibility(View.VISIBLE);
		mLandScapeBackBtn = (ImageView) findViewById(R.id.iv_landscape_back);
		mLandScapeBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this toolbar button logs the preview-back event; the hardware back key
				// finishes without logging it.
				finish();
				//收藏事件相关
				ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_SUBJECTTOOL_PREVIEW_BACK);
			}
		});

		mLandScapeMoreBtn = (ImageView) findViewById(R.id.iv_landscape_more);

		mLandScapeMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享
				ShareBean shareBean = new ShareBean();
				// mTitleText and url are read at click time, so the share carries whatever the
				// inherited browser holds at that moment.
				shareBean.setId(mId);
				shareBean.setTitle(mTitleText);
				shareBean.setThumbUrl(mPreviewUrl);
				shareBean.setResType(NdrResourceType.SUBJECTTOOLS.getValue());
				// Local path that the downloader derives from the current page URL.
				shareBean.setPath(DownloadController.getPathByUrl(url));
				shareBean.setToolKey(mToolKey);
				shareBean.setChapterId(mChapterId);
				// Both click listeners are empty, so the dialog's buttons trigger no extra action
				// from this page.
				ShareDialogHelper.showShareDialog(LoadUrl4SubjectToolActivity.this,
						shareBean,
						false,
						true,
						true,
						false,
						false,
						false, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
				//收藏事件相关
				ResourceLibraryDataHelper.onEvent(EnumEvent.EVENT_RESOURCE_LIB_SUBJECTTOOL_PREVIEW_MORE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed to onBackPressed, so the parent's own key
		// handling never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the page directly instead of running the parent's back handling.
		finish();
	}
}
