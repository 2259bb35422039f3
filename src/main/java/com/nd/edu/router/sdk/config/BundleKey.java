/*
 * Shared string keys for activity extras and URI parameters. RouterActivity's @Restore fields and
 * EleRouterComponent.goPage use the same names.
 */
package com.nd.edu.router.sdk.config;

/**
 * activity 之间 bundle的一些参数
 */
public interface BundleKey {

    String BUNDLE_KEY_TARGET_CMP = "targetCmp";

    /**
     * Unlike the other four extras, hasUpdate is not read from the URI;
     * RouterActivity.startActivity always sets it to true.
     */
    String BUNDLE_KEY_HAS_UPDATE  = "hasUpdate";

    String BUNDLE_KEY_BIZ_TYPE = "bizType";

    String BUNDLE_KEY_PROJECT_ID = "projectId";

    String BUNDLE_KEY_SECRET_KEY = "secretKey";

    String EVENT_PARAM_SECRET_APP_KYE_RESULT = "result";

    String EVENT_PARAM_EVENT_FROM_TAG = "eventFromTag";
}
