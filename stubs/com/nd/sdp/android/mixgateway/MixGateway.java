// Stand-in for the maker's aggregate gateway client (not served): the gateway service is not available, so it
// never runs and requests fail with an internal error.
package com.nd.sdp.android.mixgateway;

import com.nd.sdp.android.mixgateway.exeception.GatewayException;
import com.nd.sdp.android.mixgateway.exeception.InternalException;
import com.nd.sdp.android.mixgateway.gateway.RequestX;
import com.nd.sdp.android.mixgateway.gateway.ResponseX;

public class MixGateway {
    private static final MixGateway INSTANCE = new MixGateway();

    public static MixGateway instance() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return false;
    }

    public ResponseX request(RequestX request) throws GatewayException {
        throw new GatewayException(new InternalException("gateway not running: " + request));
    }
}
