/*
 * Runs the home tab: the saved-connection list, connect and disconnect controls, banner ads, a
 * quick-tool bar, and the first-run privacy consent that gates the rest of startup. onCreate
 * builds the UI first. initData then registers with EventBus, starts the connection service and
 * helpers, and, once privacy is accepted, chains the storage permission, the optional phone-state
 * permission with push start, and finally afterPermission. Connection state mostly arrives as
 * sticky EventBus events on the main thread, and their handlers swap connect/disconnect views and
 * refresh the link list. The shared flag mIsStartMainActivity decides whether a successful
 * connection opens MainNewActivity. Privacy detail results come back through onActivityResult
 * under request code 229.
 */
package com.nd.pptshell.tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.App;
import com.nd.pptshell.AppService;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.RecentlyTool;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.callback.Callback2;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.commonsdk.bean.tabpage.BannerAdsInfo;
import com.nd.pptshell.connectlist.ImageLoadDelegate;
import com.nd.pptshell.connectlist.ui.ILinkListView;
import com.nd.pptshell.courseware.pptcousesdk.download.api.DownloadService;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.event.AutoConnectEvent;
import com.nd.pptshell.event.ConnectRequestCancelEvent;
import com.nd.pptshell.event.ConnectRequestEvent;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.ConnectionInspectEvent;
import com.nd.pptshell.event.ConnectionListUpdateEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.FileResumeReceiveExistEvent;
import com.nd.pptshell.event.HideDialogEvent;
import com.nd.pptshell.event.NetWorkConnectSuccessEvent;
import com.nd.pptshell.event.NoticeEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.SlideUpdatedEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.event.ThirdAutoLoginEvent;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.event.UpdateCheckResultEvent;
import com.nd.pptshell.event.WebviewActivityOncreateEvent;
import com.nd.pptshell.eventbus.EventBusHacker;
import com.nd.pptshell.fileintertransmission.util.FileTransferHelper;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.ConnectLinkHelper;
import com.nd.pptshell.helper.EventBusHelper;
import com.nd.pptshell.helper.PermissionRequestCallBack;
import com.nd.pptshell.helper.PhoneStatePermissionHelper;
import com.nd.pptshell.helper.StoragePermissionHelper;
import com.nd.pptshell.helper.ThirdAutoLoginHelper;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.magicbrush.MagicBrush;
import com.nd.pptshell.magicbrush.MagicHelper;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.notice.NoticeHelper;
import com.nd.pptshell.operating.OperatingActivitiesHelper;
import com.nd.pptshell.push.PptPushSdk;
import com.nd.pptshell.slidemenu.privacy.PrivacyDetailActivity;
import com.nd.pptshell.slidemenu.privacy.PrivacyManager;
import com.nd.pptshell.slidemenu.privacy.bean.ProtocolBean;
import com.nd.pptshell.slidemenu.privacy.bean.ProtocolManagerBean;
import com.nd.pptshell.slidemenu.privacy.dao.PrivacyDao;
import com.nd.pptshell.slidemenu.update.DownLoadService;
import com.nd.pptshell.slidemenu.update.DownPresenter;
import com.nd.pptshell.slidemenu.update.DownloadRepository;
import com.nd.pptshell.slidemenu.update.ShowUpdateInfoDialog;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tab.presenter.BannerPresenter;
import com.nd.pptshell.tab.presenter.IBannerContract;
import com.nd.pptshell.tab.view.HomeUi;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.NetDiskDataStatisticsHelper;
import com.nd.pptshell.tools.collection.PPTLibraryDataHelper;
import com.nd.pptshell.tools.collection.SettingAnalysisHelper;
import com.nd.pptshell.tools.ocr.OcrHelper;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.ScanQrUtil;
import com.nd.pptshell.util.ThumbHelper;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.BaseDialogHelper;
import com.nd.pptshell.view.dialog.DialogManager;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.view.tabcomponent.SwitchTabPageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeActivity extends BaseActivity {
    /**
     * onActivityResult matches this request code and only records that the banner page was closed;
     * no other result handling is tied to it.
     */
    public static final int REQUEST_CODE_SHOW_BANNER_PAGE = 1;//请求运营页

    private ConnectLinkHelper mConnectLinkHelper;
    private OperatingActivitiesHelper mOperatingActivitiesHelper;
    private HomeUi mUi;
    private DialogManager mDialogManager;
    /**
     * Bound to the main looper so delayed work (the 200 ms reconnect, the 500 ms auto-connect)
     * touches the UI on the main thread; onDestroy clears every pending callback on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true right before a user-started connection (list tap, QR scan, or
     * ConnectRequestEvent codes 1003, 1001 or 1101). Cleared on ConnectRequestCancelEvent or when
     * ConnectSuccessEvent consumes it, so only those connections open MainNewActivity.
     */
    private boolean mIsStartMainActivity = false;
    private IBannerContract.Presenter mBannerPresenter;
    /**
     * Set by the banner presenter's showNoBannerView and cleared by setBannerList;
     * NetWorkConnectSuccessEvent retries the banner request only while it is true.
     */
    private boolean isRequestAdFailed;
    private OcrHelper mOcrHelper;
    private FileTransferHelper mFileTransferHelper;
    private StoragePermissionHelper mStoragePermissionHelper;
    private PhoneStatePermissionHelper mPhoneStatePermissionHelper;
    /**
     * Kept so isAgreePrivacy does not stack a second consent dialog and so a RESULT_OK from the
     * detail page can dismiss it and continue startup.
     */
    private Dialog mPrivacyDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView runs before initData, so the tool and link listeners exist before mOcrHelper,
        // mFileTransferHelper and mConnectLinkHelper are created. Those listeners read the fields
        // only when clicked, which happens after onCreate finishes.
        super.onCreate(savedInstanceState);
        com.nd.pptshell.tools.phonetools.PhoneToolsFactory.onCreate(this);
        mContext = getActivity();
        initView();
        initData();
        // The same intent handling runs for the launch intent here and for later intents in
        // onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Intents delivered to an already running instance go through the same handler as the
        // first one.
        handleIntent(newIntent);
    }


    private void initView() {
        View viewContent = View.inflate(this, R.layout.activity_tab_home, null);
        setContentView(viewContent);

        // HomeUi wraps the inflated layout; every later UI change in this activity goes through
        // mUi.
        mUi = new HomeUi(this, viewContent);
        // The quick-tool bar is then built from the current PPT play status, so OCR starts
        // disabled if a slideshow is already playing.
        initConnectView();
        //初始化最近使用工具栏
        updateRecentlyToolBar(ConstantUtils.PPT_PLAY_STATUS);
    }

    /**
     * 更新最近使用工具栏
     */
    private void updateRecentlyToolBar(boolean isPlayingPPT) {
        // Each entry except file transfer depends on a switch in the current locale/environment
        // configuration, so the bar can hold from one to four tools.
        EnvConfigDetail envState = LocaleAnalysis.getInstance().getCurrentState();
        List<RecentlyTool> toolList = new ArrayList<>();
        if (envState.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_COURSEWARE)) {
            //资源库
            RecentlyTool tool = new RecentlyTool(getResources().getString(R.string.homepage_resource), R.drawable.ic_resource_library, RecentlyTool.Type.ResLib);
            toolList.add(tool);
        }
        if (envState.isSupport(EnvConfigDetail.SwitchKey.NET_DISK)) {
            //网盘
            RecentlyTool tool = new RecentlyTool(getResources().getString(R.string.netdisk), R.drawable.ic_net_disk, RecentlyTool.Type.NetDisk);
            toolList.add(tool);
        }
        //互传
        RecentlyTool tool = new RecentlyTool(getResources().getString(R.string.homepage_transfer_ppt), R.drawable.ic_file_transfer, RecentlyTool.Type.TransferFile);
        // The file-transfer entry is added unconditionally, so the list is never empty.
        toolList.add(tool);

        if (envState.isSupport(EnvConfigDetail.SwitchKey.SlidingMenu_OCR)) {
            //OCR
            int resId = isPlayingPPT ? R.drawable.ic_ocr_disable : R.drawable.ic_ocr;
            // While a PPT is playing, OCR keeps its place in the bar but uses the disabled icon
            // and is marked not enabled; a DisconnectEvent rebuilds the bar with isPlayingPPT
            // false to re-enable it.
            RecentlyTool ocr = new RecentlyTool(getResources().getString(R.string.ocr_sidebar_ocr), resId, RecentlyTool.Type.Ocr);
            ocr.setEnabled(!isPlayingPPT);
            toolList.add(ocr);
        }

        // The listener is replaced on every rebuild; it dispatches on the tool type, not on its
        // position in the list.
        mUi.setOnRecentlyToolListener(new HomeUi.OnRecentlyToolListener() {
            @Override
            public void onToolClick(RecentlyTool.Type type) {
                if (type == RecentlyTool.Type.ResLib) {
                    //去资源库
                    Bundle bundle = new Bundle();
                    // The entrance value is passed as the "event_from" extra so the course library
                    // tab can attribute the visit to the home page.
                    bundle.putInt("event_from", (Integer) PPTLibraryDataHelper.CoursewareEntrance.HOME.value);
                    // The resource library switch is posted as a normal event, while the net disk
                    // switch below is posted sticky, so a tab subscriber that registers later
                    // still receives the net disk switch.
                    EventBus.getDefault().post(new SwitchTabPageEvent(TabType.COURSE_LIB.cls, bundle));


                } else if (type == RecentlyTool.Type.NetDisk) {
                    //网盘
                    EventBus.getDefault().postSticky(new SwitchTabPageEvent(TabType.NET_DISK.cls, null));
                    NetDiskDataStatisticsHelper.eventNetDiskFastEntry();


                } else if (type == RecentlyTool.Type.TransferFile) {
                    //互传
                    mFileTransferHelper.startFileTransferActivity();


                } else if (type == RecentlyTool.Type.Ocr) {
                    //OCR
                    mOcrHelper.launchOcr();
                }

                // The usage event is recorded for every click after the branch, whichever type was
                // handled.
                DataAnalysisHelper.getInstance().getHomeDataHelper().eventUseRecommendTool(type);
            }
        });

        // initRecentlyTool receives the freshly built list each time, so a rebuild fully replaces
        // the previous tools.
        mUi.initRecentlyTool(this, toolList);
    }

    /**
     * 初始化连接按钮
     */
    private void initConnectView() {
        // The link list view reports rename, delete and connect actions, and each is routed to the
        // helper method of the same purpose below.
        mUi.getLinkListView().setOnActionListener(new ILinkListView.ActionListener() {
            @Override
            public void onShowRenameDialog(LinkInfo linkInfo) {
                renameLink(linkInfo);
            }

            @Override
            public void onDelete(final LinkInfo linkInfo) {
                // Deleting only marks the link invisible through the helper; the record itself
                // stays, and getVisibleLinkList no longer returns it.
                mConnectLinkHelper.setLinkInfoVisibility(linkInfo, false, null);
            }

            @Override
            public void onConnect(LinkInfo linkInfo) {
                connectLink(linkInfo);
            }

        });

        mUi.setOnConnectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectLinkByQrCode();
            }
        });

        mUi.setOnDisconnectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectLink();
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The operating-activities helper is created before anything else because afterPermission
        // later calls checkForNewActivities on it and onDestroy releases it.
        mOperatingActivitiesHelper = new OperatingActivitiesHelper(this);
        mOperatingActivitiesHelper.init();
        EventBusHacker.checkIsHackSuccess();
        // The guard avoids the EventBus error on double registration; sticky events posted earlier
        // are delivered as soon as this call runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Connection setup must precede the privacy check, since afterAgree and the UI listeners
        // depend on mConnectLinkHelper already existing.
        initConnectHelper();
        initBannerPresenter();
        mDialogManager = new DialogManager();
        mOcrHelper = new OcrHelper(this);
        mFileTransferHelper = new FileTransferHelper(this);
        // Both permission helpers get getActivity() so permission dialogs attach to the parent
        // window when this activity is embedded.
        mStoragePermissionHelper = new StoragePermissionHelper(getActivity());
        mPhoneStatePermissionHelper = new PhoneStatePermissionHelper(getActivity());


        // When consent is still needed, isAgreePrivacy shows the dialog and returns false;
        // afterAgree then runs later from a dialog button or from onActivityResult instead of
        // here.
        if (isAgreePrivacy()) {
            afterAgree();
        }
    }

    /**
     * Fetches the current protocol on an IO thread and handles it on the main thread. With
     * isSaveVersion true it just stores the fetched version. With false it compares the fetched
     * version with the stored one to detect a policy update.
     */
    private void getLatestPrivacyProtocol(final boolean isSaveVersion) {
        PrivacyDao privacyDao = new PrivacyDao();
        privacyDao.getPrivacyProtocol().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ProtocolManagerBean>() {
            @Override
            public void call(ProtocolManagerBean protocolManagerBean) {
                if (protocolManagerBean != null) {
                    ProtocolBean data = protocolManagerBean.getProtocol();
                    if (data != null) {
                        if (!isSaveVersion) {
                            int savedVersion = PrivacyManager.getPrivacyVersion(data.getProtocolCode());
                            // Example: stored version 3 and fetched version 4 give an update; a
                            // stored -1 never counts as an update, whatever the fetched version
                            // is.
                            boolean isUpdate = (data.getVersion() > savedVersion && savedVersion != -1);

                            if (isUpdate) {
                                // The update flag is saved regardless of the notice style;
                                // afterPermission skips this whole check once the flag is set.
                                PrivacyManager.setAgreeUpdate(true);
                            }
                            // The update dialog appears only when the configured notice style is
                            // 1; with other styles only the flag above is recorded.
                            if (isUpdate && LocaleAnalysis.getInstance().getCurrentState().Privacy_Update_Notice_Style == 1) {
                                showPrivacyUpdateDlg(data);
                            }
                        } else {
                            // Used right after the user agrees, so the accepted version becomes
                            // the baseline for later update checks.
                            PrivacyManager.setPrivacyVersion(data.getProtocolCode(), data.getVersion());
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            // Network or parsing failures are swallowed; nothing is retried until the next
            // afterPermission run.
            @Override
            public void call(Throwable throwable) {
                //no op
            }
        });
    }

    /**
     * Builds a non-cancelable two-button notice for an updated privacy policy.
     */
    private void showPrivacyUpdateDlg(final ProtocolBean protocolBean) {
        DialogBuilder dialogBuilder = new DialogBuilder(getActivity());
        dialogBuilder.setContent(getString(R.string.privacy_policy_update));

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.go_and_see);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                Intent intent = new Intent(mContext, PrivacyDetailActivity.class);
                // Uses the same request code 229 as the consent dialog's detail link.
                // onActivityResult then records agreement and version only if the detail page
                // returns RESULT_OK with data.
                startActivityForResult(intent, 229);
                dialog.dismiss();
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.common_iknow);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                PrivacyManager.setPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
            }
        });
        Dialog mPrivacyUpdateDlg = dialogBuilder.build();
        // Non-cancelable so the notice can only be closed through one of its two buttons.
        mPrivacyUpdateDlg.setCancelable(false);
        mPrivacyUpdateDlg.show();
    }

    /**
     * When this activity runs as a child of another activity, dialogs, permission requests and
     * connection helpers are given the parent instead of this embedded activity.
     */
    public Activity getActivity(){
        return isChild() ? getParent() : this;
    }

    /**
     * Order matters here: a connection left over in the process is dropped first, then the SD
     * paths are set up and the connection service started before the helper loads the saved links.
     */
    private void initConnectHelper() {
        // A live connection at this point predates this activity instance, so it is torn down and
        // the UI switched to unconnected mode through disconnectLinkReal.
        if (GlobalParams.isConnected()) {
            Log.d("@@@@@@","还在连接中，需要断开连接");
            disconnectLinkReal();//进程中残留的连接，结束连接
        }
        ConstantUtils.initSd();
        startService(new Intent(mContext, AppService.class));//启动连接服务
        mConnectLinkHelper = new ConnectLinkHelper();
        updateLinkList();
        // Resyncs the downloader's stored task states with reality, per the existing note, before
        // any download screen reads them.
        DownloadController.syncAllTaskStatus();//文件下载标记状态同步
    }

    /**
     * 初始化BannerPresenter
     */
    private void initBannerPresenter() {
        // The anonymous view only flips isRequestAdFailed and forwards banner data to mUi; the
        // request itself is triggered from onWindowFocusChanged and NetWorkConnectSuccessEvent.
        mBannerPresenter = new BannerPresenter(new IBannerContract.View() {

            @Override
            public void showNoBannerView() {
                isRequestAdFailed = true;
            }

            @Override
            public void setBannerList(BannerAdsInfo bannerAdsInfo) {
                isRequestAdFailed = false;
                mUi.showBannerList(bannerAdsInfo);
            }

        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Banners are re-requested every time the window regains focus, not just once per
        // creation.
        if (hasFocus) {
            if (mBannerPresenter != null) {
                mBannerPresenter.requestBannerList();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers empty result arrays when a permission request is interrupted, so those
        // calls are skipped. Otherwise both helpers receive every result, with the request code,
        // permissions and grants.
        if (grantResults != null && grantResults.length > 0) {
            mStoragePermissionHelper.dealRequestPermissionsResult(requestCode, permissions, grantResults);
            mPhoneStatePermissionHelper.dealRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the connectable dots reflect PCs that appeared or vanished while
        // the user was away; each link's dot is updated as its own check completes.
        inspectLinkListConnectable();//检查连接列表中各link是否可连接，检查一个更新一个
        mUi.onResume();
        tryAutoTest();
    }

    /**
     * 尝试自动化测试
     */
    private void tryAutoTest() {
        final String strUri = "";
        if (TextUtils.isEmpty(strUri)) {
            return;
        }
        if (GlobalParams.isConnected()) {
            return;
        }
        mHandler.removeCallbacks(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (ScanQrUtil.handleScanQrResult(strUri)) {
                        ScanQrUtil.startCreateLink(getActivity(), false);
                    } else {
                        ScanQrUtil.showScanFailureDialog(getActivity());
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // Back presses are forwarded to the parent activity rather than finishing this one.
        getParent().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.nd.pptshell.tools.phonetools.PhoneToolsFactory.onDestroy();
        // Unregistering here stops sticky and normal events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(HomeActivity.this)) {
            EventBus.getDefault().unregister(this);
        }
        // Passing null removes all callbacks and messages, which cancels a pending delayed
        // reconnect or auto-connect that would otherwise run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mOperatingActivitiesHelper.release();
    }

    private void handleIntent(Intent intent) {
    }

    /*-------------------- 下面是 连接 相关的处理 --------------------*/

    /**
     * 重命名link
     */
    private void renameLink(final LinkInfo linkInfo) {
        // The rename dialog returns the new name as values[0]; the statistics event below is
        // recorded when the dialog opens, not when a rename is saved.
        mDialogManager.getConnectDialogHelper().showRenameLinkDialog((Activity) mContext, linkInfo, null, new BaseDialogHelper.OnClickListener() {
            @Override
            public void onClick(Object... values) {
                // A null remark is compared as an empty string. Example: remark null and input ""
                // means no change, so no rename call and no toast.
                String newName = (String) values[0];
                //名称有变化才更新
                if (!newName.equals(linkInfo.getPcRemark() == null ? "" : linkInfo.getPcRemark())) {
                    mConnectLinkHelper.renameLink(linkInfo, newName, null);
                    ToastHelper.showShortToast(mContext, R.string.toast_rename_link_success);
                }
            }
        });
        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventRenameConnectLink();
    }

    /**
     * 开始连接link
     */
    private void connectLink(final LinkInfo connectLinkInfo) {
        // Three cases: already connected to this PC opens the playing page; connected elsewhere
        // asks to switch first; not connected connects directly.
        if (GlobalParams.isConnected()) {
            // A link without a pc id, or one whose id matches the connected PC id, counts as the
            // PC already in use.
            if (connectLinkInfo.getPcId() == null || ConstantUtils.PC_ID == connectLinkInfo.getPcId()) {
                //如果点击的是已连接的pc,直接置前至ppt主播放页
                mUi.closeDrawer(0);
                MainNewActivity.start(mContext);
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventEnterPptMain();

            } else {
                //已连接点击未连接的,先弹出弹框确认切换pc连接
                mDialogManager.getConnectDialogHelper().showSwitchConnectionDialog((Activity) mContext, null, new BaseDialogHelper.OnClickListener() {
                    //弹框
                    @Override
                    public void onClick(Object... values) {
                        // The old connection is dropped first, and the new quick connect waits 200
                        // ms on the main handler instead of starting immediately.
                        disconnectLinkReal();//断开连接
                        //延时200ms后再连接
                        mHandler.removeCallbacks(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Set just before connecting so the ConnectSuccessEvent that
                                // follows opens MainNewActivity.
                                mIsStartMainActivity = true;
                                mConnectLinkHelper.quickConnectLink(getActivity(), connectLinkInfo);
                            }
                        }, 200);

                    }
                });


            }
        } else {//未连接

            // With no active connection the flag is set and the quick connect starts at once, with
            // no confirmation dialog.
            mIsStartMainActivity = true;
            mConnectLinkHelper.quickConnectLink(getActivity(), connectLinkInfo);
        }

    }

    /**
     * 扫码连接
     * 1003
     */
    private void connectLinkByQrCode() {
        // When connected, the user confirms the switch; the current connection is dropped before
        // the scan request is posted.
        if (GlobalParams.isConnected()) {//已连接
            mDialogManager.getConnectDialogHelper().showSwitchConnectionDialog((Activity) mContext, null, new BaseDialogHelper.OnClickListener() {
                //弹框
                @Override
                public void onClick(Object... values) {
                    disconnectLinkReal();//断开连接
                    // Request code 1003 is the QR-scan code per the method doc; its own
                    // ConnectRequestEvent handler sets mIsStartMainActivity for it.
                    EventBus.getDefault().post(new ConnectRequestEvent(1003));
                }

            });

        } else {//未连接
            EventBus.getDefault().post(new ConnectRequestEvent(1003));

        }

    }


    /**
     * 检查列表中的link是否可连接
     */
    private void inspectLinkListConnectable() {
        // The helper calls back once per link with its pc id and whether it can be reached; each
        // call updates just that link's dot.
        mConnectLinkHelper.inspectLinkListConnectable(new Callback2<LinkInfo, Boolean>() {
            @Override
            public void call(LinkInfo currLinkInfo, Boolean bLinkableConnect) {
                //刷新可连接的圆点
                mUi.getLinkListView().setLinkConnectable(currLinkInfo.getPcId(), bLinkableConnect);
            }
        });
    }

    /**
     * 刷新已连接历史列表
     */
    private void updateLinkList() {
        mConnectLinkHelper.getVisibleLinkList(new Callback1<List<LinkInfo>>() {
            @Override
            public void call(List<LinkInfo> linkInfoList) {
                // An empty visible list switches to the no-link view instead of showing an empty
                // list.
                if (linkInfoList.size() == 0) {
                    mUi.showNoLinkView();
                } else {
                    mUi.showLinkListView(linkInfoList);
                }
            }
        });

    }

    /**
     * 主动点击断开连接
     */
    private void disconnectLink() {
        // The start time is captured before the dialog, so the confirm event records how long the
        // user took to decide.
        final long beginTime = System.currentTimeMillis();
        DataAnalysisHelper.getInstance().eventDisconnection();
        mDialogManager.getConnectDialogHelper().showDisconnectDialog((Activity) mContext, new BaseDialogHelper.OnClickListener() {

            //点了“取消”
            @Override
            public void onClick(Object... values) {
                DataAnalysisHelper.getInstance().eventDisconnectionCancel();
            }

        }, new BaseDialogHelper.OnClickListener() {

            //点了“断开连接”
            @Override
            public void onClick(Object... values) {
                // Confirming drops the connection; the DisconnectEvent and
                // Switch2UnConnectModeEvent handlers then update the UI.
                disconnectLinkReal();

                final long endTime = System.currentTimeMillis();
                DataAnalysisHelper.getInstance().eventDisconnectionConfirm(beginTime, endTime);

            }
        });

    }

    /**
     * 断开连接并发送切换为未连接模式事件
     */
    private void disconnectLinkReal() {
        // The connection is closed first, then the unconnected-mode event is posted so every
        // subscriber, this activity included, switches views.
        GlobalParams.disconnectConnection(true);
        EventBus.getDefault().post(new Switch2UnConnectModeEvent());

    }


    /**
     * EventBus接收EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final SlideUpdatedEvent event) {
        // Page numbers below 1 are clamped to 1. Example: showingThumbPageNum 0 and
        // pptTotalPageNum 0 display page 1 of 1, and the thumbnail for page 1 is requested.
        final int curPage = GlobalParams.showingThumbPageNum < 1 ? 1 : GlobalParams.showingThumbPageNum;
        int totalNum = GlobalParams.pptTotalPageNum < 1 ? 1 : GlobalParams.pptTotalPageNum;

        mUi.getLinkListView().setPlayPptInfo(GlobalParams.pptFileName, totalNum, curPage,
                new ImageLoadDelegate() {
                    @Override
                    public void loadImage(ImageView imageView) {
                        int defaultRid = R.drawable.ppt_default;
                        String thumbPath = ThumbHelper.sharedInstance().getThumbPath(curPage, true);
                        try {
                            // The placeholder depends on the file extension; the catch keeps the
                            // generic placeholder if pptFileName is null and endsWith throws.
                            if (GlobalParams.pptFileName.endsWith(".ndpx")) {
                                defaultRid = R.drawable.ppt_default_ndpx;
                            }
                        } catch (Exception e) {
                            defaultRid = R.drawable.ppt_default;
                        }
                        // 加载背景图
                        if (!TextUtils.isEmpty(thumbPath)) {
                            // Glide shows the placeholder while the thumbnail loads and falls back
                            // to it on error; with no thumbnail path the placeholder is set
                            // directly.
                            Glide.with(mContext).load(thumbPath).asBitmap()
                                    .placeholder(defaultRid)
                                    .error(defaultRid)
                                    .into(imageView);
                        } else {
                            imageView.setImageResource(defaultRid);
                        }
                    }
                });


    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ConnectionListUpdateEvent event) {
        // Any change to the saved links reloads the visible list from the helper.
        updateLinkList();

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ConnectionInspectEvent event) {
        // Lets other components force a fresh reachability check of every listed link.
        inspectLinkListConnectable();
    }

    /**
     * EventBus接收EventBus事件 连接成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ConnectSuccessEvent event) {
        // The connected state is shown and the connected PC is highlighted by its id converted to
        // a string.
        mUi.closeDrawer(0);
        mUi.showDisConnectView();
        mUi.getLinkListView().setConnectedPcId(ConstantUtils.PC_ID+"");
        // The flag is cleared before starting the activity, so a repeated or sticky success event
        // does not open the playing page twice.
        if (mIsStartMainActivity) {
            mIsStartMainActivity = false;
            Log.d("#####", "连接成功启动连接页");
            MainNewActivity.start(mContext);
        }


    }

    /**
     * EventBus接收EventBus事件，断开连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DisconnectEvent event) {
        // An empty connected id clears the highlight; the tool bar is rebuilt with OCR enabled
        // because nothing can be playing anymore.
        mUi.showConnectView();
        mUi.getLinkListView().setConnectedPcId("");
        updateRecentlyToolBar(false);
        //释放pptplay解析出来的图片
        ThumbHelper.sharedInstance().cleanThumb();
    }

    /**
     * EventBus接收EventBus事件，切换为未连接模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Switch2UnConnectModeEvent event) {
        // The sticky event is removed with a delay by EventBusHelper rather than right away, and
        // the connect view is shown.
        EventBusHelper.delayRemoveSticky(event);
        mUi.showConnectView();
    }

    /**
     * EventBus接收EventBus事件 连接请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ConnectRequestEvent event) {
        // Removed at once so the request is not replayed on the next registration; only codes
        // 1003, 1001 and 1101 arm the open-playing-page flag, and any other code disarms it.
        EventBus.getDefault().removeStickyEvent(event);
        int connectType = event.getRequestCode();
        mIsStartMainActivity = connectType == 1003 ||
                connectType == 1001 ||
                connectType == 1101;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ConnectRequestCancelEvent event) {
        // Cancelling a connect request disarms the flag, so a later unrelated success does not
        // open the playing page.
        mIsStartMainActivity = false;//取消扫描连接时，不启动连接界面
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PPTPlayStatusEvent event) {
        // The play status carried by the event enables or disables OCR in the rebuilt tool bar.
        updateRecentlyToolBar(event.getStatus());
    }

    /**
     * 网络连接成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NetWorkConnectSuccessEvent event) {
        //运营页未请求成功时，重新请求一下
        if (isRequestAdFailed) {
            // Retries only after a failed banner request; a successful earlier load is not
            // refetched here.
            mBannerPresenter.requestBannerList();
        }
    }

    /*** 监听外部应用传递连接数据事件-自动连接 */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final AutoConnectEvent event) {
        // Removed immediately so the same external link is not auto-connected again. The connect
        // is skipped for an empty link string or a finishing activity.
        EventBus.getDefault().removeStickyEvent(event);
        if (TextUtils.isEmpty(event.linkStr) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // After a 500 ms delay the JSON is parsed into a LinkInfo and passed to connectLink; a
        // parse failure is printed and the event is otherwise dropped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkInfo linkInfo = new Gson().fromJson(event.linkStr, LinkInfo.class);
                    if (linkInfo != null)
                        connectLink(linkInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferFileEvent event) {
        // The badge refreshes only when a common-file transfer reaches the stop state while a PC
        // is connected; other file types and states are ignored.
        if (event.fileEntry != null && PPTShellFileType.parseInt(event.fileEntry.fileType) == PPTShellFileType.FILE_TYPE_COMMON_FILE) {//连接中下载完成通知badge
            if (GlobalParams.isConnected()) {
                if (event.state == TransferFileEvent.STATE_STOP) {
                    mUi.refreshFileTransferBadge();
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileResumeReceiveExistEvent event) {
        // A resumable received file that still exists also refreshes the transfer badge.
        if (event.isExist) {
            mUi.refreshFileTransferBadge();
        }
    }

    private void startUpdateService() {
        Intent downloadMgrServiceIntent = new Intent(mContext, DownLoadService.class);
        // This action string starts the update download service in its default mode;
        // stopUpdateService stops it without an action.
        downloadMgrServiceIntent.setAction("com.nd.pptshell.service.DownLoadService.ACTION_START_DEFAULT");
        startService(downloadMgrServiceIntent);
    }

    private void stopUpdateService() {
        Intent downloadMgrServiceIntent = new Intent(mContext, DownLoadService.class);
        stopService(downloadMgrServiceIntent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCheckResultEvent event) {
        // The sticky result is consumed once, and any waiting dialog is hidden through
        // HideDialogEvent before the result is handled.
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().post(new HideDialogEvent());

        // A null bean means no update: a toast is shown, the update service stopped and HAS_UPDATE
        // cleared.
        if (event.bean == null) {
            ToastHelper.showLongToast(mContext, mContext.getString(R.string.toast_update_tip));
            stopUpdateService();
            if (ConstantUtils.HAS_UPDATE) {
                ConstantUtils.HAS_UPDATE = false;
            }
        } else {
            // HAS_UPDATE stops the update dialog from showing again for repeated results within
            // the process.
            if (!ConstantUtils.HAS_UPDATE) {
                ShowUpdateInfoDialog mShowUpdateInfoDialog = new ShowUpdateInfoDialog();
                mShowUpdateInfoDialog.showNoticeDialog((Activity) mContext, event.bean);
                ConstantUtils.HAS_UPDATE = true;
            }
        }

        // When the check came from settings, the flag is reset and the outcome is logged once with
        // the current HAS_UPDATE.
        if (ConstantUtils.CHECK_UPDATE_FROM_SETTING) {
            ConstantUtils.CHECK_UPDATE_FROM_SETTING = false;
            SettingAnalysisHelper.eventUpdate(ConstantUtils.HAS_UPDATE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 229 is the privacy detail page, opened from both the consent dialog and the
        // update notice.
        switch (requestCode) {
            case REQUEST_CODE_SHOW_BANNER_PAGE://运营页关闭
                DataAnalysisHelper.getInstance().getHomeDataHelper().eventExitBannerPage();
                break;
            case 229://隐私协议详情页返回
                if (resultCode == Activity.RESULT_OK) {
                    // If the consent dialog is still open, a RESULT_OK from the detail page
                    // confirms the choice, closes the dialog and continues startup through
                    // afterAgree.
                    if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
                        mPrivacyDialog.dismiss();
                        PrivacyManager.setConfirmed(true);
                        afterAgree();
                    }
                    if (data != null) {
                        // The detail page reports agreement as "is_detail_agree" (default false).
                        // The returned protocol version is saved only when agreement is true and
                        // the protocol is present.
                        boolean isAgreePrivacy = data.getBooleanExtra("is_detail_agree", false);
                        PrivacyManager.setAgreePrivacy(isAgreePrivacy);

                        ProtocolBean protocolBean = data.getParcelableExtra("protocol_data");
                        if (protocolBean != null && isAgreePrivacy) {
                            PrivacyManager.setPrivacyVersion(protocolBean.getProtocolCode(), protocolBean.getVersion());
                            DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventPrivacyDetailAgree(getString(R.string.collection_source_dlg));

                        }
                    }

                }

                break;
            default:
                break;

        }


    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ThirdAutoLoginEvent event) {
        // Removed immediately so the third-party login is attempted once; it runs only when user
        // info is present and nobody is logged in.
        EventBus.getDefault().removeStickyEvent(event);

        //第三方登录
        if (event.userInfo != null && !App.isLogin()) {
            ThirdAutoLoginHelper.doThirdLogin(getActivity(), event.userInfo);

        }

    }


    /**
     * 是否同意隐私条款
     *
     * @return 无需弹出隐私确认框时返回true
     */
    public boolean isAgreePrivacy() {
        // Consent is required only when the privacy switch is on and nothing has been confirmed
        // yet; in every other case this returns true and startup proceeds.
        if (LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY)) {
            if (!PrivacyManager.isConfirmed()) {
                // Without confirmed consent any existing login is forcibly ended before the dialog
                // appears.
                if (App.isLogin()) {
                    App.setLogin(false);
                    UCManager.getInstance().logoutForce();
                }

                // If the dialog is already showing, the existing one is kept and false is returned
                // without building another.
                if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
                    return false;
                }
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agree_privacy, null);
                TextView tvPrivacy = (TextView) layout.findViewById(R.id.tv_privacy_btn);
                // The detail link is shown underlined by wrapping the label in HTML u tags.
                tvPrivacy.setText(Html.fromHtml("<u>" + getString(R.string.privacy_dialog_privacy_btn) + "</u>"));
                tvPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PrivacyDetailActivity.class);
                        intent.putExtra("data_analysis_source", getString(R.string.collection_source_dlg));
                        // The detail page carries the analytics source; its result comes back with
                        // code 229 to onActivityResult.
                        startActivityForResult(intent, 229);
                        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventClickDlgSeeDetail();
                    }
                });
                DialogBuilder dialogBuilder = new DialogBuilder(this.getActivity());
                dialogBuilder.setContentView(layout);
                dialogBuilder.addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return getString(R.string.privacy_dialog_disagree);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        // Disagreeing still marks consent as confirmed with agreement false and
                        // continues startup, so the dialog is not shown on the next launch.
                        dialog.dismiss();
                        PrivacyManager.setConfirmed(true);
                        PrivacyManager.setAgreePrivacy(false);
                        afterAgree();
                        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventClickDlgDisagree();

                    }
                });
                dialogBuilder.addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return getString(R.string.privacy_dialog_agree);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Agreeing records agreement and confirmation, fetches the protocol to
                        // save its version as the baseline, then continues startup.
                        PrivacyManager.setAgreePrivacy(true);
                        PrivacyManager.setConfirmed(true);
                        getLatestPrivacyProtocol(true);
                        afterAgree();
                        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventClickDlgagree();

                    }
                });
                mPrivacyDialog = dialogBuilder.build();
                // Non-cancelable, so startup waits until a button is pressed or the detail page
                // returns RESULT_OK.
                mPrivacyDialog.setCancelable(false);
                mPrivacyDialog.show();
                return false;
            }
        }
        return true;
    }

    private void afterAgree() {
        // Both permission callbacks are installed before the storage request starts, because the
        // phone-state request is made from the storage grant callback.
        mStoragePermissionHelper.setPermissionRequestCallBack(new PermissionRequestCallBack() {
            @Override
            public boolean onPermissionsGranted() {
                EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
                // With the notice feature on, the phone-state request comes next and its callback
                // finishes startup; otherwise startup finishes immediately. A denied storage
                // permission ends the chain, so afterPermission does not run.
                if (envConfigDetail.isSupport(EnvConfigDetail.SwitchKey.H5_NOTICE)) {
                    mPhoneStatePermissionHelper.requestPermission();
                    // The event is recorded only when the permission is still missing, which is
                    // the case when a dialog can actually appear.
                    if (!PermissionUtils.hasPermission(mContext, "android.permission.READ_PHONE_STATE")) {//没有权限才需要打点
                        DataAnalysisHelper.getInstance().getNoticeDataHelper().eventShowPermissionDialog();
                    }

                } else {
                    afterPermission();
                }

                return false;
            }

            @Override
            public boolean onPermissionsDenied() {
                return false;
            }
        });

        mPhoneStatePermissionHelper.setPermissionRequestCallBack(new PermissionRequestCallBack() {
            @Override
            public boolean onPermissionsGranted() {
                //初始化push sdk
                EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
                String pushAppKey = envConfigDetail.PUSH_APP_KEY;
                String url = envConfigDetail.PUSH_CLIENT_CONNECT_HOST;
                // Push is started only when phone-state access is granted, using the environment's
                // app key and host; a denial skips push but still finishes startup.
                PptPushSdk.INSTANCE.start(getApplicationContext(), ConstantUtils.SDP_APP_ID, pushAppKey, url, 1730);
                afterPermission();
                return false;
            }


            @Override
            public boolean onPermissionsDenied() {
                afterPermission();
                return false;
            }
        });

        mStoragePermissionHelper.requestPermission();
    }

    private void afterPermission() {
        // Everything below runs only after the permission chain, so services and downloads start
        // with storage access already settled.
        CommonUtils.checkBindPhone(this);
        startService(new Intent(mContext, DownloadService.class));
        // Launches from another app or a shortcut skip the update service; the download service
        // above is started in every case.
        if (!GlobalParams.fromOtherAppLaunch && !GlobalParams.fromShortCutLaunch) {//由其它App或快捷方式启动时不启动更新服务
            startUpdateService();
        }
        DownPresenter mDownPresenter = new DownPresenter(DownloadRepository.getInstance(HomeActivity.this));
        mDownPresenter.checkGrayTaskComplete();//灰度文件检查
        mOperatingActivitiesHelper.checkForNewActivities(getActivity());
        initMagicBrush();

        if (LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.SETTING_PRIVACY)) {
            // The protocol update check runs only when consent is confirmed and no update has been
            // flagged yet, which avoids repeating the notice.
            if (!PrivacyManager.isPrivacyUpdate() && PrivacyManager.isConfirmed()) {//获取隐私协议是否更新
                getLatestPrivacyProtocol(false);
            }

        }

    }

    /**
     * DateUtil.isEffectiveDate picks one of two Smile textures and sets GlobalData.isChristmas2018
     * to match.
     */
    private void initMagicBrush() {
        //判断是否需要切换图片
        boolean b = DateUtil.isEffectiveDate("2018-12-25", 8, 4);
        if (b) {
            MagicHelper.Load("Smile", "christmas.png", mContext);
            GlobalData.isChristmas2018 = true;
        } else {
            GlobalData.isChristmas2018 = false;
            MagicHelper.Load("Smile", "smile.png", mContext);
        }

        // These textures are loaded in every case, whichever Smile texture was chosen.
        MagicHelper.Load("particle_texture", "particle_texture.png", mContext);
        MagicHelper.Load("shadow-red", "shadow-red.png", mContext);
        MagicHelper.Load("shadow-green", "shadow-green.png", mContext);
        MagicHelper.Load("shadow-yellow", "shadow-yellow.png", mContext);
        // Brush output is sent as raw bytes through the server connection's magic brush channel;
        // the client id argument is not used.
        MagicHelper.setSendChannel(new MagicBrush.SendChannel() {
            @Override
            public void send(String clientId, byte[] data) {
                TalkWithServer.getInstance().getMagicBrushOrder().SendRawData(data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeEvent event){
        if (mUi != null) {
            // The badge is visible only while the unread notice count is above zero.
            mUi.mIvBadge.setVisibility((NoticeHelper.getUnReadMsgCount(mContext) > 0) ? View.VISIBLE : View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebviewActivityOncreateEvent event){
        String startURL = event.intent.getStringExtra("wantLoadURL");
        // Opening the notice received-detail page in the web view hides the badge right away,
        // before any unread recount.
        if (startURL.contains("local://com.nd.sdp.component.h5-notice/index.html#!/receivedDetail")) {
            mUi.mIvBadge.setVisibility(View.GONE);
        }
    }
}
