/*
 * Bridges the app's NetworkRequest and HttpResponse types to the mix gateway client.
 * performMixGatewayRequest turns a request into a RequestX via convertToRequestX, sends it through
 * the MixGateway singleton, and wraps the returned ResponseX in an Apache BasicHttpResponse.
 * isSupportMixGateway is the check for whether a request may take this path at all.
 * handleGatewayException and toResourceException map gateway failures onto ResourceException with
 * a Status and optional ExtraErrorInfo. Every member is static and no mutable state is shared.
 */
package com.nd.smartcan.core.restful;

import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.sdp.android.mixgateway.MixGateway;
import com.nd.sdp.android.mixgateway.exeception.GatewayException;
import com.nd.sdp.android.mixgateway.exeception.InternalException;
import com.nd.sdp.android.mixgateway.gateway.ErrorX;
import com.nd.sdp.android.mixgateway.gateway.RequestX;
import com.nd.sdp.android.mixgateway.gateway.ResponseX;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.protocol.HTTP;

import rx.Observable;
import rx.functions.Func2;

public class MixGatewayHelper {
    public static final String TAG = "MixGatewayHelper";

    public static RequestX convertToRequestX(NetworkRequest request) {
        // The integer method code goes through mapToMethod, so a code outside 0..7 reaches the
        // builder as a null method.
        RequestX.Builder requestBuilder = new RequestX.Builder().url(request.getUrl()).method(mapToMethod(request.getMethod()));

        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            // scan returns the same map at every step, so last() yields one map holding every
            // header. A later header with a duplicate name overwrites the earlier value.
            HashMap<String, String> headers = Observable.from(request.getHeaders())
                    .scan(new HashMap<String, String>(), new Func2<HashMap<String, String>, Header, HashMap<String, String>>() {
                        @Override
                        public HashMap<String, String> call(HashMap<String, String> mapHolder, Header header) {
                            mapHolder.put(header.getName(), header.getValue());
                            return mapHolder;
                        }
                    })
                    .toBlocking()
                    .last();
            requestBuilder.headers(headers);
        }

        // A body is attached only for POST, PUT or PATCH requests that carry output.
        if(hasOutput(request)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                request.getOutput().writeTo(outputStream);
                byte[] bytes = outputStream.toByteArray();
                // Content-Length is taken from the byte array, not the string length. For example,
                // a 3-byte payload gives "3".
                String output = new String(bytes);
                requestBuilder.body(output);
                requestBuilder.header(HTTP.CONTENT_TYPE, request.getOutput().mimeType());
                requestBuilder.header(HTTP.CONTENT_LEN, String.valueOf(bytes.length));
            } catch (IOException e) {
                Logger.e(TAG, "RequestX convertToRequestX: " + e.getMessage());
                e.printStackTrace();
            }
        }

        return requestBuilder.create();
    }

    /**
     * Only a GatewayException caused by an InternalException that is not flagged as a gateway
     * error is rethrown. Other gateway errors are just logged, and non-gateway exceptions return
     * silently.
     */
    public static void handleGatewayException(Exception e) throws ResourceException {
        if (e instanceof GatewayException) {
            if (e.getCause() instanceof InternalException && !((GatewayException) e).isGatewayError()) {
                throw toResourceException(e);
            }
            Logger.e(TAG, "聚合网关出错，请立即重试");

        }

    }

    // 1 = POST, 2 = PUT, 7 = PATCH
    private static boolean hasOutput(NetworkRequest request) {
        return (request.getMethod() == 1 || request.getMethod() == 2
                || request.getMethod() == 7) && request.getOutput() != null;
    }

    public static boolean isSupportMixGateway(NetworkRequest request) {
        return MixGateway.instance().isRunning() && request.getUrl().lastIndexOf("//") <= 8 &&
                (!hasOutput(request) || request.getOutput().mimeType() == null ||
                        request.getOutput().mimeType().toLowerCase().contains("application/json"));
    }

    /**
     * Codes follow the same numbering as hasOutput. Any unlisted code returns null.
     */
    private static String mapToMethod(int method) {
        String httpMethod = null;
        switch (method) {
            case 1:
                httpMethod = "POST";
                break;
            case 2:
                httpMethod = "PUT";
                break;
            case 3:
                httpMethod = "DELETE";
                break;
            case 0:
                httpMethod = "GET";
                break;
            case 4:
                httpMethod = "HEAD";
                break;
            case 5:
                httpMethod = "OPTIONS";
                break;
            case 6:
                httpMethod = "TRACE";
                break;
            case 7:
                httpMethod = "PATCH";
                break;
        }

        return httpMethod;
    }

    /**
     * 执行聚合网关请求，请用此方法来请求
     *
     * @throws GatewayException
     */
    public static HttpResponse performMixGatewayRequest(NetworkRequest request) throws GatewayException {
        Logger.i(TAG, "start performMixGatewayRequest");
        RequestX mixRequest = convertToRequestX(request);

        // A null response is turned into a GatewayException wrapping a NullPointerException, so
        // callers see one exception type.
        ResponseX responseX = MixGateway.instance().request(mixRequest);
        if (responseX == null) {
            Logger.e(TAG, "HttpResponse performMixGatewayRequest: responseX is null, request => " + mixRequest.toString());
            throw new GatewayException(new NullPointerException("ResponseX is empty."));
        }
        // The status line always claims HTTP/1.1, whatever the gateway used. Code and reason
        // phrase come from the ResponseX.
        BasicStatusLine statusLine = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), responseX.getStatus(),
                responseX.getStatusDesc());
        HttpResponse response = new BasicHttpResponse(statusLine);
        BasicHttpEntity entity = new BasicHttpEntity();
        // The entity is fully buffered in memory. The content length is the byte count of the
        // body, not its character count.
        entity.setContent(new ByteArrayInputStream(responseX.getBody().getBytes()));
        entity.setContentLength(responseX.getBody().getBytes().length);
        entity.setContentType("application/json;charset=UTF-8");
        response.setEntity(entity);
        return response;
    }

    /**
     * 转化为 ResourceException
     *
     * @return ResourceException
     */
    public static ResourceException toResourceException(Exception e) {
        //我们只处理GatewayException
        ResourceException resourceException;
        if (e instanceof GatewayException) {
            Status status;
            // Internal errors keep the gateway's own status code with the exception message. Any
            // other cause is classified by its type.
            if (e.getCause() instanceof InternalException) {
                status = new Status(((GatewayException) e).getStatus().getCode(), e.getMessage());
            } else {
                Throwable throwable = e.getCause();
                // A DNS failure maps to connection-failed and a socket timeout to
                // connection-timeout. Anything else becomes unknown.
                if (throwable instanceof UnknownHostException) {
                    status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED;
                } else if (throwable instanceof SocketTimeoutException) {
                    status = Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT;
                } else {
                    status = Status.CONNECTOR_ERROR_UNKNOWN;
                }
                LogHandler.d(TAG, "异常为：" + throwable.getMessage() + "，状态码为：" + status.getCode());
            }

            ErrorX errorX = ((GatewayException) e).getErrorX();
            ExtraErrorInfo extraErrorInfo = null;
            // ExtraErrorInfo is filled only when the gateway returned an ErrorX. Otherwise null is
            // set on the exception.
            if (errorX != null) {
                extraErrorInfo = new ExtraErrorInfo(errorX.getCode(), errorX.getMessage(),
                        errorX.getRequestId(), errorX.getHostId(), errorX.getServerTime(), null);
            }
            resourceException = new ResourceException(status);
            resourceException.setExtraErrorInfo(extraErrorInfo);
            // The original exception is kept as the cause so its stack and type stay available to
            // callers.
            resourceException.initCause(e);
        } else {
            Logger.w(TAG, "start performMixGatewayRequest");
            // Non-gateway exceptions keep no detail and always map to the unknown connector
            // status.
            resourceException = new ResourceException(Status.CONNECTOR_ERROR_UNKNOWN);
        }
        return resourceException;
    }
}
