/*
 * Shows a bottom share board for the title, content, icon url and target url passed in the
 * launching Intent, and finishes itself when a share ends or is cancelled. onCreate reads the
 * extras, builds the board dialog and sets up three channels: a Facebook ShareDialog fed through a
 * CallbackManager, a ShareHelper for the other platforms, and a GoogleApiClient tied to onStart
 * and onStop. A tap on a platform records it in shareType, may swap in preset title and content
 * strings, and starts the share. onActivityResult then routes the returned result to Facebook or
 * ShareHelper based on that recorded type. Analytics events mark channel choice, cancel and exit.
 */
package com.nd.pptshell.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.thirdLogin.ThirdConstants.ShareType;
import com.nd.pptshell.thirdLogin.share.IShareCallback;
import com.nd.pptshell.thirdLogin.share.IShareRequest;
import com.nd.pptshell.thirdLogin.share.ShareHelper;
import com.nd.pptshell.titlebar.statusbar.StatusBarCompat;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.SettingAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ToastHelper;
import com.umeng.facebook.CallbackManager;
import com.umeng.facebook.FacebookCallback;
import com.umeng.facebook.FacebookException;
import com.umeng.facebook.share.Sharer;
import com.umeng.facebook.share.model.ShareLinkContent;
import com.umeng.facebook.share.widget.ShareDialog;

/**
 * @desc: 分享
 */
public class ShareAppActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ShareBoardItemView.OnShareBoardItemClickListener {
    private static final String TAG = ShareAppActivity.class.getSimpleName();
    private static final int RC_SIGN_IN = 0;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ShareHelper shareHelper;
    /**
     * Business type taken from the Intent. Only APP swaps in per-platform preset strings, and
     * NET_DISK swaps only the title.
     */
    private int shareBusiness = SocialShareHelper.APP;
    private String mShareTitle;//分享标题
    private String mShareIconUrl; //分享图标
    private String mShareUrl; //跳转url地址
    private String mShareContent;//分享内容
    /**
     * Platform tapped last. It stays null until the first tap and decides which SDK receives
     * activity results.
     */
    private ShareType shareType; //分享类型
    private View contentView;
    private GoogleApiClient mGoogleApiClient;//谷歌第三方分享登陆
    CustomShareBoard mShareBoard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On M and later the status bar turns translucent with dark icons, because the
        // light-status-bar flag is ORed into the existing flags. KitKat up to L only gets the
        // translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置全屏状态字体为黑色
            StatusBarCompat.translucentStatusBar(this,true);
            int lFlags = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.translucentStatusBar(this);
        }
        // The board is inflated without a parent because it becomes the content of the bottom
        // dialog built in showShareDialogue.
        contentView = LayoutInflater.from(this).inflate(R.layout.act_shareapp, null); //分享底部View
        // Bad input returns early, so callbackManager, shareHelper and mGoogleApiClient stay null.
        // The null checks in onStart, onStop and onActivityResult depend on this.
        if (!getData()) {//获取分享内容
            ToastHelper.showCustomToast(this, getString(R.string.share_param_error));
            finish();
            return;
        } else {
            mShareBoard = (CustomShareBoard) contentView.findViewById(R.id.shareboard_act_shareapp);
            // The board consumes every touch on itself, so those events go no further.
            mShareBoard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mShareBoard.setShareBoardItemClickListener(this);
            showShareDialogue();

            // Facebook results come back through onActivityResult, which passes them to this
            // manager, and the manager fires the callback registered below.
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            // This callback will be triggered after the share gets completed
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    ToastHelper.showShortToast(ShareAppActivity.this, R.string.share_success);
                    ShareAppActivity.this.finish();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    ToastHelper.showShortToast(ShareAppActivity.this, R.string.share_failed);
                    Log.e("FacebookException", error.getMessage());
                    ShareAppActivity.this.finish();
                }
            });
            // ShareHelper covers the other platforms. Result, error and cancel all finish the
            // activity, and only an error shows a toast.
            shareHelper = new ShareHelper(ShareAppActivity.this);
            shareHelper.setShareCallback(new IShareCallback() {
                @Override
                public void onStart(ShareType share_media) {

                }

                @Override
                public void onResult(ShareType share_media) {
                    Log.i(TAG, "share onResult: " + share_media);
                    // The listed platforms only get an extra log line, and every platform ends the
                    // same way.
                    if (share_media == ShareType.WEIBO || share_media == ShareType.QZONE
                            || share_media == ShareType.WEIXIN || share_media == ShareType.QQ
                            || share_media == ShareType.WEIXIN_CIRCLE) {
                        Log.i(TAG, "share onResult: share " + share_media);
                    }
                    ShareAppActivity.this.finish();
                }

                @Override
                public void onError(ShareType share_media, Throwable throwable) {
                    ToastHelper.showCustomToast(ShareAppActivity.this, getString(R.string.share_failed));
                    Log.w(TAG, "share onError: share " + share_media);
                    ShareAppActivity.this.finish();
                }

                @Override
                public void onCancel(ShareType share_media) {
                    Log.i(TAG, "share onCancel: " + share_media);
                    ShareAppActivity.this.finish();
                }
            });

            //第三方Google登陆
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API)
                    .addScope(new Scope(Scopes.PROFILE))
                    .addScope(new Scope(Scopes.EMAIL))
                    .build();
        }
    }

    /**
     * 在 onStart 中连接 Google API 客户端
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Null when onCreate stopped on bad input.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * 在 onStop 中断开 Google API 客户端连接
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Returns false when there is no Intent or the title extra is empty. Content, icon and target
     * url may still be null, and a missing business type falls back to APP.
     */
    private boolean getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mShareTitle = intent.getStringExtra(SocialShareHelper.KEY_TITLE);
            if (TextUtils.isEmpty(mShareTitle)) {
                return false;
            }
            mShareContent = intent.getStringExtra(SocialShareHelper.KEY_CONTENT);
            mShareIconUrl = intent.getStringExtra(SocialShareHelper.KEY_ICON_URL);
            mShareUrl = intent.getStringExtra(SocialShareHelper.KEY_TARGET_URL);
            shareBusiness = intent.getIntExtra(SocialShareHelper.KEY_BUSINESS_TYPE, SocialShareHelper.APP);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Facebook tap sends results to the Facebook callback manager. Any other tap, including
        // the Google+ share started with request code 0, goes to ShareHelper.
        if (shareType != null && shareType.equals(ShareType.Facebook)) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if (shareHelper != null) {
            shareHelper.onActivityCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself closes it.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void onShareBoardItemClick(ShareType shareMedia) {
        // Stored first so that onActivityResult and the analytics calls below see this tap's
        // platform.
        shareType = shareMedia;
        // Under APP, a platform may replace the Intent's title or content with a preset string.
        // For example, a QQ tap replaces the content and keeps the Intent's title, while WEIXIN
        // replaces both.
        if (shareBusiness == SocialShareHelper.APP) {
            switch (shareMedia) {
                case QQ:
                    mShareContent = getResources().getString(R.string.share_qq_content);
                    break;
                case QZONE:
                    mShareContent = getResources().getString(R.string.share_qzone_content);
                    break;
                case WEIXIN:
                    mShareTitle = getResources().getString(R.string.share_weixin_title);
                    mShareContent = getResources().getString(R.string.share_weixin_content);
                    break;
                case WEIXIN_CIRCLE:
                    mShareTitle = getResources().getString(R.string.share_weixin_circle_content);    //微信分享朋友圈，设置分享标题为微信内容
                    break;
                case WEIBO:
                    mShareContent = getResources().getString(R.string.share_weibo_content);
                    break;
                case Facebook:  //Facebook
                    mShareTitle = getResources().getString(R.string.share_weixin_title);
                    mShareContent = getResources().getString(R.string.share_weixin_content);

                    // If link content can't be shown, nothing happens. The return skips
                    // ShareHelper and the analytics calls for Facebook.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(mShareTitle)
                                .setImageUrl(Uri.parse(mShareIconUrl))
                                .setContentUrl(Uri.parse(mShareUrl))
                                .build();
                        shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
                    }
                    return;
                case Google:  //Google+ 短分享内容
                    mShareTitle = getResources().getString(R.string.share_weixin_title);
                    mShareContent = getResources().getString(R.string.share_weixin_content);

                    // The PlusShare intent carries only the content text and target url, so the
                    // title set above is not sent.
                    Intent shareIntent = new PlusShare.Builder(this)
                            .setType("text/plain")
                            .setText(mShareContent)
                            .setContentUrl(Uri.parse(mShareUrl))
                            .getIntent();
                    // A failure to start the intent is reported as Google+ not being installed.
                    // The return again skips ShareHelper and analytics.
                    try {
                        startActivityForResult(shareIntent, 0);
                    } catch (Exception e) {
                        ToastHelper.showShortToast(this, R.string.share_google_uninstalled);
                    }
                    return;
                // Other platforms keep the title and content from the Intent.
                default:
                    break;
            }
        } else if (shareBusiness == SocialShareHelper.NET_DISK) {
            mShareTitle = getResources().getString(R.string.share_weixin_title);
        }
        // The request's getters return the fields as they are when ShareHelper calls them,
        // including any presets set above.
        shareHelper.onShare(shareMedia, new IShareRequest() {
            @Override
            public void onPackageUninstall(ShareType shareType) {
                // Only QQ, QZONE, WEIXIN and WEIXIN_CIRCLE get a not-installed toast, and other
                // platforms show nothing here.
                switch (shareType) {
                    case QQ:
                    case QZONE:
                        ToastHelper.showCustomToast(ShareAppActivity.this, getString(R.string.share_qq_uninstalled_warn));
                        break;
                    case WEIXIN:
                    case WEIXIN_CIRCLE:
                        ToastHelper.showCustomToast(ShareAppActivity.this, getString(R.string.share_weixin_uninstalled_warn));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String setShareTitle() {
                return mShareTitle;
            }

            @Override
            public String setShareIconUrl() {
                return mShareIconUrl;
            }

            @Override
            public String setShareUrl() {
                return mShareUrl;
            }

            @Override
            public String setShareDescription() {
                return mShareContent;
            }
        });
        // Reached only for platforms shared through ShareHelper, so Facebook and Google taps are
        // never recorded here.
        DataAnalysisHelper.getInstance().getMineDataHelper().eventSelectShareChannel(shareType);
        SettingAnalysisHelper.eventShareClick(shareType);
    }

    private void showShareDialogue() {
        final DialogBuilder builder = new DialogBuilder(this);
        // Builds a bottom-anchored dialog with no margin or padding that holds the board, plus a
        // single cancel button.
        Dialog mDialog = builder.setButtonOrientation(LinearLayout.VERTICAL)
                .setMarginAround(0)
                .setContentView(contentView)
                .showAtBottom(true)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setContentViewPadding(0, 0, 0, 0)
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return ShareAppActivity.this.getResources().getString(R.string.share_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        // The dialog is dismissed at once. The finish runs 200 ms later and is
                        // skipped if the activity is already finishing.
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ShareAppActivity.this.isFinishing() == false) {
                                    ShareAppActivity.this.finish();
                                }
                            }
                        }, 200);
                        DataAnalysisHelper.getInstance().getMineDataHelper().eventCancelShare();
                        SettingAnalysisHelper.eventShareCancel();
                    }
                }).build();
        // An exception from show is printed and setup goes on.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelling the dialog, as opposed to pressing the cancel button, also finishes the
        // activity after 200 ms but sends no cancel analytics.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareAppActivity.this.isFinishing() == false) {
                            ShareAppActivity.this.finish();
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * The Google client callbacks take no action, since the client is only connected and
     * disconnected with the lifecycle.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onDestroy() {
        // Exit analytics fire on every destroy, including the early finish after bad input.
        super.onDestroy();
        DataAnalysisHelper.getInstance().getMineDataHelper().eventExitShare();
        SettingAnalysisHelper.eventShareExit();
    }
}
