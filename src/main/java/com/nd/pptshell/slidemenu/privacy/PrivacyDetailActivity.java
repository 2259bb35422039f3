/*
 * Displays the privacy policy in the web view inherited from LoadUrlActivity. initData fetches
 * protocol metadata through PrivacyDao on an IO thread, then on the main thread turns its dentry
 * into a download URL. It loads a cached HTML file under the app's files/privacy directory when
 * that file exists and the server version is not newer than the stored one, and otherwise
 * downloads the file first. loadSuccess shows the agree/disagree bar according to isShowAgree and
 * stores the version only when the local file was shown. Both bar buttons return RESULT_OK with
 * the protocol and a boolean, and onDestroy detaches the download and the subscription.
 */
package com.nd.pptshell.slidemenu.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.nd.pptshell.App;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.slidemenu.privacy.bean.ProtocolBean;
import com.nd.pptshell.slidemenu.privacy.bean.ProtocolManagerBean;
import com.nd.pptshell.slidemenu.privacy.dao.PrivacyDao;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.FileUtils;
import com.nd.smartcan.content.CsManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PrivacyDetailActivity extends LoadUrlActivity {

    /**
     * 缓存.
     */
    public final String PRIVACY_FILE_PATH = App.context().getFilesDir().getAbsolutePath() + "/privacy/";
    /**
     * Set only after metadata with a non-empty dentry arrives; getPath dereferences it, so it must
     * be set before getPath runs.
     */
    private ProtocolBean mProtocol;
    /**
     * 是否显示底部同意|不同意.
     */
    private boolean isShowAgree;
    public static final String KEY_PROTOCOL_DATA = "protocol_data";
    public static final String KEY_IS_DETAIL_AGREE = "is_detail_agree";
    public static final String KEY_LOGIN_SHOW_AGREE = "is_show_agree";
    /**
     * 数据分析参数.
     */
    public static final String KEY_DATA_ANALYSIS_SOURCE = "data_analysis_source";
    /**
     * Values for KEY_LOGIN_SHOW_AGREE; any other value, including the -1 used when the extra is
     * absent, falls back to the computed default below.
     */
    public static final int LOGIN_SHOW_AGREE = 1;
    public static final int LOGIN_NOT_SHOW_AGREE = 2;
    private View mAgreeOrNoView;
    /**
     * Kept so onDestroy can detach its listener and pause it.
     */
    private BaseDownloadTask task;
    private Subscription mSubscription;
    private String source;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_privacy_detail);
        super.initView();
        // titleBar, mRetryBtn, mPbLoadWeb, mWebDelegate and url used here come from
        // LoadUrlActivity.
        titleBar.setTitle(getString(R.string.privacy_detail_title));
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18f);
        tvTitle.setTextColor(Color.parseColor("#83725b"));
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRetry = true;
                mPbLoadWeb.setProgress(0);
                mPbLoadWeb.setVisibility(View.VISIBLE);
                // An empty url means the metadata never resolved, so the whole fetch is repeated;
                // otherwise the remote url is reloaded directly, not the local file.
                if (TextUtils.isEmpty(url)) {
                    initData();
                } else {
                    mWebDelegate.getWebView().loadUrl(url);
                }
            }
        });

        // 查看是否需要显示同意|不同意隐私协议的底部View
        mAgreeOrNoView = findViewById(R.id.rl_agree_or_no);
        source = getIntent().getStringExtra(KEY_DATA_ANALYSIS_SOURCE);
        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDetail(source);
        int loginCode = getIntent().getIntExtra(KEY_LOGIN_SHOW_AGREE, -1);
        switch (loginCode) {
            case LOGIN_SHOW_AGREE:
                isShowAgree = true;
                break;
            case LOGIN_NOT_SHOW_AGREE:
                isShowAgree = false;
                break;
            default:
                // Without an explicit extra, the bar shows only when privacy has not been agreed
                // and no user is logged in.
                isShowAgree = !PrivacyManager.isAgreePrivacy() && !App.isLogin();
                break;
        }

        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both buttons return RESULT_OK, so the caller must read KEY_IS_DETAIL_AGREE to
                // tell them apart; mProtocol is null here if metadata has not arrived.
                intent.putExtra(KEY_PROTOCOL_DATA, mProtocol);
                intent.putExtra(KEY_IS_DETAIL_AGREE, false);
                setResult(RESULT_OK, intent);
                finish();
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDetailDisagree(source);
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(KEY_PROTOCOL_DATA, mProtocol);
                intent.putExtra(KEY_IS_DETAIL_AGREE, true);
                setResult(RESULT_OK, intent);
                finish();
                DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDetailAgree(source);
            }
        });

        initData();
    }

    /**
     * 获取隐私权政策内容,并加载到WebView.
     */
    private void initData() {
        // Hidden again by loadFail.
        mPbLoadWeb.setVisibility(View.VISIBLE);
        PrivacyDao privacyDao = new PrivacyDao();
        // Kept so onDestroy can unsubscribe while the request is still pending.
        mSubscription = privacyDao.getPrivacyProtocol()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProtocolManagerBean>() {
                    @Override
                    public void call(ProtocolManagerBean protocolManagerBean) {
                        // A null bean, a missing protocol or an empty dentry fails with -14.
                        if (protocolManagerBean == null) {
                            loadFail(-14);
                            return;
                        }
                        ProtocolBean protocol = protocolManagerBean.getProtocol();
                        if (protocol == null || TextUtils.isEmpty(protocol.getDentry())) {
                            loadFail(-14);
                            return;
                        }
                        mProtocol = protocol;
                        // url is assigned before the cache check so the retry button can reload it
                        // later.
                        url = CsManager.getDownCsUrlByRangeDen(mProtocol.getDentry());
                        // Example: stored version 3 and server version 3 load the cached file,
                        // while server version 4 downloads again; with no stored version (-1), any
                        // version of 0 or more downloads.
                        if (FileUtils.isFileExist(getPath()) && protocol.getVersion() <= PrivacyManager.getPrivacyVersion(protocol.getProtocolCode())) {
                            //如果文件存在并且文件的版本号是最新的版本号，就直接加载文件
                            mWebDelegate.getWebView().loadUrl("file://" + getPath());
                        } else {
                            task = FileDownloader.getImpl().create(url)
                                    .setPath(getPath())
                                    .setForceReDownload(true)
                                    .setListener(new FileDownloadSampleListener() {
                                        @Override
                                        protected void completed(BaseDownloadTask task) {
                                            // Loading from the local path lets loadSuccess
                                            // recognize the file URL and save this protocol's
                                            // version.
                                            mWebDelegate.getWebView().loadUrl("file://" + getPath());
                                        }

                                        @Override
                                        protected void error(BaseDownloadTask task, Throwable e) {
                                            // 加载网络数据，网页加载失败，errorCode=-1
                                            loadFail(-1);
                                        }
                                    });
                            task.start();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 加载网络数据，网页加载失败，errorCode=-1
                        loadFail(-1);
                    }
                });
    }

    private String getPath() {
        //保存policy协议的路径
        return PRIVACY_FILE_PATH + mProtocol.getProtocolCode() + ".html";
    }

    @Override
    public void setWebviewTitle(String title) {
        // 隐私权政策标题固定，不需要获取网页上的标题
    }

    @Override
    protected void loadSuccess() {
        super.loadSuccess();
        // The bar becomes visible only after a successful load, so an unloaded policy cannot be
        // agreed to.
        mAgreeOrNoView.setVisibility(isShowAgree ? View.VISIBLE : View.GONE);
        // 加载本地协议文件成功时，保存协议版本号
        if (("file://" + getPath()).equals(mWebDelegate.getWebView().getUrl())) {
            PrivacyManager.setPrivacyVersion(mProtocol.getProtocolCode(), mProtocol.getVersion());
        }
        // Clears the update flag on every successful load, whether local or remote.
        PrivacyManager.setAgreeUpdate(false);
    }

    @Override
    protected void loadFail(int errorcode) {
        super.loadFail(errorcode);
        // Hiding the bar on failure keeps agree/disagree out of reach when no policy is shown.
        mAgreeOrNoView.setVisibility(View.GONE);
        mPbLoadWeb.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDetailBack(source);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before pausing so completed or error callbacks cannot reach this
        // activity's web view after destruction.
        if (task != null) {
            task.setListener(null);
            task.pause();
        }
        // Unsubscribing stops a pending metadata result from starting a load on a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
