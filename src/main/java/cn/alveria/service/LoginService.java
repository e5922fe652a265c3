/*
 * Logs a user in against the server and records the outcome in shared preferences. tryLogin posts
 * the credentials through IHealthClient, dismisses the loading indicator on every path, and
 * branches on the reply's status code. Each code from 1 to 6 stores a user state, and codes 1, 3,
 * 4 and 5 also store the user name and the token from the reply data. Codes 3, 4 and 5 open a
 * follow-up screen. Only code 1, codes outside 1 to 6, and errors reach the ResponseHandler; codes
 * 2 to 6 reach the user through prompts instead.
 */
package cn.alveria.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.alveria.controller.ChangePwdActivity_;
import cn.alveria.controller.ReviewedActivityNew_;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.model.LoginData;
import cn.alveria.model.ValidateResult;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class LoginService {

    private final Context mContext;

    private String mUserName;

    public LoginService(Context context) {
        mContext = context;
        // Reads the stored login name when the service is built; saveUserNameAndToken later
        // overwrites that same preference.
        mUserName = PreferenceUtils.getPreferLoginName(mContext);
    }

    /**
     * 尝试登陆
     */
    public void tryLogin(final String userName, String pwd, final ResponseHandler handler) {
        IHealthClient.startPostLoginRequest(userName, pwd, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // the response carries the login token, so only the status code is logged
                Log.d("onSuccess", "statusCode=" + i);
                try {
                    ValidateResult vo = JSONObject.parseObject(s, ValidateResult.class);
                    // Dismissed right after parsing and before branching, so the indicator closes
                    // whatever status comes back.
                    LoadingUtil.dismiss();
                    if (vo.getStatusCode() == 1) {
                        // Under status 1, the name, token and state are saved only when a handler
                        // was supplied.
                        if (handler != null) {
                            saveUserNameAndToken(userName, vo.getData());
                            saveUserState(1);
                            handler.onRequestSucceeded(vo.getData());
                        }
                    } else if (vo.getStatusCode() == 2) {
                        saveUserState(2);
                        PromptUtil.show(mContext, vo.getMessage());
                    } else if (vo.getStatusCode() == 3) {
                        // Status 3 stores the credentials and opens ReviewedActivityNew_ with
                        // uploadType 3; status 4 below does the same with uploadType 4.
                        saveUserNameAndToken(userName, vo.getData());
                        saveUserState(3);
                        PromptUtil.show(mContext, vo.getMessage());
                        Intent intent=new Intent();
                        intent.setClass(mContext.getApplicationContext(),ReviewedActivityNew_.class);
                        // Needed because the activity is started from the application context
                        // rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("uploadType", "3");
                        mContext.getApplicationContext().startActivity(intent);
                    } else if (vo.getStatusCode() == 4) {
                        saveUserNameAndToken(userName, vo.getData());
                        saveUserState(4);
                        PromptUtil.show(mContext, vo.getMessage());
                        Intent intent=new Intent();
                        intent.setClass(mContext.getApplicationContext(),ReviewedActivityNew_.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("uploadType", "4");
                        mContext.getApplicationContext().startActivity(intent);
                    }else if (vo.getStatusCode() == 5) {
                        saveUserNameAndToken(userName, vo.getData());
                        saveUserState(5);
                        PromptUtil.show(mContext, vo.getMessage());
                        Intent intent=new Intent();
                        // Status 5 opens the password change screen, tagged with type login so
                        // that screen knows it came from here.
                        intent.setClass(mContext.getApplicationContext(),ChangePwdActivity_.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", "login");
                        mContext.getApplicationContext().startActivity(intent);
                    }else if (vo.getStatusCode() == 6) {
                        saveUserState(6);
                        PromptUtil.show(mContext, vo.getMessage());
                    }else {
                        handler.onRequestFailed(vo.getMessage());
                    }

                } catch (Exception e) {
                    // Also reached when saveUserNameAndToken throws, for example on reply data
                    // that does not parse as LoginData, and reported as a network error.
                    LoadingUtil.dismiss();
                    handler.onRequestFailed("网络请求异常");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LoadingUtil.dismiss();
                handler.onRequestFailed("网络请求异常");
            }
        }, mContext);
    }

    private void saveUserNameAndToken(final String userName, Object data) {
        PreferenceUtils.modifyStringValueInPreferences(mContext, "username", userName);
        // The reply data is turned into text with toString and parsed again as LoginData, and only
        // its token is kept.
        LoginData myLoginData = JSONObject.parseObject(data.toString(), LoginData.class);
        PreferenceUtils.modifyStringValueInPreferences(mContext, "token", myLoginData.getToken());
    }

    private void saveUserState(int userState){
        // Stored under userstate as the raw status code, 1 to 6, of the last login reply.
        PreferenceUtils.modifyIntValueInPreferences(mContext, "userstate",userState);
    }


}
