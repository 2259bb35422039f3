/*
 * Base for typed HTTP clients: a subclass names a Retrofit service interface as its type argument
 * and supplies a base URL, and the constructor builds an OkHttp client, a Retrofit instance and
 * the service proxy from them. Subclasses tune the build through hook methods for timeouts, extra
 * interceptors and extra headers. These hooks run from this constructor, before the subclass
 * constructor body, so they must not rely on fields the subclass sets there. Every request passes
 * a header interceptor that swaps marker Authorization headers for computed tokens.
 */
package com.nd.pptshell.commonsdk.base;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.commonsdk.retrofit2.GsonConverterFactory;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.commonsdk.utils.RespLogUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @desc 基类
 */

public abstract class BaseRetrofitDao<T> {

    /**
     * Default timeouts in milliseconds: 10 * 1000 is ten seconds each.
     */
    private static final int CONNECT_TIME_OUT = 10 * 1000;
    private static final int READ_TIME_OUT = 10 * 1000;
    private static final int WRITE_TIME_OUT = 10 * 1000;
    /**
     * Marker header lines for service methods; processHeader joins each header's name and value
     * with a colon and compares the result with these, so the header Authorization with value user
     * matches this constant.
     */
    public static final String HEADER_AUTHOR_USER = "Authorization:user";
    public static final String HEADER_AUTHOR_DEF = "Authorization:def";
    public static final String HEADER_CONTENT_TYPE_JSON = "Content-Type:application/json";
    public static final String HEADER_ACCEPT_JSON = "Accept:application/json";
    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name.
     */
    protected final String  TAG = this.getClass().getSimpleName();
    protected Retrofit mRetrofit;
    protected T mService;


    protected abstract String getBaseUrl();

    public BaseRetrofitDao(){
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(getConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(getReadTimeOut(), TimeUnit.MILLISECONDS)
                .writeTimeout(getWriteTimeOut(), TimeUnit.MILLISECONDS);

        //自定义插入口
        List<Interceptor> interceptorList = getInterceptorList();
        // Subclass interceptors are added first, so they see each request before the header
        // rewrite, and the logger added later sees the rewritten headers.
        if (interceptorList != null && interceptorList.size() > 0) {
            for (int i = 0, size = interceptorList.size(); i < size; i++) {
                clientBuilder.addInterceptor(interceptorList.get(i));
            }
        }

        //添加header
        clientBuilder.addInterceptor(new Interceptor() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Response intercept(Chain chain) throws IOException {
                // The rewrite runs per request, so each token is computed from that request's own
                // URL and method.
                Request.Builder builder = processHeader(chain.request());
                return chain.proceed(builder.build());
            }
        });

        //httpLog
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void log(String message) {
                Log.i(TAG,"HttpMessage: " + message);
            }
        });
        // BODY logs headers and bodies; whether the logger is attached is decided once, when this
        // object is constructed.
        loggingInterceptor.setLevel(level);
        if (RespLogUtils.isIsOpen()) {
            clientBuilder.addInterceptor(loggingInterceptor);
        }

        //retrofit
        mRetrofit = new Retrofit.Builder().client(clientBuilder.build())
                .baseUrl(getBaseUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Must resolve to an interface, since Retrofit only builds proxies for interfaces.
        Class<T> entityClazz= this.getEntityClass();
        mService = mRetrofit.create(entityClazz);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * For a request whose Authorization header is def, the key "Authorization:def" matches, every
     * Authorization header is removed and the value from getDefAuthorInThread(url, method) is
     * queued. Entries from getHeader are queued after it, so one named Authorization replaces the
     * computed value, and all queued entries are then appended. A request with no headers takes
     * the else branch and gets a plain copy, so getHeader is not called for it.
     */
    private Request.Builder processHeader(Request request) {
        Headers headers = request.headers();
        Request.Builder builder = request.newBuilder();
        if (headers != null && headers.size() > 0) {
            Map<String, String> headerMap = new HashMap<>();
            for (int i = 0; i < headers.size(); i++) {
                String key = headers.name(i);
                String value = headers.value(i);
                String desc = key + ":" + value;
                if (HEADER_AUTHOR_DEF.equals(desc)) {
                    key = "Authorization";
                    value = MacTokenUtils.getDefAuthorInThread(request.url().uri().toString(), request.method());
                    builder.removeHeader(key);
                    headerMap.put(key, value);
                } else if (HEADER_AUTHOR_USER.equals(desc)) {
                    key = "Authorization";
                    value = MacTokenUtils.getUserAuthorInThread(request.url().uri().toString(), request.method());
                    builder.removeHeader(key);
                    headerMap.put(key, value);
                }
            }
            Map<String, String> cHeader = getHeader(request);
            if (cHeader != null && cHeader.size() > 0) {
                headerMap.putAll(cHeader);
            }
            if (headerMap != null && headerMap.size() > 0) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        } else {
            builder = request.newBuilder();
        }
        return builder;
    }

    /**
     * Takes the first type argument from the generic superclass of the class that directly extends
     * this one. Example: Bar extends Foo, Foo extends BaseRetrofitDao<FooApi>; getBaseClass(Bar)
     * returns Foo, whose generic superclass gives FooApi. The direct subclass must pass a concrete
     * type there; a raw type or type variable fails the cast.
     */
    protected Class<T> getEntityClass(){
        return (Class<T>) ((ParameterizedType)getBaseClass(this.getClass()).getGenericSuperclass()).getActualTypeArguments()[0];
    }
    private Class getBaseClass(Class clazz){
        // Walks up the hierarchy one superclass per call until the parent is BaseRetrofitDao.
        if (!clazz.getSuperclass().equals(BaseRetrofitDao.class)){
            return getBaseClass(clazz.getSuperclass());
        }
        return clazz;
    }

    public T getService(){
        return mService;
    }


    /**
     *子类自定义一些拦截器
     */
    protected  List<Interceptor> getInterceptorList(){
        // Null means no extra interceptors; the constructor treats null and an empty list alike.
        return null;
    }
    /**
     *子类自定义connectTimeOut
     */
    protected int getConnectTimeOut(){
        return CONNECT_TIME_OUT;
    }

    /**
     * 子类自定义ReadTimeOut
     */
    protected int getReadTimeOut(){
        return READ_TIME_OUT;
    }

    /**
     * 子类自定义WriteTimeOut
     */
    protected int getWriteTimeOut(){
        return WRITE_TIME_OUT;
    }

    /**
     * Called once per request that already has headers; these entries are added after the computed
     * Authorization and replace it when they use the same name.
     */
    protected Map<String, String> getHeader(Request request) {
        return null;
    }


}
