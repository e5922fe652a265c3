/*
 * Stand-in for the Alibaba API gateway client SDK, which no registry serves. The app only calls
 * init and never sends a request through it, so init does nothing.
 */
package com.alibaba.apigateway.client;

import android.content.Context;

public class ApiGatewayClient {

    public static void init(Context context, boolean useHttps) {
    }
}
