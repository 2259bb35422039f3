package com.nd.pptshell;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Automatically generated file. DO NOT MODIFY
 * 配置是和环境变更绑定的一系列开关
 */
public final class BuildConfig {
    /**
     * 控制环境变量
     */
    public static final boolean ENV_PRODUCT = true;
    public static final int PRODUCT_TYPE = 1;

    /**
     * 是否是release版本
     */
    public static final boolean IS_RELEASE_KEYSTORE = false;

    /**
     * 是否是开发环境
     */
    public static final boolean DEVELOP = false;

    /**
     * 是否开启UI TEST
     */
    public static final boolean ACT_TEST = false;

    /**
     * QA测试版本
     */
    public static final boolean QA_TEST = false;

    public static final boolean LOG_UPLOAD_TO_SERVER = true;

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.nd.pptshell";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "1.5.0.0";
    public static final int VERSION_ID = 41;

    public BuildConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
