/*
 * Looks up user and group information on the server by ID and reports the outcome through a
 * ResponseHandler. Each method hands the ID and a TextHttpResponseHandler to IHealthClient and
 * parses the reply text as a ValidateResult. Status code 1 is success and forwards the result's
 * data; any other code forwards the server's message. A parse failure becomes a fixed failure
 * text, and a transport failure passes the HTTP status integer instead.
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

public class CircleService {

    private static final Logger LOGGER = Logger.getLogger(UserService.class);
    private final Context mContext;

    public CircleService(Context context) {
        mContext = context;
    }

    /**
     * 通过 UID 查询用户信息
     */
    public void tyeGetUserInfoByUid(String uid, final ResponseHandler handler) {
        // The reply arrives later in the callbacks below, and these callbacks are the only place
        // handler is called.
        IHealthClient.tyeGetUserInfoByUid(uid, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LOGGER.method("tyeGetGroupUserInfoByUid").debug("onSuccess", s);
                try {
                    ValidateResult vo = JSON.parseObject(s, ValidateResult.class);
                    // Only status 1 counts as success: a reply with status 0, for example, reaches
                    // onRequestFailed with its message.
                    if (vo.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vo.getData());
                    } else {
                        handler.onRequestFailed(vo.getMessage());
                    }
                } catch (Exception e) {
                    // Reached on malformed JSON or on anything else thrown while reading the
                    // result, and the handler then gets a fixed message.
                    e.printStackTrace();
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Appending an empty string makes a null body log as the text null.
                LOGGER.method("tyeGetGroupUserInfoByUid").debug("onFailure", s + "");
                // Here the integer HTTP status is passed on instead of a message text.
                handler.onRequestFailed(i);
            }
        }, mContext);
    }

    /**
     * 通过 gid 查询群信息
     */
    public void tyeGetGroupInfoByGid(String gid, final ResponseHandler handler) {
        IHealthClient.tyeGetGroupInfoByGid(gid, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LOGGER.method("tyeGetGroupInfoByGid").debug("onSuccess", s);
                try {
                    ValidateResult vo = JSON.parseObject(s, ValidateResult.class);
                    // Same rule as the user lookup: status 1 passes the group data through
                    // unchanged.
                    if (vo.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vo.getData());
                    } else {
                        handler.onRequestFailed(vo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LOGGER.method("tyeGetGroupInfoByGid").debug("onFailure", s + "");
                handler.onRequestFailed(i);
            }
        }, mContext);
    }
}
