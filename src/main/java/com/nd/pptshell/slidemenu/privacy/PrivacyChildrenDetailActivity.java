/*
 * Shows the children's privacy protocol in a web view and can offer agree and disagree buttons,
 * whose choice goes back to the caller as the activity result together with the protocol. initView
 * reads the intent to decide whether the buttons appear, then calls initData. initData fetches the
 * protocol metadata on an IO thread and, on the main thread, either loads a cached HTML copy or
 * downloads a fresh one into the app's files directory. The inherited loadSuccess and loadFail
 * callbacks show or hide the buttons and record the version that was shown. onDestroy detaches the
 * download and drops the subscription.
 */
package com.nd.pptshell.slidemenu.privacy;

import android.app.Activity;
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
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.content.CsManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PrivacyChildrenDetailActivity extends LoadUrlActivity {

    public static final String KEY_DATA_ANALYSIS_SOURCE = "data_analysis_source";
    public static final String KEY_LOGIN_SHOW_AGREE="is_show_agree";
    public static final int LOGIN_SHOW_AGREE = 1;
    public static final int LOGIN_NOT_SHOW_AGREE = 2;
    public static final String KEY_PROTOCOL_DATA = "protocol_data";
    public static final String KEY_IS_DETAIL_AGREE = "is_detail_agree";

    /**
     * Cache directory for protocol pages, with one HTML file per protocol code, as built by
     * getPath.
     */
    public final String PRIVACY_FILE_PATH=App.context().getFilesDir().getAbsolutePath()+"/privacy/";

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private View mAgreeOrNoView;
    private String source;
    private ProtocolBean mProtocol;
    /**
     * Set once in initView and read in loadSuccess; it decides whether the agree/disagree bar
     * appears after a successful load.
     */
    private boolean isShowAgree;
    private BaseDownloadTask task;
    private Subscription mSubscription;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_privacy_detail);
        super.initView();
        titleBar.setTitle(getString(R.string.privacy_child_information_protection_agreement));
        TextView tvTitle=(TextView)titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#83725b"));
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Retry reloads the remote URL if one is known. If the metadata never arrived, url
                // is still empty and the whole fetch runs again.
                isRetry = true;
                mPbLoadWeb.setProgress(0);
                mPbLoadWeb.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(url)) {
                    initData();
                } else {
                    mWebDelegate.getWebView().loadUrl(url);
                }
            }
        });
        mAgreeOrNoView= findViewById(R.id.rl_agree_or_no);
        source = getIntent().getStringExtra(KEY_DATA_ANALYSIS_SOURCE);
        // A missing extra gives -1 and falls to the default case, where the bar shows only if the
        // user has neither agreed to the privacy policy nor logged in. For example, a logged-out
        // user who has not agreed gets true.
        int loginCode = getIntent().getIntExtra(KEY_LOGIN_SHOW_AGREE, -1);
        switch (loginCode) {
            case LOGIN_SHOW_AGREE:
                isShowAgree=true;
                break;
            case LOGIN_NOT_SHOW_AGREE:
                isShowAgree=false;
                break;
            default:
                isShowAgree=!PrivacyManager.isAgreePrivacy()&&!App.isLogin();
                break;
        }
        // The China version never shows the bar, whatever the intent asked for.
        if(App.isChinaVersion()){
            isShowAgree=false;
        }
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Both buttons return RESULT_OK, so the caller must read KEY_IS_DETAIL_AGREE to
                // tell agree from disagree.
                Intent intent = new Intent();
                intent.putExtra(KEY_PROTOCOL_DATA, mProtocol);
                intent.putExtra(KEY_IS_DETAIL_AGREE,false);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(KEY_PROTOCOL_DATA, mProtocol);
                intent.putExtra(KEY_IS_DETAIL_AGREE,true);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        initData();
    }

    private void initData() {
        // The progress bar is shown before the request starts, and loadFail hides it again.
        mPbLoadWeb.setVisibility(View.VISIBLE);
        PrivacyDao privacyDao=new PrivacyDao();
        // The subscription is kept so that onDestroy can stop results from reaching a destroyed
        // activity.
        mSubscription = privacyDao.getChildrenPrivacyProtocol().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ProtocolManagerBean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(ProtocolManagerBean protocolManagerBean) {
                if(protocolManagerBean!=null){
                    final ProtocolBean protocolBean=protocolManagerBean.getProtocol();
                    if(protocolBean!=null&&!TextUtils.isEmpty(protocolBean.getDentry())){
                        mProtocol=protocolBean;
                        // The remote URL is stored even when the cached file is used, so the retry
                        // button has something to reload.
                        url= CsManager.getDownCsUrlByRangeDen(mProtocol.getDentry());
                        // Use the cached file unless a newer protocol version is available
                        if (protocolBean.getVersion()<=(PrivacyManager.getChildrenPrivacyVersion(protocolBean.getProtocolCode()))
                                &&FileUtils.isFileExist(getPath())) {
                            mWebDelegate.getWebView().loadUrl("file://"+getPath());
                        } else {
                            // Force re-download overwrites any existing file at the path, so an
                            // older cached version is replaced rather than reused.
                            task = FileDownloader.getImpl()
                                    .create(url)
                                    .setPath(getPath())
                                    .setForceReDownload(true)
                                    .setListener(new FileDownloadSampleListener() {
                                        {
                                            if (Boolean.FALSE) {
                                                System.out.println(Hack.class);
                                            }
                                        }

                                        @Override
                                        protected void completed(BaseDownloadTask task) {
                                            // Loads the local copy once it is written, so
                                            // loadSuccess sees a file URL and records this
                                            // version.
                                            mWebDelegate.getWebView().loadUrl("file://"+getPath());
                                        }

                                        @Override
                                        protected void error(BaseDownloadTask task, Throwable e) {
                                            // loadFail gets -1 for a failed download or request,
                                            // and -14 for a response with no protocol or an empty
                                            // dentry.
                                            loadFail(-1);
                                        }
                                    });
                            task.start();
                        }
                        // Logged for each protocol that has a dentry, whether the page came from
                        // the cache or a download.
                        DataAnalysisHelper
                                .getInstance()
                                .getPrivacyDataHelper()
                                .eventPrivacyProtocolDetails(protocolBean.getProtocolCode());
                    }else{
                        loadFail(-14);
                    }
                }else{
                    // A null response fails here; one without a usable protocol fails above.
                    loadFail(-14);
                }
            }
        }, new Action1<Throwable>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Throwable throwable) {
                loadFail(-1);
            }
        });
        // This runs right after subscribing and before the protocol result arrives, because the
        // callback is asynchronous.
        WebViewConst.isUseX5=false;
    }

    private String getPath(){
        // For example, protocol code P1 gives <filesDir>/privacy/P1.html. mProtocol must already
        // be set.
        return PRIVACY_FILE_PATH+mProtocol.getProtocolCode()+".html";
    }

    @Override
    public void setWebviewTitle(String title) {

    }

    @Override
    protected void loadSuccess() {
        super.loadSuccess();
        // The bar appears only after a successful load, and only when isShowAgree holds.
        mAgreeOrNoView.setVisibility(isShowAgree?View.VISIBLE:View.GONE);
        if(!App.isChinaVersion()){
            // The version is recorded only when the cached file is shown, so a later visit can use
            // it. The China version never records it.
            if(("file://"+getPath()).equals(mWebDelegate.getWebView().getUrl())){
                PrivacyManager.setChildrenPrivacyVersion(mProtocol.getProtocolCode(),mProtocol.getVersion());
            }
            // Any successful load outside the China version clears the pending-update flag,
            // whether the page came from a file or from the network.
            PrivacyManager.setAgreeChildrenPrivacyUpdate(false);
        }
    }

    @Override
    protected void loadFail(int errorcode) {
        super.loadFail(errorcode);
        // Hiding the bar on failure means no agree or disagree choice can be returned for a page
        // that was not shown.
        mAgreeOrNoView.setVisibility(View.GONE);
        mPbLoadWeb.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press is logged with the source passed in the intent, which may be null.
        DataAnalysisHelper.getInstance()
                .getPrivacyDataHelper().eventPrivacyDetailBack(source);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(task!=null){
            // The listener is cleared before pausing, so a late completed or error callback cannot
            // reach this activity's web view after destruction.
            task.setListener(null);
            task.pause();
        }
        if(mSubscription!=null){
            mSubscription.unsubscribe();
        }
    }
}
