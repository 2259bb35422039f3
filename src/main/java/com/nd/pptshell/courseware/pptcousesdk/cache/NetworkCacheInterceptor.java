package com.nd.pptshell.courseware.pptcousesdk.cache;

import android.content.Context;
import android.util.Log;

import com.nd.pptshell.util.WifiConditionUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 对网络进行拦截
 */
public class NetworkCacheInterceptor implements Interceptor {

    private Context mContext;
    public NetworkCacheInterceptor(Context context){
        mContext = context;
    }
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The request is rebuilt with FORCE_NETWORK when either mobile data or Wi-Fi is available, and
        // with FORCE_CACHE when neither is.
        if(WifiConditionUtils.isMobileNetAvailable(mContext) || WifiConditionUtils.isWifiAvailable(mContext)){
            request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
            Log.d("OkHttp", "网络可用请求拦截");
        }else{
           //设置从从缓存中读取数据
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            Log.d("OkHttp", "网络不可用请求拦截");
        }


        Response response = chain.proceed(request);
        // Mobile data and Wi-Fi are both tested here, as for the request above.
        // Under HTTP caching rules, max-age=2 means 2 seconds.
        if(WifiConditionUtils.isMobileNetAvailable(mContext) || WifiConditionUtils.isWifiAvailable(mContext)){
            Log.d("OkHttp", "网络可用响应拦截");
            response = response.newBuilder()
                    .header("Cache-Control", "public,max-age=" + 2)
                    .removeHeader("Pragma")
                    .build();
        }

        return response;
    }
}
