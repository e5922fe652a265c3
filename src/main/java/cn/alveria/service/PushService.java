/*
 * Registers a push ID with the server for the given token and reports the result to a
 * ResponseHandler. Status code 1 is success and passes an empty string as the result, and other
 * codes pass the server's message. A parse error passes a fixed text, and a transport failure
 * passes the HTTP status integer.
 */
package cn.alveria.service;

import android.content.Context;

import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.ValidateResult;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class PushService {

    private static final Logger LOGGER = Logger.getLogger(PushService.class);
    private final Context mContext;

    public PushService(Context context) {
        mContext = context;
    }

    /**
     * 绑定推送设备
     */
    public void tryPushJPushID(String token, String JPUSHID, final ResponseHandler handler) {
        IHealthClient.startPostJPushID(token, JPUSHID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LOGGER.method("tryPushJPushID").debug("onSuccess", s);
                try {
                    ValidateResult vo = JSON.parseObject(s, ValidateResult.class);
                    if (vo.getStatusCode() == 1) {
                        // No reply data is forwarded; the empty string only signals that the
                        // binding succeeded.
                        handler.onRequestSucceeded("");
                    } else {
                        handler.onRequestFailed(vo.getMessage());
                    }
                } catch (Exception e) {
                    // Covers malformed replies and anything else thrown while reading the parsed
                    // result.
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LOGGER.method("tryPushJPushID").debug("onFailure", s);
                // Here the numeric HTTP status goes to the handler rather than a message text.
                handler.onRequestFailed(i);
            }
        }, mContext);
    }

}
