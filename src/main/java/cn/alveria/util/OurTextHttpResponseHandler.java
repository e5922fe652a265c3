/*
 * Turns text HTTP responses into ResponseHandler callbacks. A successful body is parsed with
 * fastjson into ValidateResult and dispatched on its status code. A transport failure forwards the
 * integer HTTP status, which AbstractResponseHandler treats as a code while other payloads are
 * treated as messages.
 */
package cn.alveria.util;

import android.content.Context;

import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.ValidateResult;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class OurTextHttpResponseHandler extends TextHttpResponseHandler {
  private static final Logger LOGGER = Logger.getLogger(OurTextHttpResponseHandler.class);

  private String tagName = "OurTextHttpResponseHandler";

  private ResponseHandler handler;
  
  private Context mContext;

  public OurTextHttpResponseHandler(ResponseHandler responseHandler,Context mContext) {
    this.handler = responseHandler;
    this.mContext =mContext;
  }
  public OurTextHttpResponseHandler(ResponseHandler responseHandler, String tagName,Context mContext) {
    this.handler = responseHandler;
    this.tagName = tagName;
    this.mContext = mContext;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    LOGGER.method(tagName).debug("onSuccess", responseString);
    try {
      ValidateResult result = JSON.parseObject(responseString, ValidateResult.class);
     
      // Status code 1 passes the data on; any other value passes the message string.
      if (result.getStatusCode() == 1) {
        this.handler.onRequestSucceeded(result.getData());
        
      } else {
        this.handler.onRequestFailed(result.getMessage());
        
      }
    } catch (Exception e) {
      // Parse errors and exceptions thrown by either handler callback above all end here with this
      // fixed message.
      this.handler.onRequestFailed("网络请求异常");
     
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    LOGGER.method(tagName).debug("onFailure", "" + responseString);

    // Passes the status as an Integer, not the body text.
    this.handler.onRequestFailed(statusCode);
   
  }
}
