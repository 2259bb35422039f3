/*
 * Lazily created singleton that maps third-party platform type strings to auth factories.
 * setFactory registers a factory under a type. getFactory looks it up and throws
 * ErrorParamException when no factory is registered for that type.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;

public final class ThirdPlatformAuthFactoryManager {

    private final static String TAG="ThirdPlatformAuthFactoryManager";

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ThirdPlatformAuthFactoryManager mManager=null;

    private HashMap<String,IThirdPlatformAuthFactory> mFactoryMap=new HashMap<String,IThirdPlatformAuthFactory>();

    public static ThirdPlatformAuthFactoryManager getInstance() {
        // Checked again inside the lock so that two threads arriving together create only one
        // manager.
        if (mManager == null) {
            synchronized (ThirdPlatformAuthFactoryManager.class) {
                if (mManager == null) {
                    mManager = new ThirdPlatformAuthFactoryManager();
                }
            }
        }

        return mManager;
    }

    /**
     * 获取第三方的工厂实例，用于第三方的认证授权工作。
     *
     * @param thirdPlatformType 第三方平台类型
     */
    public IThirdPlatformAuthFactory getFactory(final String thirdPlatformType) throws ErrorParamException {
        if(mFactoryMap==null){
            throw new ErrorParamException(17);
        }else{
            IThirdPlatformAuthFactory factory= mFactoryMap.get(thirdPlatformType);
            if(factory==null){
                // Code 6 is thrown for any type without a registration, including a null type,
                // because setFactory never stores an empty key.
                throw new ErrorParamException(6);
            }else
                return factory;
        }
    }

    public void setFactory(final String thirdPlatformType, final IThirdPlatformAuthFactory factory) {
        // Invalid input is only logged; the call returns without throwing and the map is left as
        // it was.
        if(TextUtils.isEmpty(thirdPlatformType)){
            LogHandler.e(TAG, "from thirdPlatformType is null, return!!!");
        }else if(factory==null) {
            LogHandler.e(TAG, "factory is null, return!!!");
        }else {
            // Registering the same type again replaces the earlier factory.
            mFactoryMap.put(thirdPlatformType, factory);
            LogHandler.d(TAG, "who set the IThirdPlatformAuthFactory : " + thirdPlatformType);
        }
    }
}
