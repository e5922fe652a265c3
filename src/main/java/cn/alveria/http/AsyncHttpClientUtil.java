/*
 * Forwards GET, POST and DELETE requests to a caller-supplied AsyncHttpClient through static
 * overloads that only reorder arguments or fill in fixed values. The client and handler carry all
 * state, and results arrive in the handler rather than as return values.
 */
package cn.alveria.http;

import android.content.Context;

import cn.alveria.log.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

public final class AsyncHttpClientUtil {

    private static final Logger LOGGER = Logger.getLogger(AsyncHttpClientUtil.class);

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private AsyncHttpClientUtil() {
    }

    public static void get(AsyncHttpClient client, String url, Context context, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, responseHandler);
    }

    /**
     * Treats the varargs as alternating keys and values for RequestParams only when the array is
     * non-null and even-sized. For example, ("page", 1, "size", 20) becomes two parameters, while
     * a lone "page" falls back to a request with no parameters.
     */
    public static void get(AsyncHttpClient client, String url, Context context, AsyncHttpResponseHandler responseHandler, Object... object) {
        if (object != null && object.length % 2 == 0) {
            client.get(context, url, new RequestParams(object), responseHandler);
        } else {
            client.get(context, url, responseHandler);
        }
    }

    public static void post(AsyncHttpClient client, String url, AsyncHttpResponseHandler responseHandler) {
        LOGGER.method("post").debug("runned");
        client.post(url, responseHandler);
    }

    public static void get(AsyncHttpClient client, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }


    public static void post(AsyncHttpClient client, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void get(AsyncHttpClient client, String url, Context context, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, params, responseHandler);
    }

    public static void post(AsyncHttpClient client, String url, Context context, HttpEntity params, AsyncHttpResponseHandler responseHandler) {
        // The content type is fixed as form-urlencoded, whatever the entity holds.
        client.post(context, url, params, "application/x-www-form-urlencoded", responseHandler);
    }

    public static void delete(AsyncHttpClient client, String url, Context context, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Passes null for the headers, so only the client's own headers go out.
        client.delete(context, url, null, params, responseHandler);
    }
}
