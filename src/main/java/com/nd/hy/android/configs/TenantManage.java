/*
 * Switches the app's active key to the one a tenant needs, and can later go back to the key used
 * before the switch. updateTenant takes one of three paths. It uses the tenant's own key when that
 * key is non-empty and differs from the current origin key. Otherwise it uses a key cached for the
 * tenant's project id, or fetches that key from the server and caches it. The result reaches the
 * callback at once on the first two paths, and later on the main thread after a fetch. All shared
 * state is read and written through NewElearningConfigs statics.
 */
package com.nd.hy.android.configs;

import android.text.TextUtils;

import com.nd.hy.android.configs.cache.EleProjectAppkeyCache;
import com.nd.hy.android.configs.callback.UpdateAppkeyCallBack;
import com.nd.hy.android.configs.data.manager.BaseManager;
import com.nd.hy.android.configs.data.model.ProjectKey;
import com.nd.hy.android.configs.data.model.TenantInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TenantManage {
    /**
     * Volatile, so the double-checked lock in instance() publishes a fully built object to other
     * threads.
     */
    private static volatile TenantManage mManager;

    public TenantManage() {
    }

    public static TenantManage instance() {
        if (mManager == null) {
            synchronized (TenantManage.class) {
                if (mManager == null) {
                    mManager = new TenantManage();
                }
            }
        }
        return mManager;
    }

    /**
     * 切换APPKEY接口
     *
     * @param tenantInfo
     * @param callBack:这个回调中是切换appkey的结果
     */
    public void updateTenant(TenantInfo tenantInfo, UpdateAppkeyCallBack callBack) {
        // Set before any branch, so the biz type changes even when the key stays the same.
        NewElearningConfigs.setBizType(tenantInfo.getBizType());
        String secretAppkey = tenantInfo.getAppkey();
        // For example, tenant key "A" against origin "B" switches the key. Tenant key "B" matches
        // the origin, skips both branches because the key is non-empty, and reports success.
        if (!TextUtils.isEmpty(secretAppkey)
                && !NewElearningConfigs.getsOriginAppkey().equals(tenantInfo.getAppkey())) {
            //切换appKey
            callBack.updateResult(updateAppKey(secretAppkey));
            return;
        }
        // Reached only when the tenant has no key of its own but does have a project id.
        if (TextUtils.isEmpty(secretAppkey) && !TextUtils.isEmpty(tenantInfo.getProjectId())) {
            String cacheAppkey = EleProjectAppkeyCache.getValue(tenantInfo.getProjectId());//缓存中有ProjectKey，直接用它更新appkey
            if (!TextUtils.isEmpty(cacheAppkey)) {
                callBack.updateResult(updateAppKey(cacheAppkey));
            } else {
                // 缓存中没有，向服务端请求ProjectKey
                remoteProjectKeyByProjectId(tenantInfo.getProjectId(), callBack);
            }
            return;
        }
        //appkey未变化，或没appkey且没projectID，直接返回成功。
        callBack.updateResult(true);
    }

    /**
     * Returns to the saved key only if one exists and differs from the current origin key. The biz
     * type is cleared either way, and the result comes from hasForceKey().
     */
    public boolean restoreTenant() {
        String lastAppkey = NewElearningConfigs.getsLastOriginAppkey();
        if (!TextUtils.isEmpty(lastAppkey)
                && !lastAppkey.equals(NewElearningConfigs.getsOriginAppkey())) {
            NewElearningConfigs.setShouldGetAppkeyFromNative(true);
            NewElearningConfigs.setProjectKey(lastAppkey);
            NewElearningConfigs.setBizType("");
            //恢复租户key时，同时恢复上次的projectCode
            NewElearningConfigs.recoverLastProjectCode();
        }
        NewElearningConfigs.setBizType("");
        return NewElearningConfigs.hasForceKey();
    }

    private boolean updateAppKey(String secretAppKey) {
        // Saved before setProjectKey, so restoreTenant can return to the key in use before this
        // switch.
        NewElearningConfigs.saveLastOriginAppkey(NewElearningConfigs.getsOriginAppkey());
        NewElearningConfigs.setShouldGetAppkeyFromNative(false);
        NewElearningConfigs.setProjectKey(secretAppKey);
        NewElearningConfigs.saveLastProjectCode();
        return NewElearningConfigs.hasForceKey();
    }

    /**
     * The request runs on the io scheduler and the callback runs on the main thread. Storing the
     * key under projectId lets the next updateTenant for the same project take the cache path.
     */
    private void remoteProjectKeyByProjectId(final String projectId, final UpdateAppkeyCallBack callBack) {
        BaseManager.getBizApi()
                .getProjectKey(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProjectKey>() {
                    @Override
                    public void call(ProjectKey projectKey) {
                        if (projectKey != null) {
                            String secretKey = projectKey.getSecretKey();
                            EleProjectAppkeyCache.updateCacheAsync(projectId, secretKey);
                            callBack.updateResult(updateAppKey(secretKey));
                        } else {
                            // A null response reports failure and leaves the current key
                            // untouched.
                            callBack.updateResult(false);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing errors also report failure without changing any key.
                        callBack.updateResult(false);
                    }
                });
    }

    /**
     * Builds a fresh snapshot of the current biz type, project id and origin key each time it is
     * called.
     */
    public TenantInfo getTenant() {
        return new TenantInfo(NewElearningConfigs.getBizType(),
                              NewElearningConfigs.getProjectId(),
                              NewElearningConfigs.getsOriginAppkey());
    }
}
