/*
 * Has no screen of its own: on first creation it opens the editor for a result, and what comes
 * back decides the rest. A cancelled or empty result just finishes. Otherwise the problem text and
 * picture paths are posted as one multipart form on an IO thread. Back on the main thread, a toast
 * tells success or failure before the activity finishes.
 */
package com.nd.pptshell.slidemenu.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * User feedback: the problem is written (with up to eight pictures) in UserFeedbackOtherActivity,
 * then sent to the customer service (env WebIMServiceURL, v0.1/feedbacks).
 */
public class UserFeedbackActivity extends BaseActivity {

    private static final int REQUEST_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the editor is already open and its result
        // still comes back here, so launching it again would open a second editor.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, UserFeedbackOtherActivity.class), REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a result that is not OK, or no data ends the flow without sending
        // anything.
        if (requestCode != REQUEST_EDIT || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        String problem = data.getStringExtra("problem");
        // May be null; postFeedback skips a null list and any unusable path.
        ArrayList<String> pictures = data.getStringArrayListExtra("big_pictures");
        submit(problem, pictures);
    }

    private void submit(final String problem, final ArrayList<String> pictures) {
        // fromCallable runs the upload when subscribed, on an IO thread; a thrown exception
        // reaches onError and a non-2xx reply arrives as false in onNext, so both end in the
        // failure toast.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return postFeedback(problem, pictures);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.showLongToast(UserFeedbackActivity.this, getString(R.string.toast_feedback_fail));
                        finish();
                    }

                    @Override
                    public void onNext(Boolean success) {
                        ToastHelper.showLongToast(UserFeedbackActivity.this,
                                getString(success ? R.string.toast_feedback_success : R.string.toast_feedback_fail));
                        finish();
                    }
                });
    }

    /**
     * Blocking network call that must run off the main thread. Builds the form from the content
     * (empty string when null), the current user's id when someone is logged in, and one images
     * part for each usable file.
     */
    static boolean postFeedback(String problem, ArrayList<String> pictures) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", problem == null ? "" : problem);
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user != null) {
            body.addFormDataPart("uid", String.valueOf(user.getUserId()));
        }
        if (pictures != null) {
            for (String path : pictures) {
                // Empty paths and paths that are not regular files, such as missing files or
                // folders, are skipped silently, and the feedback still goes out without them.
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    File file = new File(path);
                    body.addFormDataPart("images", file.getName(),
                            RequestBody.create(MediaType.parse("image/*"), file));
                }
            }
        }
        Request request = new Request.Builder()
                .url(WebIMRequest.serviceUrl("v0.1/feedbacks").build().toString())
                .post(body.build())
                .build();
        // A new client is made for each call; the response is closed in finally so its connection
        // is released even though the body is never read.
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            // Success means a 2xx status; the body is not looked at.
            return response.isSuccessful();
        } finally {
            response.close();
        }
    }
}
