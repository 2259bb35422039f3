// Stand-in for Google Play services Plus (not served): an API handle whose client never connects.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Boolean client methods return false, int methods 0 and all others null, so isConnected() stays
 * false and connect() does nothing, unlike the real Plus client, which binds to Google Play
 * services.
 */
public class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                    return (Api.Client) Proxy.newProxyInstance(Plus.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    Class<?> r = method.getReturnType();
                                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                                }
                            });
                }
            }, new Api.ClientKey<Api.Client>());
}
