/*
 * An activity that applies tenant key values and then opens a target component page. startActivity
 * packs the target and the three tenant values into extras, which fill the @Restore fields;
 * afterCreate builds a TenantInfo from them. On resume, a pending update is handed to TenantManage
 * with this activity as callback. updateResult then opens the target if its component exists.
 * Without a pending update, the tenant is restored and the activity finishes.
 */
package com.nd.edu.router.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nd.edu.router.sdk.R;
import com.nd.edu.router.sdk.base.BaseActivity;
import com.nd.edu.router.sdk.config.BundleKey;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.configs.TenantManage;
import com.nd.hy.android.configs.callback.UpdateAppkeyCallBack;
import com.nd.hy.android.configs.data.model.TenantInfo;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.jetbrains.annotations.NotNull;

/**
 * 暂时设计为从主控跳转的一个 activity 更新结束后跳转到 targetComp 的组件页面
 */
public class RouterActivity extends BaseActivity implements UpdateAppkeyCallBack {

    /**跳转的组件页面**/
    @Restore(BundleKey.BUNDLE_KEY_TARGET_CMP)
    private String targetCmp;

    /**是否需要更新秘钥**/
    @Restore(BundleKey.BUNDLE_KEY_HAS_UPDATE)
    private boolean hasUpdate;

    @Restore(BundleKey.BUNDLE_KEY_BIZ_TYPE)
    private String bizType;

    @Restore(BundleKey.BUNDLE_KEY_PROJECT_ID)
    private String projectId;

    @Restore(BundleKey.BUNDLE_KEY_SECRET_KEY)
    private String secretKey;

    private ProgressBar mPb;

    private TenantInfo tenantInfo;

    public RouterActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        // Built once here from the restored extras and reused by every later updateTenant call.
        tenantInfo = new TenantInfo(bizType, projectId, secretKey);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.el_router_router_activity;
    }

    private void showLoading() {
        mPb.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mPb.setVisibility(View.GONE);
    }

    private void initView() {
        mPb = (ProgressBar) findViewById(R.id.pb_router);
    }


    public static void startActivity(@NotNull Context context, String targetCmp, String bizType, String projectId, String secretKey) {
        if (context != null) {
            // A null context starts nothing. The update flag is put along with these four extras.
            Intent intent = new Intent(context, RouterActivity.class);
            intent.putExtra(BundleKey.BUNDLE_KEY_HAS_UPDATE, true);
            intent.putExtra(BundleKey.BUNDLE_KEY_TARGET_CMP, targetCmp);
            intent.putExtra(BundleKey.BUNDLE_KEY_BIZ_TYPE, bizType);
            intent.putExtra(BundleKey.BUNDLE_KEY_SECRET_KEY, secretKey);
            intent.putExtra(BundleKey.BUNDLE_KEY_PROJECT_ID, projectId);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A launch through startActivity sets hasUpdate, so the first resume starts the update.
        if (hasUpdate) {
            updateTenant();
        } else {
            restoreTenant();
        }
    }

    private boolean isComponentExist(String componentId) {
        // The id passed in is the plugin part of the target link, taken in updateResult.
        return AppFactory.instance().getIApfComponent().componentExist(componentId);
    }

    private void restoreTenant() {
        showLoading();
        // The restore result is returned directly rather than through a callback. Both outcomes
        // hide the bar and finish; a failure only adds the toast.
        boolean isSuccess = TenantManage.instance().restoreTenant();
        if (isSuccess) {
            hideLoading();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "秘钥恢复失败，请退出程序重新进入", Toast.LENGTH_SHORT).show();
            hideLoading();
            finish();
        }
    }

    private void updateTenant() {
        // The outcome arrives later through updateResult. The loading bar is not shown on this
        // path.
        TenantManage.instance().updateTenant(tenantInfo, this);
    }


    @Override
    public void updateResult(boolean isSuccess) {
        // The update runs once, so the next onResume (back from the target page) restores the
        // tenant and finishes instead of opening the target again.
        hasUpdate = false;
        hideLoading();
        if (isSuccess == false) {
            finish();
            return;
        }
        // With no target page, a successful update just closes the activity.
        if (TextUtils.isEmpty(targetCmp)) {
            finish();
        } else {
            PageUri pageUri = new PageUri(targetCmp);
            String componentId = pageUri.getPlugin();
            // If the component is missing, nothing opens and the activity stays until its next
            // resume, which restores the tenant and finishes.
            if (isComponentExist(componentId)) {
                AppFactory.instance().getIApfPage().goPage(this, targetCmp);
            }
        }
    }


}
