package com.nd.pptshell.courseware.pptcousesdk.cache;

import android.content.Context;
import android.util.Log;

import com.nd.pptshell.util.WifiConditionUtils;

import java.io.IOException;

import k.ae;
import k.ag;
import k.d_2;
import k.v;

/**
 * 对网络进行拦截
 */
public class NetworkCacheInterceptor implements v {

    private Context mContext;
    public NetworkCacheInterceptor(Context context){
        mContext = context;
    }
    @Override
    public ag intercept(v.a_2 chain) throws IOException {
        ae request = chain.a();
        // The request is rebuilt with d_2.a when either mobile data or Wi-Fi is available, and
        // with d_2.b when neither is.
        if(WifiConditionUtils.isMobileNetAvailable(mContext) || WifiConditionUtils.isWifiAvailable(mContext)){
            request = request.f().a(d_2.a).d();
            Log.d("OkHttp", "网络可用请求拦截");
        }else{
           //设置从从缓存中读取数据
            request = request.f().a(d_2.b).d();
            Log.d("OkHttp", "网络不可用请求拦截");
        }


        ag response = chain.a(request);
        // Only mobile data is tested here. With Wi-Fi alone the response is returned unchanged.
        // Under HTTP caching rules, max-age=2 means 2 seconds.
        if(WifiConditionUtils.isMobileNetAvailable(mContext)){
            Log.d("OkHttp", "网络可用响应拦截");
            response = response.i()
                    .a("Cache-Control", "public,max-age=" + 2)
                    .b("Pragma")
                    .a();
        }

        return response;
    }
}
