/*
 * Handles the courseware schema. parse copies the e, id, name and url query parameters into a
 * SchemaCoursewareParam, and execute acts on it. When the current locale configuration enables the
 * courseware sliding-menu switch, the url is converted using the env and a local course screen is
 * opened to download it. Otherwise a not-supported dialog is posted after a short delay and the
 * user may be sent to the home tab.
 */
package com.nd.pptshell.schema;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.ui.activity.LocalCourseActivity;
import com.nd.pptshell.courseware.ui.util.DialogUtil;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.newui.HomeTabContainerActivity;

public class SchemaCoursewareCommand extends SchemaBaseCommand<SchemaCoursewareParam> {

    @Override
    public void execute(final Activity activity, SchemaCoursewareParam param) {
        EnvConfigDetail appState = LocaleAnalysis.getInstance().getCurrentState();
        boolean slidingMenuCoursewareState = appState.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_COURSEWARE);
        if (slidingMenuCoursewareState) {
            String env = param.getEnv();
            String url = param.getCoursewareUrl();
            // The raw url and the env together give the download path, and only this converted
            // path reaches the local course screen.
            String coursewareUrl = VerificationLegalFromField.convertPPTCourseDownloadPath(env, url);
            downloadExtraCourseware(activity, param.getCoursewareId(), param.getCoursewareName(), coursewareUrl);
        } else {
            // The Handler is bound to the calling thread's looper. Once the dialog shows 300 ms
            // later, every other callback still pending on it is dropped.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showNotSupportCoursewareDialog(activity);
                    handler.removeCallbacksAndMessages(null);
                }
            }, 300);
            // Return to the home tab unless the top activity already lives inside it
            if (App.getApp().getTopActivity() != null && App.getApp().getTopActivity().get() != null
                    && (App.getApp().getTopActivity().get().getParent() != null
                    && !(App.getApp().getTopActivity().get().getParent() instanceof HomeTabContainerActivity)
                    || App.getApp().getTopActivity().get().getParent() == null)) {
                HomeTabContainerActivity.start(activity);
            }
        }
    }

    @Override
    public SchemaCoursewareParam parse(Uri uri) {
        SchemaCoursewareParam param = new SchemaCoursewareParam();
        param.setEnv(uri.getQueryParameter("e"));
        // Id and name are percent-encoded here. Only the name is decoded again before it reaches
        // the local course screen, so the id travels encoded.
        param.setCoursewareId(Uri.encode(uri.getQueryParameter("id")));
        param.setCoursewareName(Uri.encode(uri.getQueryParameter("name")));
        param.setCoursewareUrl(uri.getQueryParameter("url"));
        return param;
    }

    /**
     * 网页schema下载课件
     */
    private void downloadExtraCourseware(Activity activity, String id, String coursewareName, String coursewareUrl) {
        // A null or empty name or url only shows a download-error toast, and no screen is started.
        if (!TextUtils.isEmpty(coursewareName) && !TextUtils.isEmpty(coursewareUrl)) {
            Intent intent = new Intent(activity, LocalCourseActivity.class);
            intent.putExtra("key_courseware_id", id);
            intent.putExtra("key_courseware_url", coursewareUrl);
            intent.putExtra("key_courseware_name", Uri.decode(coursewareName));
            // CLEAR_TOP reuses a LocalCourseActivity already in the task by clearing the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 244);
        } else {
            CommonToast.showShortToast(activity, R.string.live_download_error);
        }
    }
}
