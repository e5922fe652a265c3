/*
 * Wraps each server request made through IHealthClient in a loopj TextHttpResponseHandler and
 * reduces its outcome to one or more calls on the caller's ResponseHandler. On an HTTP success the
 * body is parsed with fastjson, mostly into ValidateResult. A status code of 1 leads to
 * onRequestSucceeded, usually with the data field, and any other code leads to onRequestFailed
 * with the server message. A parse error shows the network_abnormal prompt and reports failure. An
 * HTTP or transport error reports failure as a fixed text, the status code or the throwable's
 * text, depending on the method. The Context given to the constructor is the only instance state;
 * it goes to every IHealthClient call and to each prompt.
 */
package cn.alveria.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.SfSignData;
import cn.alveria.model.ValidateResult;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Instances carry no per-request state, so one UserService can have several requests in flight at
 * once; each pair of callbacks captures only its own handler and the shared Context. No public
 * method returns a value, so results reach the caller only through the handler.
 */
public class UserService {

    /**
     * Used only by the eight methods that parse with JSON.parseObject. Each picks a method label
     * with LOGGER.method and then logs the raw body at debug level. The other methods use
     * android.util.Log directly.
     */
    private static final Logger LOGGER = Logger.getLogger(UserService.class);

    /**
     * Read again inside every callback for PromptUtil prompts and passed to every IHealthClient
     * call. Because each anonymous handler holds this service, the Context stays referenced while
     * any of those handlers is alive.
     */
    private final Context mContext;

    /**
     * Stores the Context as given, with no null check. A null Context would show up only later,
     * when IHealthClient or PromptUtil first uses it.
     */
    public UserService(final Context context) {
        mContext = context;
    }

    /****
     * 获取验证码
     ***/
    public void tryGetVerificationCodeByphoneNum(String phoneNum, String type, final ResponseHandler handler) {
        // Neither callback of this request logs anything. A transport failure reports the HTTP
        // status code through the int overload of onRequestFailed, not a fixed text, so this
        // handler sees a String on a server rejection but an int on a transport failure.
        IHealthClient.tryGetVerificationCodeByphoneNum(phoneNum, type, new TextHttpResponseHandler() {

            // loopj calls onSuccess for a 2xx reply with the body already decoded as text. The
            // body is then read as a ValidateResult envelope, so even a 200 reply can end in
            // onRequestFailed when the envelope's status is not 1.
            @Override
            public void onSuccess(int status, Header[] headers, String result) {
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    // Only a status of exactly 1 counts as success. For example, a reply with
                    // status 1 gives onRequestSucceeded with its data, while status 0 gives
                    // onRequestFailed with its message. getData is passed on as parsed, with no
                    // emptiness check in this method.
                    if (vr.getStatusCode() == 1) {// 成功
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    // Reached when the body is not valid JSON for ValidateResult, or when parsing
                    // yields null and the getter call throws. It is also reached when the
                    // handler's own callback throws, because those calls sit inside the same try.
                    // The prompt is shown before the handler hears of the failure.
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // loopj passes 0 as statusCode when no HTTP response arrived, such as on a timeout
                // or with no connection. The handler can therefore receive 0 as well as real codes
                // like 500.
                handler.onRequestFailed(statusCode);
            }

        }, mContext);
    }

    /****
     * 获取签约医生团队列表
     ***/
    public void tryGetDoctorGroupList(String userToken, String signDate, int pageIndex, int pageSize,
            final ResponseHandler handler) {
        // signDate, pageIndex and pageSize go through unchanged, and no page range or date format
        // is checked here. Any paging rule, such as whether the first page is 0 or 1, is set by
        // IHealthClient or the server.
        IHealthClient.tryGetDoctorGroupList(userToken, signDate, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // Logs the raw body before parsing, so the full reply reaches logcat even when the
                // parse below fails.
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Appending an empty string turns a null responseString into the text null. This
                // keeps Log.d from receiving a null message when loopj had no body to give.
                Log.d("onFailure", responseString + "");
                // Every HTTP or transport error collapses to the fixed text 请求失败, so the handler
                // cannot tell a 404 from a timeout; only the log line above keeps the body.
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*****
     * 获取最新健康资讯列表
     *********/
    public void tryGetHealthyNews(String userToken, int pageIndex, int pageSize, final ResponseHandler handler) {
        // Takes only the token and a page window. The data of a status-1 reply reaches the handler
        // as parsed, with no count check, so a short or empty page is not treated differently
        // here.
        IHealthClient.tryGetHealthyNews(userToken, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    // Any status other than exactly 1, including values the server adds later,
                    // goes to the failure branch with its message.
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /****
     * 获取指定居民报警数量方法
     *******/
    public void tryGetAlarmCount(String userToken, String grdabh, final ResponseHandler handler) {
        // The count comes back as whatever getData holds and is not converted to a number here.
        // Parsing it, and handling an empty value, is left to the caller.
        IHealthClient.tryGetAlarmCount(userToken, grdabh, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 获取报警信息记录列表 ****/
    public void tryGetAlarmList(String userToken, String grdabh, int pageIndex, int pageSize,
            final ResponseHandler handler) {
        // Combines the grdabh filter with paging. The data of a status-1 reply reaches
        // onRequestSucceeded whether or not it is empty, since no emptiness check is made here,
        // unlike in tryGetResidentIDByIDNum.
        IHealthClient.tryGetAlarmList(userToken, grdabh, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 发送干预信息方法 ****/
    public void trySendInterveneMsg(String userToken, String grdabh, String bjxxid, String interveneValue,
            final ResponseHandler handler) {
        // Sends bjxxid and interveneValue along with grdabh in one write. The outcome is signalled
        // only by which callback fires, and no prompt is shown on success, so any confirmation to
        // the user comes from the caller.
        IHealthClient.trySendInterveneMsg(userToken, grdabh, bjxxid, interveneValue, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*****
     * 修改密码
     ********/
    public void tryChangePwd(String userToken, String olderPwd, String newPwd, final ResponseHandler handler) {
        // Passes both passwords to IHealthClient as given. No comparison of old and new, and no
        // length rule, is applied in this method.
        IHealthClient.tryChangePwd(userToken, olderPwd, newPwd, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // Success hands over the fixed text success instead of the reply data, so
                        // the caller learns only that the status was 1.
                        handler.onRequestSucceeded("success");
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***** 忘记密码：以验证码重置密码，成功时交回服务器消息 ******/
    public void tryGetBackPwdOrResetPwd(String phoneNum, String newPwd, String checkCode, final ResponseHandler handler) {
        // Unlike the token-based calls, this request is keyed by phoneNum and checkCode and
        // carries the new password. Nothing here checks that checkCode came from an earlier
        // tryGetVerificationCodeByphoneNum call.
        IHealthClient.tryGetBackPwdOrResetPwd(phoneNum, newPwd, checkCode, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // Both branches read getMessage, so the caller gets display text either
                        // way and must rely on which callback fired to know the outcome.
                        handler.onRequestSucceeded(vr.getMessage());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A transport failure shows no prompt here, unlike a parse failure, so the user
                // hears of it only if the handler reacts to 请求失败.
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 获取居民干预模板列表 ****/
    public void tryGetAlarmTempleList(String userToken, int pageIndex, int pageSize, final ResponseHandler handler) {
        // Same paging contract as tryGetHealthyNews: token, page index and page size go in, and on
        // status 1 the data is handed over as parsed.
        IHealthClient.tryGetAlarmTempleList(userToken, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*** 获取居民管理列表 ****/
    public void tryGetResidentList(String mDoctorId, int type, String lx, String keyWord, String sxId,
            String zthylxid, int pageIndex, int pageSize, String sfimg, String sfxy, final ResponseHandler handler) {
        // Ten filter and paging arguments are forwarded in declaration order. Several neighbours
        // share the String type, so a swap still compiles; keep this order aligned with
        // IHealthClient.tryGetResidentList whenever either side changes.
        IHealthClient.tryGetResidentList(mDoctorId, type, lx, keyWord, sxId, zthylxid, pageIndex, pageSize, sfimg,
                sfxy, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /**** 根据居民身份证获取ID接口 ****/
    public void tryGetResidentIDByIDNum(String doctortoken, String IDNum, final ResponseHandler handler) {
        // A parsed reply has three outcomes besides the usual rejection. Status 1 with data gives
        // the data, status 1 with empty data fails with the server message, and status 2 succeeds
        // with the literal string 2.
        IHealthClient.tryGetResidentIDByIDNum(doctortoken, IDNum, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // StringUtil.isEmpty catches a status-1 reply with no data and turns it
                        // into a failure. As a result, onRequestSucceeded never receives an empty
                        // value from the status-1 branch.
                        if (StringUtil.isEmpty(vr.getData())) {
                            handler.onRequestFailed(vr.getMessage());
                        } else {
                            handler.onRequestSucceeded(vr.getData());
                        }

                    } else if (vr.getStatusCode() == 2) {
                        // Status 2 is mapped to success carrying the fixed string 2 instead of
                        // reply data. Callers tell this case apart from a returned ID by comparing
                        // the payload with that string.
                        handler.onRequestSucceeded("2");
                    } else {
                        // For any other status the server message goes both to the handler and to
                        // a prompt. A caller that also shows failure text will show it twice.
                        handler.onRequestFailed(vr.getMessage());
                        PromptUtil.show(mContext, vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);

    }

    /**** 查询居民档案文件列表 ****/

    public void tryGetResidentFileList(String userToken, String key, int pageIndex, int pageSize,
            final ResponseHandler handler) {
        // key and the page window are forwarded as given. The reply data is handed on with no
        // parsing beyond the ValidateResult envelope.
        IHealthClient.tryGetResidentFileList(userToken, key, pageIndex, pageSize, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*** 获取居民面访列表 ****/
    public void tryGetResidentInterviewList(String userToken, String mInterviewId, String keyStr, int pageIndex,
            int pageSize, final ResponseHandler handler) {
        // mInterviewId and keyStr narrow the list, and pageIndex and pageSize pick the page.
        // Results and errors follow the same envelope rule as the other list calls.
        IHealthClient.tryGetResidentInterviewList(userToken, mInterviewId, keyStr, pageIndex, pageSize,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);

    }

    /**** 查询居民详情方法 ****/
    public void tryGetResidentDetailList(String userToken, String grdabh, final ResponseHandler handler) {
        // Only the token and grdabh are sent, and the handler receives one data payload. Its shape
        // is whatever the server put in the data field.
        IHealthClient.tryGetResidentDetailList(userToken, grdabh, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 查询居民详情方法（按小组） ****/
    public void tryGetResidentDetail(String userToken, String groupID, String residentID, final ResponseHandler handler) {
        // Looks up by groupID and residentID together, where tryGetResidentDetailList takes
        // grdabh. The two share the same callback handling, so a caller can switch between them
        // without changing its handler.
        IHealthClient.tryGetResidentDetail(userToken, groupID, residentID, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*** 获取个人健康树分数汇总列表 ***/
    public void tryGetHealthyTreeCountList(String userToken, String grdabh, final ResponseHandler handler) {
        // grdabh selects the resident, and the summary arrives as raw data. No prompt is shown on
        // success or rejection; only a parse error prompts.
        IHealthClient.tryGetHealthyTreeCountList(userToken, grdabh, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*** 获取个人健康树评估详情 ***/
    public void tryGetHealthyTreeDetailList(String userToken, String grdabh, String lx, final ResponseHandler handler) {
        // lx is forwarded along with grdabh to select which detail to fetch; its values are not
        // checked here.
        IHealthClient.tryGetHealthyTreeDetailList(userToken, grdabh, lx, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        // A rejected request here also shows the server message as a prompt, after
                        // the handler has been told. Callers of this method need not prompt again
                        // for that case.
                        handler.onRequestFailed(vr.getMessage());
                        PromptUtil.show(mContext, vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 获取指定面访项目关联列表 ****/
    public void tryGetInterviewDetailList(String userToken, String grdabh, String mjfwmc, String doctortoken,
            final ResponseHandler handler) {
        // Sends both userToken and doctortoken; each is forwarded as given, and neither is checked
        // for being empty.
        IHealthClient.tryGetInterviewDetailList(userToken, grdabh, mjfwmc, doctortoken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        // As in tryGetHealthyTreeDetailList, a non-1 status both fails the handler
                        // and prompts with the message, so the user sees the text even if the
                        // handler ignores it.
                        handler.onRequestFailed(vr.getMessage());
                        PromptUtil.show(mContext, vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);

    }

    /**** 获取个人绩效指标列表 ****/
    public void tryGetUserWorkloadInfoList(String userToken, String beginDate, String endDate,
            final ResponseHandler handler) {
        // beginDate and endDate pass as strings without parsing or ordering checks. A reversed
        // range reaches the server as given, and any complaint comes back as a rejection message,
        // which is also prompted.
        IHealthClient.tryGetUserWorkloadInfoList(userToken, beginDate, endDate, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                        PromptUtil.show(mContext, vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 获取我的信息 ****/
    public void tryGetMyInfo(String userToken, final ResponseHandler handler) {
        // Needs only the token; the data of a status-1 reply is handed over unchanged.
        IHealthClient.tryGetMyInfo(userToken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                // A transport failure here reports 网络请求异常, the same text as a parse failure, so
                // for this call the handler cannot tell those two cases apart by text. Most other
                // methods use 请求失败 for transport failures.
                handler.onRequestFailed("网络请求异常");
            }
        }, mContext);
    }

    /*** 审核医生资质接口 ***/
    public void tryUpLoadReviewedDoctorInfo(String doctortoken, String shxm, String shxb, String shzjh, String shbm,
            File zgzs_path, File data_path, File pic_path, String shtel, String sjyzm, String mes, String shxl,
            String shzc, String shzz, String shzw, final ResponseHandler handler) {
        // Three File arguments travel with twelve text fields to IHealthClient, which builds the
        // request, and nothing here checks that the files exist or are readable. Most neighbours
        // share the String type, so the order must match
        // IHealthClient.tryUpLoadReviewedDoctorInfo.
        IHealthClient.tryUpLoadReviewedDoctorInfo(doctortoken, shxm, shxb, shzjh, shbm, zgzs_path, data_path, pic_path,
                shtel, sjyzm, mes, shxl, shzc, shzz, shzw, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /**** 广告欄获取 ***/
    public void tryGeIndexBanner(String userToken, final ResponseHandler handler) {
        // Token-only request; the data of a status-1 reply goes straight to the handler.
        IHealthClient.tryGeIndexBanner(userToken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***** 首页数据获取 ******/
    public void tryGetIndexData(String doctortoken, final ResponseHandler handler) {
        // Keyed by doctortoken rather than userToken. The handling is the common one, with 请求失败
        // for transport failures.
        IHealthClient.tryGetIndexData(doctortoken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 获取服务包列表 ****/
    public void tryGetServicePackList(String userToken, String residentId, String qydid, final ResponseHandler handler) {
        // residentId and qydid pick the list; the data is handed over as parsed.
        IHealthClient.tryGetServicePackList(userToken, residentId, qydid, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 获取加载中服务包列表 ****/
    public void tryGetServicePackAddList(String userToken, String residentId, String packageID, String type,
            String qydid, final ResponseHandler handler) {
        // packageID and type are sent with residentId and qydid. The data of a status-1 reply
        // reaches the handler with no further checks.
        IHealthClient.tryGetServicePackAddList(userToken, residentId, packageID, type, qydid,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /**** 查询服务包详细 ****/
    public void tryGetServicePackDetailList(String userToken, String packageID, String residentId, String qydid,
            final ResponseHandler handler) {
        // Here packageID comes before residentId in the argument list, the reverse of
        // tryGetServicePackAddList. Check the order at call sites when moving code between the
        // two.
        IHealthClient.tryGetServicePackDetailList(userToken, packageID, residentId, qydid, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***** 查询新加载条目包里详细列表 ******/
    public void tryGetServicePackDetailAddList(String userToken, String packageId, final ResponseHandler handler) {
        // Needs only the token and packageId; otherwise the same envelope rule applies.
        IHealthClient.tryGetServicePackDetailAddList(userToken, packageId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***** 购买服务包确定 ******/

    public void tryGetSubmitBuyPack(String userToken, String packageID, String residentId, String type,
            String yszid, final ResponseHandler handler) {
        // type and yszid travel with the package and resident IDs. On success the caller gets the
        // reply data and the user also gets a prompt with the server message.
        IHealthClient.tryGetSubmitBuyPack(userToken, packageID, residentId, type, yszid, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // The handler runs first and the prompt follows. If the handler throws,
                        // the prompt is skipped and the catch reports a failure as well, so the
                        // handler may then see both callbacks.
                        handler.onRequestSucceeded(vr.getData());
                        // 弹出提示语
                        PromptUtil.show(mContext, vr.getMessage());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***** 服务包升级与更新 ********/
    public void tryUpdatePackage(String userToken, String delpackageID, String addpackageID, String residentId,
            String type, String yszid, final ResponseHandler handler) {
        // Carries the package to drop and the one to add in one request, so the caller gets a
        // single callback covering both IDs. On success a prompt with the server message follows
        // the handler call.
        IHealthClient.tryUpdatePackage(userToken, delpackageID, addpackageID, residentId, type, yszid,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        // The 111 suffix is added to the logged text only; result itself is parsed
                        // unchanged below.
                        Log.d("onSuccess", result + "111");
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                                // 弹出提示语
                                PromptUtil.show(mContext, vr.getMessage());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /*** 客户端获取个人Id ****/
    public void tryGetPersonalUserId(String IDNum, final ResponseHandler handler) {
        // Keyed only by IDNum, with no token. A status-1 reply with empty data is turned into a
        // failure, the same guard used by tryGetResidentIDByIDNum but without its status-2 case.
        IHealthClient.tryGetPersonalUserId(IDNum, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        if (StringUtil.isEmpty(vr.getData())) {
                            handler.onRequestFailed(vr.getMessage());
                        } else {
                            // Only a non-empty value reaches onRequestSucceeded from this branch.
                            handler.onRequestSucceeded(vr.getData());
                        }
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*** 客户端获取健康评估管理信息 ***/
    public void tyeGetPersonHealthyManageInfoByUserId(String idNum, final ResponseHandler handler) {

        // Keyed only by idNum, with no token. Transport failures report the bare HTTP status
        // through the int overload of onRequestFailed.
        IHealthClient.tyeGetPersonHealthyManageInfoByUserId(idNum, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // Logs through LOGGER under a literal method label before parsing, so the raw body
                // is kept even if parsing fails.
                UserService.LOGGER.method("tyeGetPersonHealthyManageInfoByUserId").debug("onSuccess", result);
                try {
                    // JSON.parseObject is the same static method that the other methods reach
                    // through JSONObject, which extends JSON, so parsing behaves alike in both
                    // styles.
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No body is logged on this path; the handler gets only the status, which is 0
                // when no response arrived.
                handler.onRequestFailed(statusCode);
            }
        }, mContext);

    }

    /************* 获取我的团队列表 *****************/
    public void tryGetMyDoctorGroupList(String userToken, String mIndex, final ResponseHandler handler) {
        // mIndex is forwarded as a String without checks. Handling matches
        // tyeGetPersonHealthyManageInfoByUserId, including the int status code on transport
        // failure.
        IHealthClient.tryGetMyDoctorGroupList(userToken, mIndex, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                // Entries from this callback carry the label
                // tyeGetPersonHealthyManageInfoByUserId, as do those of the other team calls in
                // this class. Search the logs by body rather than by label.
                UserService.LOGGER.method("tyeGetPersonHealthyManageInfoByUserId").debug("onSuccess", result);
                try {
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onRequestFailed(statusCode);
            }
        }, mContext);

    }

    /*************** 获取所有团队列表 ***********************/
    public void tryGetAllDoctorGroupList(String userToken, String groupName, int pageIndex, int pageSize,
            final ResponseHandler handler) {
        // groupName filters the list and pageIndex and pageSize page it; no paging checks are made
        // here.
        IHealthClient.tryGetAllDoctorGroupList(userToken, groupName, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                UserService.LOGGER.method("tyeGetPersonHealthyManageInfoByUserId").debug("onSuccess", result);
                try {
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Passes the HTTP status through the int overload, which is 0 when no response
                // arrived.
                handler.onRequestFailed(statusCode);
            }
        }, mContext);

    }

    /**** 申请加入团队 ********/
    public void tryGetAddDoctorGroup(String userToken, String groupId, String lx, final ResponseHandler handler) {
        // lx is forwarded with groupId, and a success does not return reply data.
        IHealthClient.tryGetAddDoctorGroup(userToken, groupId, lx, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                UserService.LOGGER.method("tyeGetPersonHealthyManageInfoByUserId").debug("onSuccess", result);
                try {
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // Success carries the fixed string 0 rather than reply data, so the caller
                        // learns only that the status was 1.
                        handler.onRequestSucceeded("0");
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onRequestFailed(statusCode);
            }
        }, mContext);

    }

    /*** 退出团队 ***/
    public void tryDeleteYsz(String userToken, String groupId, String lx, final ResponseHandler handler) {
        // Takes the same arguments as tryGetAddDoctorGroup, but on success returns the reply data
        // and also prompts with the server message.
        IHealthClient.tryDeleteYsz(userToken, groupId, lx, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                UserService.LOGGER.method("tyeGetPersonHealthyManageInfoByUserId").debug("onSuccess", result);
                try {
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                        // The prompt comes after the handler call. If the handler throws, the user
                        // sees the network_abnormal prompt from the catch instead of the server
                        // message.
                        PromptUtil.show(mContext, vr.getMessage());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onRequestFailed(statusCode);
            }
        }, mContext);

    }

    /**** 获取首页数据 ********/
    public void tryGetMainPageData(String userToken, final ResponseHandler handler) {
        // Token-only. Both callbacks log through LOGGER under the label tryGetHealthyNewsData
        // before reporting.
        IHealthClient.tryGetMainPageData(userToken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                UserService.LOGGER.method("tryGetHealthyNewsData").debug("onSuccess", result);
                try {
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Logs the failure body through LOGGER, as only this method and tryGetPaiBanMess
                // do on failure, then reports the bare HTTP status.
                UserService.LOGGER.method("tryGetHealthyNewsData").debug("onFailure", responseString + "");
                handler.onRequestFailed(statusCode);
            }
        }, mContext);
    }

    /**** 获取排班信息 ****/
    public void tryGetPaiBanMess(String userId, String dateType, final ResponseHandler handler) {
        // Keyed by userId and dateType rather than a token; dateType is forwarded without checks.
        IHealthClient.tryGetPaiBanMess(userId, dateType, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                UserService.LOGGER.method("tryGetHealthyNewsData").debug("onSuccess", result);
                try {
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                UserService.LOGGER.method("tryGetHealthyNewsData").debug("onFailure", responseString + "");
                handler.onRequestFailed(statusCode);
            }
        }, mContext);
    }

    /***
     * 点击服务完成
     */
    public void tryGetServicePackPackmSPExecute(String userToken, String aCTIVITYID, String rESIDENTID,
            String sERVICEPACKAGEID, String sERVICEPACKAGEITEMID, String sERVICECOUNT, String sERVICEPROVIDEDBY,
            String aPPOINTMENTADDRESSTYPE, String aPPOINTMENTADDRESS, String aPPOINTMENTDATE,
            final ResponseHandler handler) {
        // All nine fields after the token are Strings, including the count and the date.
        // Formatting them for the server is the caller's job, and a shifted argument still
        // compiles.
        IHealthClient.tryGetServicePackPackmSPExecute(userToken, aCTIVITYID, rESIDENTID, sERVICEPACKAGEID,
                sERVICEPACKAGEITEMID, sERVICECOUNT, sERVICEPROVIDEDBY, aPPOINTMENTADDRESSTYPE, aPPOINTMENTADDRESS,
                aPPOINTMENTDATE, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        // Transport failures report 请求失败; the body survives only in the log line
                        // above.
                        handler.onRequestFailed("请求失败");
                    }

                }, mContext);
    }

    /**** 获取团队组成员列表 ****/
    public void tryGetGroupMemberList(String userToken, String groupId, String type, final ResponseHandler handler) {
        // type is forwarded with groupId to select the member list, and the data is handed over as
        // parsed.
        IHealthClient.tryGetGroupMemberList(userToken, groupId, type, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 上传头像 **/
    public void tryUpLoadAvatar(String userToken, File image, final ResponseHandler handler) {
        // One image File goes with the token. On status 1 the handler gets the reply data,
        // whatever the server returned for the upload.
        IHealthClient.tryUpLoadAvatar(userToken, image, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**** 获取签约照片URL ****/
    public void tryGetResidentSignFrom(String userId, String qyid, final ResponseHandler handler) {
        // Keyed by userId and qyid, with no token; handling is the common one.
        IHealthClient.tryGetResidentSignFrom(userId, qyid, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /*** 更新签约照片 ***/
    public void tryUpdateSignPhoto(String userToken, String qyid, String idNum, String qyxyid, File idCardPhoto,
            File protocolPhoto, File signPhoto, final ResponseHandler handler) {
        // Three File arguments and four text fields are forwarded, and the files are not checked
        // here. A status-1 reply hands its data to the handler.
        IHealthClient.tryUpdateSignPhoto(userToken, qyid, idNum, qyxyid, idCardPhoto, protocolPhoto, signPhoto,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /***
     * 获取居民标签列表
     */
    public void tryLableResidentList(String userToken, final ResponseHandler handler) {
        // Token-only list request; the data is handed over as parsed.
        IHealthClient.tryLableResidentList(userToken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }

        }, mContext);
    }

    /** 为居民打标签 **/
    public void tryUpLoadLable(String userToken, String id, String biaoqian, final ResponseHandler handler) {
        // id and biaoqian are forwarded as given; nothing here validates or splits biaoqian.
        IHealthClient.tryUpLoadLable(userToken, id, biaoqian, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**
     * 获取居民表单记录
     */
    public void trySearchRecordList(String userToken, String id, String begintime, String endtime, String tablename,
            int pageIndex, int pageSize, final ResponseHandler handler) {
        // begintime, endtime and tablename filter the records, and pageIndex and pageSize page
        // them; none are checked here.
        IHealthClient.trySearchRecordList(userToken, id, begintime, endtime, tablename, pageIndex, pageSize,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /** 获取高血压运动血压趋势图 **/
    public void trySearchBPRecordList(String userToken, int pageIndex, int pageSize, final ResponseHandler handler) {
        // Sends no resident ID; the only identifying input is the token, alongside the page
        // window.
        IHealthClient.trySearchBPRecordList(userToken, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 签约协议获取当前居民签约双方信息 **/
    public void tryGetSignPartyInfo(String userId, String qyxyid, String sfzh, final ResponseHandler handler) {
        // Each parsed reply and each transport failure gives one callback. A reply that cannot be
        // parsed shows a prompt and gives a failure callback, as the catch below states.
        IHealthClient.tryGetSignPartyInfo(userId, qyxyid, sfzh, new TextHttpResponseHandler() {

            // userId, qyxyid and sfzh are forwarded as given. On status 1 the handler receives the
            // reply data, otherwise the server message.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    // 解析失败时提示并回调失败
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***** 签约居民 *****/
    public void tryContractedResidents(String doctortoken, String sfzh, String qyxyBH, String slyszs, String shtgys,
            String doctorphone, String dzgz, String hj, String idNum, String telPhone, String mo, String qysj2,
            String qysj3, String bq, String qylxsj, String zzsj, String byzcgzb, String qyxyzp, String pro_sign,
            String sign_img, String yhkh, String qyid, String qytype, String nnl, String contribution, String contractno,
            String contracturl, String imgPath, final ResponseHandler handler) {
        // All twenty-eight arguments before the handler are Strings, including imgPath, which is a
        // path rather than a File as in the upload methods. The compiler cannot catch a shifted
        // argument, so keep this order aligned with IHealthClient.tryContractedResidents.
        IHealthClient.tryContractedResidents(doctortoken, sfzh, qyxyBH, slyszs, shtgys, doctorphone, dzgz, hj, idNum,
                telPhone, mo, qysj2, qysj3, bq, qylxsj, zzsj, byzcgzb, qyxyzp, pro_sign, sign_img, yhkh, qyid, qytype,
                nnl, contribution, contractno, contracturl, imgPath, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);

    }

    /************* 根据个人ID查询身份证号 ******************/
    public final void tryGetPersonalIDNumByID(String userToken, String personalId, final ResponseHandler handler) {
        // personalId is looked up with the token. This method adds extra debug lines that record
        // which branch ran.
        IHealthClient.tryGetPersonalIDNumByID(userToken, personalId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // The 1, 2 and 3 suffixes on the --message-- log lines mark which branch
                        // ran: success, server rejection or parse error.
                        Log.d("--message--", vr.getData() + "1");
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        Log.d("--message--", vr.getMessage() + "2");
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    Log.d("--message--", "3");
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***** 修改我的信息 ******/
    public final void tryGetModifyMyInfo_Wz(String userToken, String xm, String xb, String sfzh, String bm, String zc,
            String zz, String tel, String zw, final ResponseHandler handler) {
        // The eight profile fields are forwarded as Strings in the declared order.
        IHealthClient.tryGetModifyMyInfo_Wz(userToken, xm, xb, sfzh, bm, zc, zz, tel, zw, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        Log.d("--message--", vr.getData() + "1");
                        // The reply data is written to the log only; the handler receives 1
                        // whatever data came back.
                        handler.onRequestSucceeded("1");
                    } else {
                        Log.d("--message--", vr.getMessage() + "2");
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    Log.d("--message--", "3");
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 修改我的图片 **/
    public final void tryGetModifyMyInfo_Tp(String userToken, File zgzs, File data, File pic,
            final ResponseHandler handler) {
        // Three Files go with the token. As in tryGetModifyMyInfo_Wz, success hands over the fixed
        // string 1 and the data is only logged.
        IHealthClient.tryGetModifyMyInfo_Tp(userToken, zgzs, data, pic, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        Log.d("--message--", vr.getData() + "1");
                        handler.onRequestSucceeded("1");
                    } else {
                        Log.d("--message--", vr.getMessage() + "2");
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    Log.d("--message--", "3");
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);

    }

    /** 删除团队 **/
    public void tryGetDeleteDoctorGroup(String userToken, String groupId, String lx, final ResponseHandler handler) {
        // groupId and lx are forwarded as for tryDeleteYsz. Here success returns the data with no
        // prompt, and transport failures report the bare HTTP status.
        IHealthClient.tryGetDeleteDoctorGroup(userToken, groupId, lx, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                UserService.LOGGER.method("tyeGetPersonHealthyManageInfoByUserId").debug("onSuccess", result);
                try {
                    ValidateResult vr = JSON.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onRequestFailed(statusCode);
            }
        }, mContext);

    }

    /** 删除居民干预 **/
    public void tryDeleteAlarmInfoByID(String userToken, String alarmId, final ResponseHandler handler) {
        // alarmId is forwarded with the token. Success hands over the reply data without a prompt,
        // so any confirmation is left to the caller.
        IHealthClient.tryDeleteAlarmInfoByID(userToken, alarmId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 上传签约文件 **/
    public void tryUpLoadSignResident(String userToken, String idNum, File idCardPhoto, File protocolPhoto,
            String iKey, String qyxyid, String sbh, String jgSfEj, final ResponseHandler handler) {
        // Two photo Files travel with six text fields, and nothing here checks the files. A
        // status-1 reply hands its data to the handler.
        IHealthClient.tryUpLoadSignResident(userToken, idNum, idCardPhoto, protocolPhoto, iKey, qyxyid, sbh, jgSfEj,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /** 删除居民签约服务包 **/
    public void tryGetDeletePack(String userToken, String packageID, String residentId, String type,
            final ResponseHandler handler) {
        // On success the handler gets the data, and a prompt then shows the server message, as in
        // tryGetSubmitBuyPack.
        IHealthClient.tryGetDeletePack(userToken, packageID, residentId, type, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                        // 弹出提示语
                        PromptUtil.show(mContext, vr.getMessage());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);

    }

    /**
     * tryIsCanContracted 是否可以签约
     * 
     * @param userToken
     * @param IDNum
     * @param qyid
     * @param handler
     */
    public void tryIsCanContracted(String userToken, String IDNum, String qyid, final ResponseHandler handler) {
        // The answer is carried by which callback fires. A non-1 status and a transport failure
        // both arrive as onRequestFailed with a String, so only the text tells a refusal from a
        // lost connection.
        IHealthClient.tryIsCanContracted(userToken, IDNum, qyid, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 识别身份证号 **/
    public final void tryGetCardNum(String doctortoken, File idCard, String idCardSide, String idUrl,
            final ResponseHandler handler) {
        // idCard is a File sent with idCardSide and idUrl. On status 1 the handler gets the reply
        // data as parsed.
        IHealthClient.tryGetCardNum(doctortoken, idCard, idCardSide, idUrl, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                // Transport failures here also show the network_abnormal prompt before the handler
                // is told. The user therefore sees a prompt for any failure of this call except a
                // server rejection.
                PromptUtil.show(mContext, R.string.network_abnormal);
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 更新居民信息 **/
    public final void tryUpDataResidentInfo(String residentId, String phone, String address, String idnum,
            String healthCardNum, String residentName, String handle, final ResponseHandler handler) {
        // Takes no token; residentId and the six other fields go through in declared order.
        IHealthClient.tryUpDataResidentInfo(residentId, phone, address, idnum, healthCardNum, residentName, handle,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                // The fixed string 1 stands in for any data, and the server
                                // message is not used on this path.
                                handler.onRequestSucceeded("1");
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed("网络请求异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        // As in tryGetCardNum, a transport failure prompts as well as fails.
                        PromptUtil.show(mContext, R.string.network_abnormal);
                        handler.onRequestFailed("请求失败");
                    }
                }, mContext);
    }

    /** 获取我的评估列表 **/
    public final void tryGetMyEvaluationList(String userToken, int pageIndex, int pageSize,
            final ResponseHandler handler) {
        // Paged list keyed by the token. Transport failures prompt as well as fail, as in
        // tryGetCardNum.
        IHealthClient.tryGetMyEvaluationList(userToken, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                PromptUtil.show(mContext, R.string.network_abnormal);
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /***
     * tryUpSignPhoto 上传居民签名
     * 
     * @param userToken
     * @param Auto_FID
     * @param file
     * @param handler
     */
    public void tryUpSignPhoto(String userToken, String Auto_FID, File file, final ResponseHandler handler) {
        // Auto_FID and one File are sent with the token. Errors from this call reach the handler
        // in two forms: the int 0 for a parse failure and the throwable's text for a transport
        // failure.
        IHealthClient.tryUpSignPhoto(userToken, Auto_FID, file, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    // Parse failures report the int 0 here instead of text, so this call's handler
                    // sees an int for that case and a String for a server rejection.
                    handler.onRequestFailed(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                // The handler gets the throwable's toString, which is the exception class name
                // followed by its message, for example java.io.IOException: followed by the
                // message text.
                handler.onRequestFailed(throwable.toString());
            }
        }, mContext);
    }

    /**
     * 获取服务历史记录列表
     * 
     * @param userToken
     * @param Ibid
     * @param fwbz
     * @param handler
     */
    public void tryGetServiceHistoryRecordList(String userToken, String Ibid, String fwbz,
            final ResponseHandler handler) {
        // Ibid and fwbz select the history. Error reporting follows tryUpSignPhoto, with 0 for
        // parse failures and the throwable text for transport failures.
        IHealthClient.tryGetServiceHistoryRecordList(userToken, Ibid, fwbz, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed(throwable.toString());
            }
        }, mContext);
    }

    /** 分页获取高血压记录列表 **/
    public void tryGetGXYRecordList(String userToken, String bgsj, String sbh, int pageIndex, int pageSize,
            final ResponseHandler handler) {
        // bgsj and sbh filter the records and pageIndex and pageSize page them. The data is handed
        // over as parsed, with 请求失败 for transport failures.
        IHealthClient.tryGetGXYRecordList(userToken, bgsj, sbh, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**
     * 获取老年人提示数量
     *******/
    public void tryGetLyTsCount(String userToken, String grdabh, final ResponseHandler handler) {
        // grdabh selects the resident; as with tryGetAlarmCount, the count is not converted here.
        IHealthClient.tryGetLyTsCount(userToken, grdabh, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 是否可以续签 **/
    public void tryIsCanRenewContract(String userToken, String idnum, String CCMGBH, String operID, String hyid,
            final ResponseHandler handler) {
        // Five String inputs, including CCMGBH, operID and hyid, are forwarded as given. The
        // outcome is signalled by which callback fires, with the reply data on success.
        IHealthClient.tryIsCanRenewContract(userToken, idnum, CCMGBH, operID, hyid, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 获取签约记录 **/
    public void tryGetSignRecord(String userToken, String resident_id, final ResponseHandler handler) {
        // resident_id is forwarded with the token, and the record data is handed over as parsed.
        IHealthClient.tryGetSignRecord(userToken, resident_id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /****
     * 续签续约时获取已续签的时间
     * 
     * @param userToken
     * @param handler
     **/
    public void tryGetRenewTime(String userToken, final ResponseHandler handler) {
        // Token-only request; the data of a status-1 reply goes to the handler as parsed.
        IHealthClient.tryGetRenewTime(userToken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 上传签字照 **/
    public void tryUpSfSignPhoto(String userToken, String grdabh, String sflx, String sfocs, String qyzpXiao,
            final ResponseHandler handler) {
        // qyzpXiao is passed as a String rather than a File. The reply uses a different envelope,
        // parsed below.
        IHealthClient.tryUpSfSignPhoto(userToken, grdabh, sflx, sfocs, qyzpXiao, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    // This reply is parsed into SfSignData rather than ValidateResult, so success
                    // is judged by isSuccess instead of a status code of 1.
                    SfSignData vr = JSONObject.parseObject(result, SfSignData.class);
                    if (vr.isSuccess()) {
                        // On success the handler gets the path field of the reply rather than a
                        // data field.
                        handler.onRequestSucceeded(vr.getPath());
                    } else {
                        // A rejected upload gets the fixed text 上传签字失败; any message in the reply
                        // is not read.
                        handler.onRequestFailed("上传签字失败");
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    // Parse failures report the int 0, in the same style as tryUpSignPhoto.
                    handler.onRequestFailed(0);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                // Transport errors report the throwable's text, matching tryUpSignPhoto.
                handler.onRequestFailed(throwable.toString());
            }
        }, mContext);
    }

    /** 获取医生角色列表 **/
    public void tryGetDoctorRoleList(String userToken, final ResponseHandler handler) {
        // Token-only list, handled with the common envelope rule.
        IHealthClient.tryGetDoctorRoleList(userToken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }

        }, mContext);
    }

    /** 查询服务等级 **/
    public void tryGetRoledict(String useToke, String idNum, final ResponseHandler handler) {
        // useToke and idNum are forwarded as given; the data of a status-1 reply is handed over.
        IHealthClient.tryGetRoledict(useToke, idNum, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 查询是否已预约体检 **/
    public void tryIsOrderTj(String userToken, String idNum, final ResponseHandler handler) {
        IHealthClient.tryIsOrderTj(userToken, idNum, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // Success carries the fixed string 1 instead of reply data, so the caller
                        // learns only that the status was 1. Any other status arrives as the
                        // server message.
                        handler.onRequestSucceeded("1");
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 查询预约 **/
    public void tryGetTjRecord(String userToken, String idNum, final ResponseHandler handler) {
        // idNum is forwarded with the token, and the record data goes to the handler as parsed.
        IHealthClient.tryGetTjRecord(userToken, idNum, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /**
     * 取消预约
     * 
     * @param userToken
     * 
     **/
    public void tryQxOrder(String userToken, String BookingOrderId, String PatientId, final ResponseHandler handler) {
        // BookingOrderId and PatientId name the booking. Errors arrive as the int 0 or the
        // throwable text, as in tryUpSignPhoto.
        IHealthClient.tryQxOrder(userToken, BookingOrderId, PatientId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        // The success text is fixed on the client side, so the server message is
                        // not shown on this path.
                        handler.onRequestSucceeded("取消成功");
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed(throwable.toString());
            }

        }, mContext);
    }

    /***
     * 获取预约记录列表
     * 
     * @param userToken
     * @param PatientId
     * @param status
     * @param bookingId
     * @param handler
     */
    public void tryGetOrderJlList(String userToken, String PatientId, String status, String bookingId,
            final ResponseHandler handler) {
        // PatientId, status and bookingId filter the records. Errors use the int 0 for parse
        // failures and the throwable text for transport failures.
        IHealthClient.tryGetOrderJlList(userToken, PatientId, status, bookingId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed(throwable.toString());
            }

        }, mContext);
    }

    /*****
     * 获取就诊人ID
     ************/
    public void tryGetPatientId(String userToken, String PatientName, String IdCard, String IdCardType,
            String IdCardHolder, String PhoneNumber, String Address, String Gender, String Age,
            final ResponseHandler handler) {
        // Eight patient fields after the token, including Gender and Age, are forwarded as Strings
        // in declared order. On status 1 the handler gets the reply data.
        IHealthClient.tryGetPatientId(userToken, PatientName, IdCard, IdCardType, IdCardHolder, PhoneNumber, Address,
                Gender, Age, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed(0);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed(throwable.toString());
                    }

                }, mContext);
    }

    /****
     * 获取可预约上班科室列表
     ****/
    public void tryGetDepartmentList(String userToken, String OperatorType, String ClinicType, String StartTime,
            String EndTime, final ResponseHandler handler) {
        // OperatorType, ClinicType, StartTime and EndTime are forwarded as strings without checks.
        // Errors follow the same 0 or throwable-text style as tryGetPatientId.
        IHealthClient.tryGetDepartmentList(userToken, OperatorType, ClinicType, StartTime, EndTime,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed(0);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed(throwable.toString());
                    }

                }, mContext);
    }

    /****
     * 获取可预约放号排班列表
     ******/
    public void tryGetDoctorSchedulList(String userToken, String OperatorDepartmentId, String StartTime,
            String EndTime, final ResponseHandler handler) {
        // OperatorDepartmentId with StartTime and EndTime select the schedule; the time strings
        // are not parsed here.
        IHealthClient.tryGetDoctorSchedulList(userToken, OperatorDepartmentId, StartTime, EndTime,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed(0);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed(throwable.toString());
                    }

                }, mContext);
    }

    /****
     * 获取可预约时间段列表
     ****/
    public void tryGetBookingSource(String userToken, String Type, String SourceProviderId,
            final ResponseHandler handler) {
        // Type and SourceProviderId are forwarded as given, and the reply data goes to the handler
        // on status 1.
        IHealthClient.tryGetBookingSource(userToken, Type, SourceProviderId, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed(throwable.toString());
            }

        }, mContext);
    }

    /******
     * 预约
     * 
     ********/
    public void tryBookingConfirm(String userToken, String SourceId, String PatientId, String OutpatientType,
            String DiagnosticTreatmentFee, String RegistrationFee, String IdCard, String IdCardNumber,
            String PatientName, String PhoneNumber, String PatientSex, String grdabh, String aaz385, String aaz387,
            String bbb001, final ResponseHandler handler) {
        // Fifteen String arguments, fees included, are forwarded in declared order, and no amount
        // is parsed or checked here. A shifted argument still compiles, so keep the order aligned
        // with IHealthClient.tryBookingConfirm.
        IHealthClient.tryBookingConfirm(userToken, SourceId, PatientId, OutpatientType, DiagnosticTreatmentFee,
                RegistrationFee, IdCard, IdCardNumber, PatientName, PhoneNumber, PatientSex, grdabh, aaz385, aaz387,
                bbb001, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        Log.d("onSuccess", result);
                        try {
                            ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                            if (vr.getStatusCode() == 1) {
                                handler.onRequestSucceeded(vr.getData());
                            } else {
                                handler.onRequestFailed(vr.getMessage());
                            }
                        } catch (Exception err) {
                            PromptUtil.show(mContext, R.string.network_abnormal);
                            handler.onRequestFailed(0);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        Log.d("onFailure", responseString + "");
                        handler.onRequestFailed(throwable.toString());
                    }

                }, mContext);
    }

    /** 分页获取血糖记录列表 **/
    public void tryGetXtRecordList(String userToken, String bgsj, String sbh, int pageIndex, int pageSize,
            final ResponseHandler handler) {
        // Same shape as tryGetGXYRecordList: bgsj and sbh filter, pageIndex and pageSize page, and
        // transport failures report 请求失败.
        IHealthClient.tryGetXtRecordList(userToken, bgsj, sbh, pageIndex, pageSize, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed("请求失败");
            }
        }, mContext);
    }

    /** 单独上传身份证照片 **/
    public void tryUpIDCardPhoto(String userToken, String residentId, File idCardPhoto,
            final ResponseHandler handler) {
        // residentId and one File go with the token. Errors use the int 0 for a parse failure and
        // the throwable text for a transport failure.
        IHealthClient.tryUpIDCardPhoto(userToken, residentId, idCardPhoto, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                Log.d("onSuccess", result);
                try {
                    ValidateResult vr = JSONObject.parseObject(result, ValidateResult.class);
                    if (vr.getStatusCode() == 1) {
                        handler.onRequestSucceeded(vr.getData());
                    } else {
                        handler.onRequestFailed(vr.getMessage());
                    }
                } catch (Exception err) {
                    PromptUtil.show(mContext, R.string.network_abnormal);
                    handler.onRequestFailed(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("onFailure", responseString + "");
                handler.onRequestFailed(throwable.toString());
            }
        }, mContext);
    }

}
