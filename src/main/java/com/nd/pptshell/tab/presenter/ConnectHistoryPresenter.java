/*
 * Presents the list of previously connected PCs and drives connecting, switching, disconnecting
 * and auto-connecting from it. create wires the list and button listeners, builds the
 * ConnectLinkHelper and starts AppService, and destroy undoes the EventBus registration. Taps and
 * EventBus events end in quickConnectLink or disconnectLinkReal, and the outcome comes back as
 * ConnectSuccessEvent, DisconnectEvent or Switch2UnConnectModeEvent, which update the home UI. The
 * shared flag mIsStartMainActivity is set before a connect attempt and consumed on success to
 * decide whether MainNewActivity opens. An auto-connect target parsed from JSON waits in
 * mAutoLinkInfo until permissions are granted.
 */
package com.nd.pptshell.tab.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.DownloadController;
import com.nd.pptshell.AppService;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.callback.Callback2;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.connectlist.model.ExtendLinkInfo;
import com.nd.pptshell.connectlist.ui.ILinkListView;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.event.AutoConnectEvent;
import com.nd.pptshell.event.ConnectRequestCancelEvent;
import com.nd.pptshell.event.ConnectRequestEvent;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.ConnectionInspectEvent;
import com.nd.pptshell.event.ConnectionListUpdateEvent;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.helper.ConnectLinkHelper;
import com.nd.pptshell.helper.EventBusHelper;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.tab.presenter.inter.IConnectHistoryPresenter;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.BaseDialogHelper;
import com.nd.pptshell.view.dialog.DialogManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectHistoryPresenter implements IConnectHistoryPresenter {

    /**
     * Set when a pending connect should open MainNewActivity on success; cleared when that success
     * is handled or the request is cancelled.
     */
    private boolean mIsStartMainActivity = false;

    private DialogManager mDialogManager;
    private ConnectLinkHelper mConnectLinkHelper;
    private Activity mActivity;
    private IView iView;

    /**
     * Bound to the main looper, so delayed connects run on the UI thread whatever thread posts
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Auto-connect target waiting for permission; doAutoConnect consumes it and resets it to null.
     */
    private LinkInfo mAutoLinkInfo;

    @Override
    public void create(Activity activity, IView iView) {
        this.mActivity = activity;
        this.iView = iView;

        mDialogManager = new DialogManager();

        // The isRegistered check keeps a repeated create from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The view listeners are set here, but they only call into mConnectLinkHelper on user
        // action, after initConnectHelper has created it.
        initConnectView();
        initConnectHelper();
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public Activity getActivity() {
        // When the activity is hosted inside a parent, the top-level parent is used so dialogs and
        // started activities attach to a real window.
        return mActivity.isChild() ? mActivity.getParent() : mActivity;
    }

    /**
     * 检测列表中连接是否可用
     */
    @Override
    public void inspectLinkListConnectable() {
        // The helper calls back once per link it checks, and each result marks that row by PC id.
        mConnectLinkHelper.inspectLinkListConnectable(new Callback2<LinkInfo, Boolean>() {
            @Override
            public void call(final LinkInfo linkInfo, final Boolean isConnectable) {
                iView.getHomeUI().getLinkListView().setLinkConnectable(linkInfo.getPcId(), isConnectable);
            }
        });
    }

    /**
     * 在权限设置后
     */
    @Override
    public void afterPermission() {
        doAutoConnect();
    }

    /**
     * 初始化连接列表界面
     */
    private void initConnectView() {
        iView.getHomeUI().getLinkListView().setOnActionListener(new ILinkListView.ActionListener() {
            @Override
            public void onShowRenameDialog(LinkInfo linkInfo) {
                renameLink(linkInfo);
            }

            @Override
            public void onDelete(LinkInfo linkInfo) {
                mConnectLinkHelper.setLinkInfoVisibility(linkInfo, false, null);
            }

            @Override
            public void onConnect(LinkInfo linkInfo) {
                // Only ExtendLinkInfo carries a connectable flag. A link flagged unreachable goes
                // through a warning dialog and connects only if the user confirms with its
                // Callback0, and every other link connects at once.
                if (linkInfo instanceof ExtendLinkInfo) {
                    ExtendLinkInfo extendLinkInfo = (ExtendLinkInfo) linkInfo;
                    if (!extendLinkInfo.isConnectable()) {
                        mDialogManager.getConnectDialogHelper().showCannotConnectDialog(getActivity(),
                                new Callback0() {
                                    @Override
                                    public void call() {
                                        connectLink(linkInfo);
                                    }
                                }, null);
                    } else {
                        connectLink(linkInfo);
                    }
                } else {
                    connectLink(linkInfo);
                }
            }
        });

        iView.getHomeUI().setOnConnectListener(new View.OnClickListener() {//连接点击事件
            @Override
            public void onClick(View v) {
                connectLinkByQrCode();
            }
        });

        iView.getHomeUI().setOnDisconnectListener(new View.OnClickListener() {//断开连接点击事件
            @Override
            public void onClick(View v) {
                disconnectLink();
            }
        });
    }

    /**
     * 初始化连接模块
     */
    private void initConnectHelper() {
        // A connection left over from an earlier session is dropped first, so the list starts in
        // the unconnected state.
        if (GlobalParams.isConnected()) {
            Log.d("@@@@@@","还在连接中，需要断开连接");
            disconnectLinkReal();
        }
        ConstantUtils.initSd();
        // AppService is started before the helper is built and the list is loaded.
        mActivity.startService(new Intent(mActivity, AppService.class));

        mConnectLinkHelper = new ConnectLinkHelper();
        updateLinkList();

        // 同步所有下载UI的状态
        DownloadController.syncAllTaskStatus();
    }

    /**
     * 重命名
     *
     * @param linkInfo 连接信息
     */
    private void renameLink(final LinkInfo linkInfo) {
        mDialogManager.getConnectDialogHelper().showRenameLinkDialog(
                getActivity(), linkInfo, null,
                new BaseDialogHelper.OnClickListener() {
                    @Override
                    public void onClick(Object... values) {
                        // The dialog passes the new name as the first value. A null remark
                        // compares as "", so confirming an empty name on an unnamed link does
                        // nothing and shows no toast.
                        String newName = (String) values[0];
                        if (newName.equals(linkInfo.getPcRemark() == null ? "" : linkInfo.getPcRemark())) {//判断名字是否相等
                            return;
                        }
                        mConnectLinkHelper.renameLink(linkInfo, newName, null);
                        ToastHelper.showShortToast(mActivity, R.string.toast_rename_link_success);
                    }
                });

        // The analytics event fires when the dialog opens, whether or not the rename is then
        // confirmed.
        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventRenameConnectLink();
    }

    /**
     * 连接链路
     *
     * @param linkInfo 连接信息
     */
    private void connectLink(final LinkInfo linkInfo) {
        //判断是否已连接，true则弹出确认是否切换连接的弹窗，否则直接走连接的动画
        if (GlobalParams.isConnected()) {
            //这里处理的是切换连接流程
            if (linkInfo.getPcId() != null && ConstantUtils.PC_ID != linkInfo.getPcId()) {//选择了新的连接
                // Switching needs the user's confirmation: the current link is dropped, then the
                // new one is connected.
                mDialogManager.getConnectDialogHelper().showSwitchConnectionDialog(getActivity(), null, new BaseDialogHelper.OnClickListener() {
                    @Override
                    public void onClick(Object... values) {
                        disconnectLinkReal();//断开当前连接
                        mHandler.removeCallbacks(null);
                        // The new connect runs 200 ms later on the main looper, after the
                        // disconnect has been issued, and the flag is set just before it so the
                        // success opens the main page.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsStartMainActivity = true;
                                mConnectLinkHelper.quickConnectLink(getActivity(), linkInfo);//连接其他连接
                            }
                        }, 200);
                    }
                });

            } else {
                //已连接同一台电脑，直接进入主页面
                iView.getHomeUI().closeDrawer(0);
                // The chosen PC is already the connected one, so no connect is made and the main
                // page opens directly.
                MainNewActivity.start(getActivity());
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventEnterPptMain();
            }
        } else {
            // The flag is set before connecting so the ConnectSuccessEvent that follows opens the
            // main page.
            mIsStartMainActivity = true;
            mConnectLinkHelper.quickConnectLink(getActivity(), linkInfo);
        }
    }

    /**
     * 连接扫描二维码的链接
     */
    private void connectLinkByQrCode() {
        //判断是否已连接，true则弹出确认是否切换连接的弹窗，否则直接走连接的动画
        if (GlobalParams.isConnected()) {
            mDialogManager.getConnectDialogHelper().showSwitchConnectionDialog(getActivity(), null, new BaseDialogHelper.OnClickListener() {
                @Override
                public void onClick(Object... values) {
                    // The current link is dropped before the scan request is posted; cancelling
                    // the dialog leaves the connection as it is.
                    disconnectLinkReal();
                    EventBus.getDefault().post(new ConnectRequestEvent(1003));
                }
            });
        } else {
            EventBus.getDefault().post(new ConnectRequestEvent(1003));
        }
    }

    private void updateLinkList() {
        mConnectLinkHelper.getVisibleLinkList(new Callback1<List<LinkInfo>>() {
            @Override
            public void call(List<LinkInfo> linkInfoList) {
                // An empty list shows the empty view, with the help question mark only when the
                // helper says a connect guide is needed. A non-empty list always hides it.
                if (linkInfoList.size() == 0) {
                    iView.getHomeUI().showNoLinkView();
                    if (ConnectLinkHelper.isNeedConnectGuide()) {
                        iView.getHomeUI().setConnectQuestionMarkVisibility(View.VISIBLE);
                    } else {
                        iView.getHomeUI().setConnectQuestionMarkVisibility(View.GONE);
                    }
                } else {
                    iView.getHomeUI().showLinkListView(linkInfoList);
                    iView.getHomeUI().setConnectQuestionMarkVisibility(View.GONE);
                }
            }
        });
    }

    private void disconnectLink() {

        // Captured when the dialog opens, so the confirm event's duration includes the time the
        // user spent deciding.
        final long beginTime = System.currentTimeMillis();

        DataAnalysisHelper.getInstance().eventDisconnection();
        mDialogManager.getConnectDialogHelper().showDisconnectDialog(getActivity(),
                new BaseDialogHelper.OnClickListener() {
                    @Override
                    public void onClick(Object... values) {
                        DataAnalysisHelper.getInstance().eventDisconnectionCancel();
                    }
                },
                new BaseDialogHelper.OnClickListener() {
                    @Override
                    public void onClick(Object... values) {
                        disconnectLinkReal();

                        long endTime = System.currentTimeMillis();
                        DataAnalysisHelper.getInstance().eventDisconnectionConfirm(beginTime, endTime);
                    }
                });
    }

    private void disconnectLinkReal() {
        GlobalParams.disconnectConnection(true); // 断开连接
        // This class receives the event itself and switches the home UI back to the connect view.
        EventBus.getDefault().post(new Switch2UnConnectModeEvent());//切换到未连接模式
    }

    /**************************************************************************
     * Begin Subscribe Event
     **************************************************************************/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectRequestEvent event) {
        // The event is sticky, so it is removed here, otherwise it would be delivered again to the
        // next subscriber that registers.
        EventBus.getDefault().removeStickyEvent(event);
        //这些请求码（扫码为1003）连接成功后需要启动连接页
        int requestCode = event.getRequestCode();
        // Any other request code clears the flag, so a later success does not open the main page
        // for requests that do not need it.
        mIsStartMainActivity = (requestCode == ConnectRequestEvent.REQUEST_COM_CONNECT ||
                requestCode == ConnectRequestEvent.REQUEST_COM_OPEN_TOOL ||
                requestCode == ConnectRequestEvent.REQUEST_OCR_INSERT_TEXT);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionListUpdateEvent event) {
        updateLinkList();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionInspectEvent event) {
        inspectLinkListConnectable();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectSuccessEvent event) {
        //连接成功
        iView.getHomeUI().closeDrawer(0);
        iView.getHomeUI().showDisConnectView();
        // The PC id is turned into a string by concatenation to mark the connected row.
        iView.getHomeUI().getLinkListView().setConnectedPcId("" + ConstantUtils.PC_ID);
        // The timestamp comes from SystemClock.elapsedRealtime and is reset before the check, so
        // it applies to one success only. Example: stored at 100000, success at 150000 gives 50000
        // ≤ 60000, so the FILE_TRANSFER command is cached; success at 170000 gives 70000 and
        // nothing is cached.
        Long fromFileTime = iView.getFromFileTransferQuickConnectTime();
        if (fromFileTime != null) {
            long duration = SystemClock.elapsedRealtime() - fromFileTime;
            iView.resetFromFileTransferQuickConnectTime();
            long aMinute = 60 * 1000;
            //如果是从传文件过来的快速链接，需要执行一个命令
            if (duration <= aMinute) {// 如果时长大于一分钟，不用执行命令
                ToolHelper.cacheCommandEventExecuteAfterConnect(new ExecuteCommandEvent(Command.FILE_TRANSFER, null));
            }
        }

        if (mIsStartMainActivity) {
            // Cleared before starting the activity, so one request opens MainNewActivity at most
            // once.
            mIsStartMainActivity = false;
            Log.d("#####", "连接成功启动连接页");
            MainNewActivity.start(mActivity);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        // The view decides how to react to a lost connection.
        iView.receiveDisconnect();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Switch2UnConnectModeEvent event) {
        // The removal of this sticky event is delegated to EventBusHelper rather than done
        // directly.
        EventBusHelper.delayRemoveSticky(event);

        iView.getHomeUI().showConnectView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectRequestCancelEvent event) {
        // A cancelled request must not open the main page if a connect later succeeds.
        mIsStartMainActivity = false;
    }

    /**
     * 自动连接
     *
     * @param event 自动连接的事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AutoConnectEvent event) {
        // Removed first so the same auto-connect is never delivered again on a later registration,
        // even when it returns early below.
        EventBus.getDefault().removeStickyEvent(event);
        if (TextUtils.isEmpty(event.linkStr)) {
            return;
        }

        // A missing or finishing activity cannot host the connect dialogs, so the request is
        // dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Malformed JSON is only logged. mAutoLinkInfo then keeps whatever value it already held,
        // which is null after any earlier auto-connect has run.
        try {
            mAutoLinkInfo = new Gson().fromJson(event.linkStr, LinkInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Before permissions are granted the parsed link is only stored, and afterPermission later
        // calls doAutoConnect to use it.
        if (iView.isAfterPermission()) {
            doAutoConnect();
        }
    }

    /**
     * 进行自动连接
     */
    private void doAutoConnect() {
        // Runs from both the event handler and afterPermission. Each call posts its own 500 ms
        // task.
        if (mAutoLinkInfo != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because an earlier posted task may already have consumed the
                    // link. Resetting it afterwards means, for two queued tasks, only the first
                    // connects.
                    if (mAutoLinkInfo != null) {
                        connectLink(mAutoLinkInfo);
                    }
                    mAutoLinkInfo = null;
                }
            }, 500);
        }
    }

    /**************************************************************************
     * End Subscribe Event
     **************************************************************************/
}
