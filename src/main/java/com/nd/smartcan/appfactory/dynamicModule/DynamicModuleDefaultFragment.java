/*
 * Shows download and install progress for a dynamic feature module delivered through Play Core
 * split install, for the component id passed in the fragment arguments under "component_id".
 * onCreateView binds the progress views before it starts the request, because the install listener
 * writes to those views. If the module is already present, only the local
 * "action_dynamic_module_installed" broadcast is sent. Otherwise the fragment registers a state
 * listener, keeps the manager and listener in fields, and starts an install for the mapped module
 * name. On INSTALLED the listener runs lazy component init and then sends the same broadcast, and
 * onDestroyView unregisters the listener if one is still held.
 */
package com.nd.smartcan.appfactory.dynamicModule;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;

/**
 * <p>动态模块默认展示Fragment</p>
 */
public class DynamicModuleDefaultFragment extends Fragment {
    private static final String TAG = DynamicModuleDefaultFragment.class.getSimpleName();
    private ProgressBar mPb;
    private TextView mTv;
    /**
     * Set only when an install is actually started; both stay null when the id is empty or the
     * module is already installed, which is why onDestroyView checks them.
     */
    private SplitInstallManager mSplitInstallManager;
    private SplitInstallStateUpdatedListener mListener;

    public DynamicModuleDefaultFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_factory_dynamic_module_fragment, container, false);
        initComponent(view);

        // With no arguments no request is made and the views keep the state the layout inflates
        // them with.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String componentId = bundle.getString("component_id");
            requestDynamicModule(componentId);
        }

        return view;
    }

    /**
     * 初始化组件
     *
     * @param view Fragment的View
     */
    private void initComponent(View view) {
        mPb = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTv = (TextView) view.findViewById(R.id.progress_text);
    }

    /**
     * 展示加载状态
     *
     * @param state 安装包状态
     * @param resId 描述文案id
     */
    private void displayLoadingState(SplitInstallSessionState state, int resId) {
        // Bytes downloaded and total bytes are used directly as the bar's progress and max, so the
        // bar counts bytes, not percent.
        long progress = state.bytesDownloaded();
        long max = state.totalBytesToDownload();
        String name = state.moduleNames().toString();

        Log.d(TAG, "progress = " + progress + ", max = " + max + ", name = " + name);

        // Visibility is checked first so that repeated DOWNLOADING updates only change progress
        // and text.
        if (mPb.getVisibility() != View.VISIBLE) {
            mPb.setVisibility(View.VISIBLE);
        }
        mPb.setProgress((int) progress);
        mPb.setMax((int) max);
        if (mTv.getVisibility() != View.VISIBLE) {
            mTv.setVisibility(View.VISIBLE);
        }
        mTv.setText(resId);
    }

    /**
     * 取消加载状态
     */
    private void dismissLoadingState() {
        // GONE removes both views from layout, not just hides them.
        mPb.setVisibility(View.GONE);
        mTv.setVisibility(View.GONE);
    }

    /**
     * 请求动态模块
     *
     * @param componentId 组件id
     */
    private void requestDynamicModule(final String componentId) {
        // An empty or null id only logs: no listener is registered and no broadcast is sent.
        if (TextUtils.isEmpty(componentId)) {
            Log.e(TAG, "componentId is null");

        } else {
            // This one manager instance is captured by the listener and stored in the field, so
            // registering and unregistering act on the same object.
            final SplitInstallManager splitInstallManager = SplitInstallManagerFactory.create(getContext());
            // The installed path sends the broadcast at once without calling LazyInitUtils, unlike
            // the INSTALLED status in the listener.
            boolean isInstalled = DynamicModuleUtils.isDynamicModuleInstalled(getContext(), componentId);
            if (isInstalled) {
                notifyModuleInstalled();

            } else {
                // Creates a listener for request status updates.
                SplitInstallStateUpdatedListener listener = new SplitInstallStateUpdatedListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onStateUpdate(final SplitInstallSessionState state) {
                        // DOWNLOADING and INSTALLING update the UI with different text; INSTALLED
                        // and FAILED hide it and unregister; REQUIRES_USER_CONFIRMATION opens the
                        // confirmation dialog; every other status is ignored.
                        switch (state.status()) {
                            case SplitInstallSessionStatus.DOWNLOADING:
                                // Shows the download progress.
                                Log.i(TAG, "dynamic module " + componentId + " is downloading");

                                displayLoadingState(state, R.string.appfactory_dynamic_module_downloading);
                                break;

                            case SplitInstallSessionStatus.INSTALLING:
                                Log.i(TAG, "dynamic module " + componentId + " is installing");

                                displayLoadingState(state, R.string.appfactory_dynamic_module_installing);
                                break;

                            case SplitInstallSessionStatus.INSTALLED:

                                dismissLoadingState();

                                Log.i(TAG, "dynamic module " + componentId + " is installed");

                                // Order matters here: the listener is removed first, then the
                                // component's lazy init runs, and only then are receivers told the
                                // module is ready.
                                splitInstallManager.unregisterListener(this);

                                // 懒加载组件
                                LazyInitUtils.initLazyComponentBase(componentId);

                                // Broadcasts that the module is installed
                                notifyModuleInstalled();
                                break;

                            case SplitInstallSessionStatus.FAILED:

                                dismissLoadingState();

                                splitInstallManager.unregisterListener(this);

                                // The message lists the module names and the error code; it is
                                // shown as a long toast and logged, and no broadcast is sent on
                                // failure.
                                String msg = "dynamic module " + state.moduleNames() + " install failed, errorCode = " + state.errorCode();

                                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

                                Log.e(TAG, msg);

                                break;

                            // PENDING, DOWNLOADED, CANCELING and CANCELED leave the UI and
                            // listener registration as they are.
                            case SplitInstallSessionStatus.PENDING:
                                break;
                            case SplitInstallSessionStatus.DOWNLOADED:
                                break;
                            case SplitInstallSessionStatus.CANCELING:
                                break;
                            case SplitInstallSessionStatus.CANCELED:
                                break;
                            case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                                Log.i(TAG, "dynamic module " + componentId + " requires user confirmation");
                                try {
                                    // Request code 0 is passed to the activity; a
                                    // SendIntentException is only logged and the progress UI stays
                                    // as last shown.
                                    splitInstallManager.startConfirmationDialogForResult(state, getActivity(), 0);
                                } catch (IntentSender.SendIntentException e) {
                                    Log.w(TAG, "catch IntentSender.SendIntentException : " + e.getMessage());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };

                // Registers the listener.
                splitInstallManager.registerListener(listener);
                // Stored after registration so that onDestroyView can unregister it if the view
                // goes away before a terminal status arrives.
                mSplitInstallManager = splitInstallManager;
                mListener = listener;

                // 组件id转module名
                String moduleName = DynamicModuleUtils.componentId2ModuleName(componentId);

                // The request holds a single module, named by mapping the component id through
                // DynamicModuleUtils.
                SplitInstallRequest request = SplitInstallRequest.newBuilder()
                        .addModule(moduleName)
                        .build();

                // The task listeners only log; the session id from onSuccess is not kept, and all
                // UI changes come from the state listener.
                splitInstallManager.startInstall(request)
                        .addOnFailureListener(new OnFailureListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Log.e(TAG, "install dynamic module " + componentId + " failed, e = " + e.getMessage());
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<Integer>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onSuccess(Integer integer) {
                                Log.i(TAG, "install dynamic module " + componentId + " success, sessionId = " + integer);
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers the paths where no install was started; only the listener
        // reference is cleared, and the manager field is kept.
        if (mSplitInstallManager != null && mListener != null) {
            mSplitInstallManager.unregisterListener(mListener);
        }
        mListener = null;
        super.onDestroyView();
    }

    /**
     * 通知动态模块安装完成
     */
    private void notifyModuleInstalled() {
        // The intent carries only the action, with no extras, so receivers cannot tell which
        // component finished; LocalBroadcastManager delivers it only within this app's process.
        Intent intent = new Intent();
        intent.setAction("action_dynamic_module_installed");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
