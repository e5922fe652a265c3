/*
 * Sends the app's HTTP requests to two server bases: a doctor-side base that most calls use, and a
 * personal-side base that four lookup endpoints use. All requests share one AsyncHttpClient.
 * getAsyncHttpClient creates it lazily and, on every call, stamps it with token, timestamp and
 * sign headers taken from stored preferences and the current second. Each request method packs its
 * arguments into a URL-encoded form entity or multipart RequestParams, then posts to a base
 * getter's result plus a fixed path. Base URLs are cached on first use, can be redirected by the
 * ihealth.server system property, and switch to fixed test URLs while isTestAccount holds.
 */
package cn.alveria.http;

import android.content.Context;

import cn.alveria.application.Version;
import cn.alveria.log.Logger;
import cn.alveria.util.MD5;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HTTP;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static members, and the private constructor blocks instances. The client, the cached
 * bases and the test flag are therefore process-wide and shared by every caller on every thread.
 */
public final class IHealthClient {
    private static final Logger LOGGER                   = Logger.getLogger(IHealthClient.class);
    /**
     * Checked on each base-URL lookup, after the cache has been consulted. Setting it sends the
     * very next request to the test server, and clearing it returns to the cached bases without
     * any reset.
     */
    public static boolean isTestAccount = false;//判断当前登录用户是否为测试账号
    /**
     * Form field names the login request uses for the account and the password. Both values are
     * sent as given, with no hashing in this class.
     */
    private static final String USER_NAME_KEY            = "userID";
    private static final String PASSWORD_KEY             = "password";
    /**
     * Doctor-side base. The trailing slash matters because every doctor endpoint path, such as
     * mUser/mUserLogin.htm, is appended with no separator of its own. getBaseUrlWithoutMysdapi
     * strips the last segment of this base.
     */
    private static final String DOCTOR_EXTRANET_BASE_URL = "http://203.0.113.10:8060/jm/mysdapi/";
    /**
     * Personal-side base, ending at the server root with a slash so that paths like
     * api/jnHealthUser/... and group/... attach directly.
     */
    private static final String PERSONAL_EXTRANET_BASE_URL = "http://203.0.113.10:8060/";

    private static final String DOCTOR_INTRANET_BASE_URL = "http://203.0.113.10:8060/jm/mysdapi/";
    private static final String PERSONAL_INTRANET_BASE_URL = "http://203.0.113.10:8060/";


    /**
     * Filled once by getDoctorBaseUrl and never cleared in this class, so it keeps whatever the
     * ihealth.server property said at that first call for the rest of the process.
     */
    private static String sDoctorBaseUrl;//医生端的网址
    /**
     * Filled once by getPersonalBaseUrl, under the same rule as sDoctorBaseUrl: it is computed on
     * first use and then reused for every later personal-side request.
     */
    private static String sPersonalBaseUrl;//居民端的网址

    /**
     * The one client every request uses. It is null until the first getAsyncHttpClient call and
     * again after resetAsyncHttpClient. Its headers belong to the client rather than to a single
     * request, so each getAsyncHttpClient call replaces the token, timestamp and sign set by the
     * call before it.
     */
    private static AsyncHttpClient ASYNC_HTTP_CLIENT;

    private IHealthClient() {}

    /**
     * Returns the shared client freshly stamped with auth headers. The first call builds it with a
     * 30-second timeout. Later calls skip construction and only overwrite the three headers,
     * because AsyncHttpClient keeps headers in a map keyed by name. Every request method calls
     * this just before posting, so the timestamp and sign match the moment the request is built.
     */
    public static AsyncHttpClient getAsyncHttpClient(Context context) {
        if (ASYNC_HTTP_CLIENT == null) {
            ASYNC_HTTP_CLIENT = new AsyncHttpClient();
            // setTimeout takes milliseconds, so 30 * 1000 is 30 seconds. AsyncHttpClient applies
            // it both to connecting and to waiting for the response.
            ASYNC_HTTP_CLIENT.setTimeout(30 * 1000); // 30s
            HttpParams httpParams = ASYNC_HTTP_CLIENT.getHttpClient().getParams();
            // Lets the underlying HttpClient follow a redirect chain that comes back to a URL it
            // has already visited, instead of aborting with a circular-redirect error.
            httpParams.setParameter("http.protocol.allow-circular-redirects", true);
        }
        //获得token
        String token = getToken(context);
        // A missing stored token becomes an empty string. The token header is therefore sent on
        // every request, including the login request made before any token exists.
        if (StringUtil.isEmpty(token)) {
            token = "";
        }
        //获得时间戳
        String timestamps = getTimestamps(context);

        //获得加密后的sign  token+timestamps
        String sign = MD5.MD5Salt(getToken(context) + timestamps, "SIGN_SALT_PLACEHOLDER");
        // The sign is hashed by MD5.MD5Salt over the stored token followed directly by the
        // timestamp, with a fixed salt. Example: token abc and timestamp 1700000000 give the input
        // abc1700000000, and with an empty token the input is just the timestamp. The two are
        // joined without a separator, so swapping their order would change every sign.
        ASYNC_HTTP_CLIENT.addHeader("token", token);//添加请求头
        ASYNC_HTTP_CLIENT.addHeader("timestamp", timestamps);
        ASYNC_HTTP_CLIENT.addHeader("sign", sign);
        return ASYNC_HTTP_CLIENT;
    }

    //设置请求超时时长
    public static AsyncHttpClient getAsyncHttpClient(Context context, int Timeout) {
        // Variant taking a timeout in milliseconds. The timeout is applied only in the creation
        // branch, so it configures the client only when this call is the one that builds it. Every
        // caller in this class passes 30 * 1000, the same value the one-argument overload uses.
        if (ASYNC_HTTP_CLIENT == null) {
            ASYNC_HTTP_CLIENT = new AsyncHttpClient();
            ASYNC_HTTP_CLIENT.setTimeout(Timeout); // timeout
            HttpParams httpParams = ASYNC_HTTP_CLIENT.getHttpClient().getParams();
            httpParams.setParameter("http.protocol.allow-circular-redirects", true);
        }
        //获得token
        String token = getToken(context);
        if (StringUtil.isEmpty(token)) {
            token = "";
        }
        //获得时间戳
        String timestamps = getTimestamps(context);

        //获得加密后的sign  token+timestamps
        String sign = MD5.MD5Salt(getToken(context) + timestamps, "SIGN_SALT_PLACEHOLDER");
        // Headers and sign are produced exactly as in the one-argument overload, so requests made
        // through either form within the same second carry identical auth headers.
        ASYNC_HTTP_CLIENT.addHeader("token", token);//添加请求头
        ASYNC_HTTP_CLIENT.addHeader("timestamp", timestamps);
        ASYNC_HTTP_CLIENT.addHeader("sign", sign);
        return ASYNC_HTTP_CLIENT;
    }

    /**
     * 获得token
     *
     * @param context
     * @return
     */
    private static String getToken(Context context) {
        // Reads the session token saved in preferences. Both client getters turn an empty result
        // into an empty header value before sending.
        return PreferenceUtils.getPreferToken(context);
    }

    /**
     * Discards the shared client so the next getAsyncHttpClient call builds a new one. The new
     * client has a fresh header map and the timeout of whichever overload runs first. Requests
     * already in flight keep using the old client object.
     */
    public static void resetAsyncHttpClient() {
        ASYNC_HTTP_CLIENT = null;
    }

    /**
     * Posts caller-built RequestParams directly on the shared client to the doctor base plus a
     * relative url, without going through AsyncHttpClientUtil.
     */
    public static void post(RequestParams params,
                            String url,
                            TextHttpResponseHandler responseHandler,
                            Context context) {
        getAsyncHttpClient(context).post(getDoctorBaseUrl() + url, params, responseHandler);
    }

    /**
     * Convenience form of post. params must alternate key and value: post("a.htm", h, ctx, "id",
     * 5) sends id=5. RequestParams rejects an odd count with IllegalArgumentException before any
     * request starts.
     */
    public static void post(String url,
                            TextHttpResponseHandler responseHandler,
                            Context context,
                            Object... params) {
        post(new RequestParams(params), url, responseHandler, context);
    }

    /**
     * GET counterpart following the same alternating key-value rule. AsyncHttpClient encodes the
     * pairs into a query string after the doctor base plus url, so nothing goes in a request body.
     */
    public static void get(String url,
                           AsyncHttpResponseHandler responseHandler,
                           Context context,
                           Object... params) {
        getAsyncHttpClient(context).get(getDoctorBaseUrl() + url, new RequestParams(params), responseHandler);
    }

    /**
     * Resolves the doctor base in two layers. First, a value is computed once through atServer and
     * cached. Then, on every call, a check returns the test URL while isTestAccount is true. The
     * test URL passes through atServer each time and is never cached, so it follows the
     * ihealth.server property as it stands at that moment. Every doctor-side URL getter calls this
     * method, so all of them switch together.
     */
    public static String getDoctorBaseUrl() {
        if (sDoctorBaseUrl == null) {
            //设置内网外网
            if (Version.getApiSource().equals(Version.ApiSource.INTRANET)) {
            }
            sDoctorBaseUrl = atServer(DOCTOR_EXTRANET_BASE_URL);
        }
        //判断是否是测试帐号
        if(isTestAccount){
            return atServer("http://203.0.113.20:9090/jnyl/mysdapi/");
        }
        return sDoctorBaseUrl;
    }

    /**
     * Same two-layer scheme as getDoctorBaseUrl, applied to the personal-side base. Four URL
     * getters use it: personal Rong user info, group info, personal user ID by ID number, and
     * health records by ID number.
     */
    public static String getPersonalBaseUrl() {
        if (sPersonalBaseUrl == null) {
            //设置内网外网
            if (Version.getApiSource().equals(Version.ApiSource.INTRANET)) {
            }
            sPersonalBaseUrl = atServer(PERSONAL_EXTRANET_BASE_URL);
        }
        //判断是否是测试帐号
        if(isTestAccount){
            return atServer("http://203.0.113.30:8080/");
        }
        return sPersonalBaseUrl;
    }

    //系统属性 ihealth.server (如 http://127.0.0.1:8060) 替换地址中的协议、主机和端口
    private static String atServer(String url) {
        String server = System.getProperty("ihealth.server");
        return StringUtil.isEmpty(server) ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    //去掉路径中的mobileapi/
    public static String getBaseUrlWithoutMobileapi() {
        // String.replace removes every occurrence of the segment, and trim drops surrounding
        // whitespace. When the base holds no mobileapi/ segment, the result equals the base as
        // returned.
        return getDoctorBaseUrl().replace("mobileapi/", "").trim();
    }

    //去掉路径中的mysdapi/
    public static String getBaseUrlWithoutMysdapi() {
        // For a base ending in /jm/mysdapi/, this yields one ending in /jm/. tryUpSfSignPhotoUrl
        // then appends file/mysdapi/uploadSxqzImage.htm to that parent. The test-account base also
        // contains mysdapi/, so the stripping applies there too.
        return getDoctorBaseUrl().replace("mysdapi/", "").trim();
    }

    /**
     * Posts account and password as a Latin-1 form to the login endpoint. It still goes through
     * getAsyncHttpClient, so when no token is stored yet, the token header is empty and the sign
     * covers only the timestamp.
     */
    public static void startPostLoginRequest(String userID,
                                             String password,
                                             AsyncHttpResponseHandler responseHandler,
                                             Context context) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(USER_NAME_KEY, userID));
        params.add(new BasicNameValuePair(PASSWORD_KEY, password));
        try {
            // UrlEncodedFormEntity encodes values in ISO-8859-1, which has no code points for
            // Chinese characters. Requests using it carry IDs, codes and digits. Requests whose
            // fields may hold Chinese text, such as names or message content, are built with UTF-8
            // instead.
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getLoginBaseUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            // Only a charset failure while building the entity lands here. In that case the
            // handler is never called, so the caller gets this prompt and no callback. Every Java
            // platform must support ISO-8859-1 and UTF-8, so this branch is not expected to run.
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //忘记密码或修改密码
    public static void tryGetBackPwdOrResetPwd(String phoneNum,
                                               String newPassword,
                                               String verificationCode,
                                               TextHttpResponseHandler responseHandler,
                                               Context context) {
        // One endpoint serves both password recovery and reset. Phone number, new password and
        // verification code are sent as given with no local checks, so an empty code or password
        // reaches the server unchanged.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        params.add(new BasicNameValuePair("newPassword", newPassword));
        params.add(new BasicNameValuePair("verificationCode", verificationCode));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getGetBackPwdOrResetPwdUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取验证码
    public static void tryGetVerificationCodeByphoneNum(String phoneNum,
                                                        String type,
                                                        TextHttpResponseHandler responseHandler,
                                                        Context context) {
        // Sends phoneNum and type as a Latin-1 form. The response text reaches only the handler;
        // no code is stored in this class.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        params.add(new BasicNameValuePair("type", type));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getVerificationCodeByphoneNumUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得异常数量
    public static void tryGetAlarmCount(String token,
                                        String residentID,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // The token goes out twice: as this form field from the caller, and as the header
        // getAsyncHttpClient reads from preferences. The two differ whenever the caller passes a
        // token other than the stored one.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getAlarmCountUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }


    //预警信息
    public static void tryGetAlarmList(String token,
                                       String residentID,
                                       int nextID,
                                       int limit,
                                       TextHttpResponseHandler responseHandler,
                                       Context context) {
        // Paged request. nextID and limit are sent as decimal strings, so nextID 0 and limit 20
        // become the fields nextID=0 and limit=20 alongside token and residentID.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        params.add(new BasicNameValuePair("residentID", residentID));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getAlarmListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //异常指标
    public static void tryGetAlarmTempleList(String token,
                                             int nextID,
                                             int limit,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // Same paging fields as tryGetAlarmList but with no residentID, so only the token scopes
        // this request.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getAlarmTempleListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //发送干预信息
    public static void trySendInterveneMsg(String token,
                                           String alarmId,
                                           String residentID,
                                           String content,
                                           TextHttpResponseHandler responseHandler,
                                           Context context) {
        // content is free text, so this form is UTF-8. The client comes from the timeout overload
        // with 30 * 1000 milliseconds.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("alarmId", alarmId));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("content", content));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context, 30 * 1000), getSendmInterveneMsg(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //修改密码
    public static void tryChangePwd(String token,
                                    String oldPwd,
                                    String newPwd,
                                    TextHttpResponseHandler responseHandler,
                                    Context context) {
        // Old and new passwords travel as plain form fields in ISO-8859-1. No hashing or
        // comparison of the two happens in this class.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("oldPwd", oldPwd));
        params.add(new BasicNameValuePair("newPwd", newPwd));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getChangPwdUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得个人信息
    public static void tryGetMyInfo(String token,
                                    TextHttpResponseHandler responseHandler,
                                    Context context) {
        // Single-field Latin-1 form holding the caller's token. The _V0926 endpoint path comes
        // from getMyInfoUrl.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getMyInfoUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得医生小组列表
    public static void tryGetDoctorGroupList(String token,
                                             String groupName,
                                             int nextID,
                                             int limit,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // UTF-8, because groupName is search text that may be Chinese. getDoctorGroupListUrl
        // returns the same endpoint that tryGetAllDoctorGroupList posts to, with these same four
        // fields.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupName", groupName));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getDoctorGroupListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得健康资讯
    public static void tryGetHealthyNews(String token,
                                         int nextID,
                                         int limit,
                                         TextHttpResponseHandler responseHandler,
                                         Context context) {
        // Paged news request carrying only token, nextID and limit, posted as UTF-8.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getHealthNewsUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得用户列表
    public static void tryGetResidentList(String token,
                                          int type,
                                          String xyType,
                                          String residentIDNum,
                                          String residentType,
                                          String contractStatus,
                                          int nextID,
                                          int limit,
                                          String sfimg,
                                          String sfxy,
                                          TextHttpResponseHandler responseHandler,
                                          Context context) {
        // The form is built step by step. Only the choice between xyType and type depends on
        // contractStatus; every other field is always present.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));

        // At most one of xyType and type is added, chosen by contractStatus: "1" sends xyType, any
        // other non-empty value sends type, and an empty or null contractStatus sends neither.
        // Example: contractStatus 0 with type 2 adds type=2 and leaves xyType out, while
        // contractStatus 1 adds xyType and leaves type out.
        if (!StringUtil.isEmpty(contractStatus)) {
            if (contractStatus.equals("1")) {
                params.add(new BasicNameValuePair("xyType", xyType));
            } else {
                params.add(new BasicNameValuePair("type", String.valueOf(type)));
            }
        }

        // The residentIDNum argument is sent under the key keyStr, not under a key named after the
        // argument.
        params.add(new BasicNameValuePair("keyStr", residentIDNum));
        params.add(new BasicNameValuePair("residentType", residentType));
        // contractStatus is sent even when empty or null, so the field appears in every request
        // whichever branch ran above.
        params.add(new BasicNameValuePair("contractStatus", contractStatus));

        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        params.add(new BasicNameValuePair("sfimg", sfimg));//0:不取0字节签名照片，1：取0字节签名照片

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getResidentListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得用户ID
    public static void tryGetResidentIDByIDNum(String token,
                                               String idNum,
                                               TextHttpResponseHandler responseHandler,
                                               Context context) {
        // Looks up a resident by ID-card number with a UTF-8 form. Its getter is getCardNumUrl,
        // not tryGetCardNumUrl; the latter builds the ID-card image recognition URL.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("idNum", idNum));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getCardNumUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得健康档案
    public static void tryGetResidentFileList(String token,
                                              String keyStr,
                                              int nextID,
                                              int limit,
                                              TextHttpResponseHandler responseHandler,
                                              Context context) {
        // Shares its endpoint with tryGetResidentInterviewList, but this request leaves out
        // residentType.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("keyStr", keyStr));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getResidentFileListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得随访记录
    public static void tryGetResidentInterviewList(String token,
                                                   String residentType,
                                                   String keyStr,
                                                   int nextID,
                                                   int limit,
                                                   TextHttpResponseHandler responseHandler,
                                                   Context context) {
        // Differs from tryGetResidentFileList only by the residentType field. Both getters return
        // the same mQueryPersonalRecordList path.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentType", residentType));
        params.add(new BasicNameValuePair("keyStr", keyStr));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getResidentInterviewListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得用户基本信息
    public static void tryGetResidentDetailList(String token,
                                                String residentID,
                                                TextHttpResponseHandler responseHandler,
                                                Context context) {
        // Latin-1 form of token and residentID sent to the older basic-record endpoint.
        // tryGetResidentDetail posts to the _V0926 variant and adds groupID.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getResidentDetailUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得用户基本信息（按小组）
    public static void tryGetResidentDetail(String token,
                                            String groupID,
                                            String residentID,
                                            TextHttpResponseHandler responseHandler,
                                            Context context) {
        // Adds groupID ahead of residentID and targets getResidentDetailNewUrl rather than
        // getResidentDetailUrl.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupID", groupID));
        params.add(new BasicNameValuePair("residentID", residentID));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getResidentDetailNewUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得健康生成树数量
    public static void tryGetHealthyTreeCountList(String token,
                                                  String residentID,
                                                  TextHttpResponseHandler responseHandler,
                                                  Context context) {
        // Count request for the health tree. tryGetHealthyTreeDetailList fetches the detail data
        // with an added itemType field.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getHealthTreeUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获得健康生成树的详细信息
    public static void tryGetHealthyTreeDetailList(String token,
                                                   String residentID,
                                                   String itemType,
                                                   TextHttpResponseHandler responseHandler,
                                                   Context context) {
        // itemType is forwarded as given, alongside token and residentID, in a Latin-1 form.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("itemType", itemType));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getHealthTreeDetailUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取患者随访详情
    public static void tryGetInterviewDetailList(String token,
                                                 String residentID,
                                                 String itemType,
                                                 String doctorName,
                                                 TextHttpResponseHandler responseHandler,
                                                 Context context) {
        // The itemType argument is sent under the key residentType. doctorName is text, so the
        // form is UTF-8.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("residentType", itemType));
        params.add(new BasicNameValuePair("doctorName", doctorName));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetInterviewDetailUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取工作量信息
    public static void tryGetUserWorkloadInfoList(String token,
                                                  String startTime,
                                                  String endTime,
                                                  TextHttpResponseHandler responseHandler,
                                                  Context context) {
        // startTime and endTime are forwarded as strings in whatever format the caller built.
        // Nothing here parses, checks or orders them.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("startTime", startTime));
        params.add(new BasicNameValuePair("endTime", endTime));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getGetUserWorkloadInfoUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }

    }

    //上传认证信息
    public static void tryUpLoadReviewedDoctorInfo(String token,
                                                   String doctorname,
                                                   String sex,
                                                   String idNum,
                                                   String doctorGroup,
                                                   File idCardPhoto,//执业资格证照
                                                   File doctorPhoto,
                                                   File idPhoto,
                                                   String phoneNum,//手机号码
                                                   String verificationCode,//验证码
                                                   String type, String des,
                                                   String title,
                                                   String departMent,
                                                   String role,
                                                   TextHttpResponseHandler responseHandler,
                                                   Context context) {
        // Putting a File into RequestParams makes the body multipart. put throws
        // FileNotFoundException when a File is null or does not exist, and then nothing is sent.
        // All three files are required here, unlike tryUpdateSignPhoto, which skips null photos.
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("name", doctorname);
            params.put("sex", sex);
            params.put("idNum", idNum);
            params.put("doctorGroup", doctorGroup);
            params.put("certificate", idCardPhoto);//执业资格证照
            params.put("photo", idPhoto);
            params.put("idPhoto", doctorPhoto);
            params.put("phoneNum", phoneNum);
            params.put("verificationCode", verificationCode);
            params.put("type", type);
            params.put("description", des);
            params.put("title", title);
            params.put("department", departMent);
            params.put("role", role);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // sendFailureMessage delivers the failure through the handler's normal message path.
            // onFailure therefore runs as it would for a network error, with status 0, no headers,
            // no body and the exception. The return then stops the upload.
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        // This AsyncHttpClientUtil.post overload takes RequestParams and no context, unlike the
        // form-entity calls.
        AsyncHttpClientUtil.post(getAsyncHttpClient(context), getUpLoadReviewedInfoUrl(), params, responseHandler);
    }

    //获取首页banner
    public static void tryGeIndexBanner(String token,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // Token-only Latin-1 form sent to the home-page banner endpoint. Its getter,
        // tryGeIndexBannerUrl, uses the same spelling as this method.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGeIndexBannerUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取首页统计信息
    public static void tryGetIndexData(String token,
                                       TextHttpResponseHandler responseHandler,
                                       Context context) {
        // Token-only request to the home-page statistics endpoint. tryGetMainPageData posts to a
        // separate main-page endpoint.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getIndexDataUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取服务包服务项列表
    public static void tryGetServicePackList(String token,
                                             String residentID,
                                             String yszid,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // The yszid argument is sent under the key yszId, with a capital I, together with token
        // and residentID.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("yszId", yszid));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getServicePackListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //用户服务包添加
    public static void tryGetServicePackAddList(String token,
                                                String xzCode,
                                                String jgCode,
                                                String jgPath,
                                                String type,
                                                TextHttpResponseHandler responseHandler,
                                                Context context) {
        // All five fields are sent as given, even when empty. Because the form is ISO-8859-1, the
        // code and path values must be Latin-1 strings to encode faithfully.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("xzCode", xzCode));//行政代码
        params.add(new BasicNameValuePair("jgCode", jgCode));//机构代码
        params.add(new BasicNameValuePair("jgPath", jgPath));//机构路径
        params.add(new BasicNameValuePair("type", type));//结果集类型：1包含机构，2不包含机构

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getServicePackListAddUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取服务包服务项详细信息（弹出框）
    public static void tryGetServicePackDetailList(String token,
                                                   String packageID,
                                                   String residentID,
                                                   String yszid,
                                                   TextHttpResponseHandler responseHandler,
                                                   Context context) {
        // Adds packageID before residentID and sends yszid under yszId, as tryGetServicePackList
        // does.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("packageID", packageID));//服务包id
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("yszId", yszid));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getServicePackDetailListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //用户服务包详情添加
    public static void tryGetServicePackDetailAddList(String token,
                                                      String packageID,
                                                      TextHttpResponseHandler responseHandler,
                                                      Context context) {
        // Sends only token and packageID. getServicePackDetailAddListUrl points at mGetSPDetails,
        // not at the order-detail endpoint that tryGetServicePackDetailList uses.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("packageID", packageID));//服务项包id
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getServicePackDetailAddListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //提交购买服务包
    public static void tryGetSubmitBuyPack(String token,
                                           String packageID,
                                           String residentID,
                                           String groupID,
                                           String qyxyid,
                                           TextHttpResponseHandler responseHandler,
                                           Context context) {
        // Posts a purchase as UTF-8. Package, resident, group and qyxyid are forwarded as given,
        // with no local checks.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("packageID", packageID));//服务项包id
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("groupID", groupID));//小组id
        params.add(new BasicNameValuePair("qyxyid", qyxyid));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getSubmitBuyPackUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //变更服务包
    public static void tryUpdatePackage(String token,
                                        String delPackageID,
                                        String addPackageID,
                                        String residentID,
                                        String groupID,
                                        String qyxyid,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // Replaces one package with another in a single request, so delPackageID and addPackageID
        // arrive together rather than as a delete call followed by an add call. Uses the timeout
        // overload.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("delPackageID", delPackageID));//要删除的服务包id
        params.add(new BasicNameValuePair("addPackageID", addPackageID));//要添加的服务包id
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("groupID", groupID));//小组id
        params.add(new BasicNameValuePair("qyxyid", qyxyid));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context, 30 * 1000), getUpdatePackageUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String getUpdatePackageUrl() {
        // Declared next to its only caller, tryUpdatePackage. Like the other getters, it follows
        // the doctor base and so the test-account switch.
        return getDoctorBaseUrl() + "mServicePackage/mUpdateSPOrder.htm";
    }

    public static void startPostJPushID(String token,
                                        String registrationId,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // Registers the push registration ID with the doctor server under the key registrationID,
        // together with the token, in a Latin-1 form.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("registrationID", registrationId));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getSyncJPushIdUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取用户信息
    public static void tyeGetUserInfoByUid(String userId,
                                           TextHttpResponseHandler responseHandler,
                                           Context context) {
        // Routing depends on the ID text. A userId containing personal goes to the personal-side
        // base; any other goes to the doctor-side base. Example: personal123 is sent to the
        // personal server, 456 to the doctor server. userId must not be null: String.valueOf turns
        // null into the text null, but userId.contains then throws NullPointerException.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        try {
            //含personal的是居民
            if (userId.contains("personal")) {
                AsyncHttpClientUtil.post(getAsyncHttpClient(context), getPersonalUserInfoByUidUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
            } else {
                AsyncHttpClientUtil.post(getAsyncHttpClient(context), getDoctorUserInfoByUidUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
            }
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //【获取群组信息】
    public static void tyeGetGroupInfoByGid(String groupId,
                                            TextHttpResponseHandler responseHandler,
                                            Context context) {
        // Group info always comes from the personal-side base. The ID is sent as a one-field UTF-8
        // form.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("groupId", String.valueOf(groupId)));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getGroupInfoByGidUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String getLoginBaseUrl() {
        // Login endpoint, used only by startPostLoginRequest.
        return getDoctorBaseUrl() + "mUser/mUserLogin.htm";
    }

    private static String getGetBackPwdOrResetPwdUrl() {
        // Shared recover-or-reset endpoint, used by tryGetBackPwdOrResetPwd.
        return getDoctorBaseUrl() + "mUser/mGetBackPwdOrResetPwd.htm";
    }

    private static String getUpLoadReviewedInfoUrl() {
        // Multipart target for tryUpLoadReviewedDoctorInfo.
        return getDoctorBaseUrl() + "mUser/mUpLoadReviewedInfo.htm";
    }

    //医生签约居民
    private static String getUpLoadSignResidentUrl() {
        // Target of the multipart tryUpLoadSignResident. getContractedResidentsUrl is the _V0926
        // form-encoded counterpart.
        return getDoctorBaseUrl() + "mUser/mContractedResidents.htm";
    }

    /* 获取融云token  */
    public static void getRongToken(TextHttpResponseHandler responseHandler,
                                    Context context) {
        // The URL is built inline rather than by a getter, so it still follows getDoctorBaseUrl at
        // call time, including the test-account switch.
        String url = getDoctorBaseUrl() + "mVendor/mGetRongToken.htm";
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        // The form field named token carries the user oid from preferences, not the session token,
        // which still travels in the header. String.valueOf turns a null oid into the text null
        // rather than failing.
        String oid = PreferenceUtils.getUserOidFromPreference(context);
        params.add(new BasicNameValuePair("token", String.valueOf(oid)));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), url, context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }


    private static String getVerificationCodeByphoneNumUrl() {
        // Endpoint for tryGetVerificationCodeByphoneNum, under the mUser group like most
        // doctor-side paths.
        return getDoctorBaseUrl() + "mUser/mVerificationCode.htm";
    }

    private static String getAlarmListUrl() {
        // Paged alarm list endpoint used by tryGetAlarmList.
        return getDoctorBaseUrl() + "mUser/mGetAbnormalAlarmInfoList.htm";
    }

    //异常指标
    private static String getAlarmTempleListUrl() {
        // Alarm template list endpoint used by tryGetAlarmTempleList. Note that the path spells
        // Templet.
        return getDoctorBaseUrl() + "mUser/mGetAbnormalAlarmTempletList.htm";
    }

    //发送干预信息
    private static String getSendmInterveneMsg() {
        // Endpoint used by trySendInterveneMsg, the one caller that also picks the timeout
        // overload.
        return getDoctorBaseUrl() + "mUser/mSendInterveneMsg.htm";
    }

    private static String getDoctorGroupListUrl() {
        // Returns the same path as tryGetAllDoctorGroupListUrl, so both group-list calls reach one
        // endpoint.
        return getDoctorBaseUrl() + "mUser/mGetDoctorGroupList.htm";
    }

    private static String getResidentListUrl() {
        // _V0926 resident list endpoint used by tryGetResidentList.
        return getDoctorBaseUrl() + "mUser/mQueryPersonalList_V0926.htm";
    }

    private static String getCardNumUrl() {
        // Resident ID lookup by ID-card number, used by tryGetResidentIDByIDNum.
        return getDoctorBaseUrl() + "mUser/mGetResidentIDByIDNum.htm";
    }

    private static String getResidentFileListUrl() {
        // Same path as getResidentInterviewListUrl. The two callers differ only in their form
        // fields.
        return getDoctorBaseUrl() + "mUser/mQueryPersonalRecordList.htm";
    }

    private static String getResidentInterviewListUrl() {
        // Same path as getResidentFileListUrl. tryGetResidentInterviewList additionally sends
        // residentType.
        return getDoctorBaseUrl() + "mUser/mQueryPersonalRecordList.htm";
    }


    private static String tryGetInterviewDetailUrl() {
        // Follow-up list endpoint used by tryGetInterviewDetailList.
        return getDoctorBaseUrl() + "mUser/mQueryPersonalFollowUpList.htm";
    }

    //首页banners  tryGeIndexBanner
    private static String tryGeIndexBannerUrl() {
        // Banner endpoint used by tryGeIndexBanner.
        return getDoctorBaseUrl() + "mUser/mGetIndexBanner.htm";
    }

    //获取首页统计信息
    private static String getIndexDataUrl() {
        // Statistics endpoint used by tryGetIndexData.
        return getDoctorBaseUrl() + "mUser/mGetIndexData.htm";
    }

    private static String getServicePackListUrl() {
        // _V1019 order-list endpoint, under mServicePackage rather than mUser.
        return getDoctorBaseUrl() + "mServicePackage/mGetSPOrderInfoList_V1019.htm";
    }

    private static String getServicePackListAddUrl() {
        // Package catalogue endpoint used by tryGetServicePackAddList.
        return getDoctorBaseUrl() + "mServicePackage/mGetSPList.htm";
    }

    private static String getServicePackDetailListUrl() {
        // _V1019 order-detail endpoint used by tryGetServicePackDetailList.
        return getDoctorBaseUrl() + "mServicePackage/mGetSPOrderInfoDetails_V1019.htm";
    }

    private static String getServicePackDetailAddListUrl() {
        // Package details endpoint with no version suffix, used by tryGetServicePackDetailAddList.
        return getDoctorBaseUrl() + "mServicePackage/mGetSPDetails.htm";
    }

    private static String getSubmitBuyPackUrl() {
        // Order creation endpoint used by tryGetSubmitBuyPack.
        return getDoctorBaseUrl() + "mServicePackage/mAddSPOrder.htm";
    }

    private static String getSyncJPushIdUrl() {
        // Push ID sync endpoint under mVendor, the same group as the Rong token endpoint built
        // inline in getRongToken.
        return getDoctorBaseUrl() + "mVendor/mSyncJpushId.htm";
    }

    //【获取医生用户信息】
    private static String getDoctorUserInfoByUidUrl() {
        // Doctor-side branch of tyeGetUserInfoByUid, taken when the ID does not contain personal.
        return getDoctorBaseUrl() + "mVendor/mGetRongUserInfo.htm";
    }

    //获取用户基本信息
    public static String getResidentDetailUrl() {
        // Public getter for the older basic-record endpoint, used by tryGetResidentDetailList.
        return getDoctorBaseUrl() + "mUser/mGetBasicPersonalRecord.htm";
    }

    public static String getResidentDetailNewUrl() {
        // _V0926 basic-record endpoint used by tryGetResidentDetail.
        return getDoctorBaseUrl() + "mUser/mGetBasicPersonalRecord_V0926.htm";
    }

    //获取健康树数量
    public static String getHealthTreeUrl() {
        // Health tree count endpoint used by tryGetHealthyTreeCountList.
        return getDoctorBaseUrl() + "mUser/mGetHealthTreeData.htm";
    }

    //获取健康树的详细信息
    public static String getHealthTreeDetailUrl() {
        // Health tree tag-data endpoint used by tryGetHealthyTreeDetailList.
        return getDoctorBaseUrl() + "mUser/mGetHealthTreeUserTagData.htm";
    }

    //健康资讯列表
    public static String getHealthNewsUrl() {
        // Health education list endpoint used by tryGetHealthyNews.
        return getDoctorBaseUrl() + "mUser/mGetHealthEducationListByOid.htm";
    }

    //修改密码
    public static String getChangPwdUrl() {
        // Password change endpoint used by tryChangePwd, distinct from the recover-or-reset
        // endpoint.
        return getDoctorBaseUrl() + "mUser/mModifyPwd.htm";
    }

    //获取个人信息
    public static String getMyInfoUrl() {
        // _V0926 profile endpoint used by tryGetMyInfo.
        return getDoctorBaseUrl() + "mUser/mGetMyInfo_V0926.htm";
    }

    //获取工作量信息
    public static String getGetUserWorkloadInfoUrl() {
        // Workload endpoint used by tryGetUserWorkloadInfoList.
        return getDoctorBaseUrl() + "mUser/mGetUserWorkloadInfo.htm";
    }

    //查询预警个数接口
    public static String getAlarmCountUrl() {
        // Alarm count endpoint used by tryGetAlarmCount.
        return getDoctorBaseUrl() + "mUser/mGetAlarmCountByOidAndResidentID.htm";
    }

    //个人融云用户信息
    private static String getPersonalUserInfoByUidUrl() {
        // Personal-side branch of tyeGetUserInfoByUid. Its path ends in .do, unlike the .htm
        // doctor-side paths.
        return getPersonalBaseUrl() + "api/jnHealthUser/getPersonalRongUserInfo.do";
    }

    //【获取群组信息】
    private static String getGroupInfoByGidUrl() {
        // Personal-side group endpoint with a _V2 suffix, used by tyeGetGroupInfoByGid.
        return getPersonalBaseUrl() + "group/groupInfo_V2.do";
    }

    //通过身份证号获取网上用户ID
    public static void tryGetPersonalUserId(String idNum,
                                            TextHttpResponseHandler responseHandler,
                                            Context context) {
        // The ID-card number is the only field, and ISO-8859-1 covers the digits and Latin letters
        // it holds. The target is on the personal-side base.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("idNum", idNum));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getPersonalUserIDByIdNumUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String getPersonalUserIDByIdNumUrl() {
        // Personal-side lookup by ID number, used by tryGetPersonalUserId.
        return getPersonalBaseUrl() + "api/jnHealthUser/getPersonalUserIDByIdNum.do";
    }


    //【通过网上患者获取档案】
    public static void tyeGetPersonHealthyManageInfoByUserId(String idNum,
                                                             TextHttpResponseHandler responseHandler,
                                                             Context context) {
        // Same single idNum field as tryGetPersonalUserId, but UTF-8, posted to the personal-side
        // health record list endpoint.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("idNum", idNum));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getPersonHealthyManageInfoByUserIdUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }


    private static String getPersonHealthyManageInfoByUserIdUrl() {
        return getPersonalBaseUrl() + "api/jnHealthUser/getHealthRecordListByIDNum.do";
    }

    //获取我的服务团队列表接口
    public static void tryGetMyDoctorGroupList(String token,
                                               String type,
                                               TextHttpResponseHandler responseHandler,
                                               Context context) {
        // Sends only token and type, in Latin-1. type is forwarded as given.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("type", type));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetMyDoctorGroupListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetMyDoctorGroupListUrl() {
        // _V0926 endpoint listing the caller's own teams.
        return getDoctorBaseUrl() + "mUser/mGetMyDoctorGroupList_V0926.htm";
    }

    //获取服务团队列表接口
    public static void tryGetAllDoctorGroupList(String token,
                                                String groupName,
                                                int nextID,
                                                int limit,
                                                TextHttpResponseHandler responseHandler,
                                                Context context) {
        // Sends the same fields to the same endpoint as tryGetDoctorGroupList, so the two methods
        // produce identical requests.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupName", groupName));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetAllDoctorGroupListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetAllDoctorGroupListUrl() {
        // Same path as getDoctorGroupListUrl.
        return getDoctorBaseUrl() + "mUser/mGetDoctorGroupList.htm";
    }

    //加入服务团队
    public static void tryGetAddDoctorGroup(String token,
                                            String groupID,
                                            String type,
                                            TextHttpResponseHandler responseHandler,
                                            Context context) {
        // Join request sending token, groupID and type as a Latin-1 form.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupID", groupID));
        params.add(new BasicNameValuePair("type", type));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetAddDoctorGroupUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetAddDoctorGroupUrl() {
        // Join endpoint used by tryGetAddDoctorGroup.
        return getDoctorBaseUrl() + "mUser/mJoinDoctor.htm";
    }


    //放弃团队
    public static void tryDeleteYsz(String token,
                                    String groupID,
                                    String type,
                                    TextHttpResponseHandler responseHandler,
                                    Context context) {
        // Quit request with the same three fields as tryGetAddDoctorGroup, sent to a _v0926
        // endpoint written with a lowercase v.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupID", groupID));
        params.add(new BasicNameValuePair("type", type));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryDeleteYszUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryDeleteYszUrl() {
        // Quit endpoint used by tryDeleteYsz; it differs from the mGiveUpJoin endpoint used by
        // tryGetDeleteDoctorGroup.
        return getDoctorBaseUrl() + "mUser/mQuitYsz_v0926.htm";
    }

    //获取首页数据
    public static void tryGetMainPageData(String token,
                                          TextHttpResponseHandler responseHandler,
                                          Context context) {
        // Token-only request. This method shares its name with the URL getter below, and the
        // parameter list tells them apart.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));

        try {
            // The argument-free tryGetMainPageData() called here resolves to the String-returning
            // overload, not back into this method.
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetMainPageData(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetMainPageData() {
        // Main-page data endpoint.
        return getDoctorBaseUrl() + "mUser/mGetMainPageData.htm";
    }

    //获取排班信息
    public static void tryGetPaiBanMess(String token,
                                        String date,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // date is forwarded as a string in the caller's format, alongside the token.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("date", date));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetPaiBanMessUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetPaiBanMessUrl() {
        // Schedule endpoint used by tryGetPaiBanMess.
        return getDoctorBaseUrl() + "mUser/mGetPaiBanData.htm";
    }


    //请求服务包执行
    public static void tryGetServicePackPackmSPExecute(String token,
                                                       String id,
                                                       String residentID,
                                                       String packageID,
                                                       String packageItemID,
                                                       String yfwcs,
                                                       String yszId,
                                                       String address,
                                                       String content,
                                                       String zxsj,
                                                       TextHttpResponseHandler responseHandler,
                                                       Context context) {
        // Ten fields go into a list created with capacity 2; the ArrayList grows as needed, so
        // that number only sizes its first allocation. The form is UTF-8 because address and
        // content are free text.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("packageID", packageID));
        params.add(new BasicNameValuePair("packageItemID", packageItemID));
        params.add(new BasicNameValuePair("yfwcs", yfwcs));
        params.add(new BasicNameValuePair("yszId", yszId));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("zxsj", zxsj));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetServicePackPackmSPExecuteUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetServicePackPackmSPExecuteUrl() {
        // _V1019 execution endpoint used by tryGetServicePackPackmSPExecute.
        return getDoctorBaseUrl() + "mServicePackage/mSPExecute_V1019.htm";
    }

    //获取小组中的成员列表
    public static void tryGetGroupMemberList(String token,
                                             String type,
                                             String groupID,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // Sends type and groupID in a Latin-1 form, together with the token.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("groupID", groupID));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getGetGroupMemberListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    //获取小组中的成员列表
    public static String getGetGroupMemberListUrl() {
        // _V0926 group member list endpoint.
        return getDoctorBaseUrl() + "mUser/mGetGroupMemberList_V0926.htm";
    }


    //上传头像
    public static void tryUpLoadAvatar(String token,
                                       File AvatarPhoto,
                                       TextHttpResponseHandler responseHandler,
                                       Context context) {
        // Multipart avatar upload. A null or missing AvatarPhoto makes put throw
        // FileNotFoundException, which is reported through the handler, and nothing is sent.
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("photo", AvatarPhoto);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        AsyncHttpClientUtil.post(getAsyncHttpClient(context), getUpLoadAvatartUrl(), params, responseHandler);
    }

    public static String getUpLoadAvatartUrl() {
        // Avatar upload endpoint under mUser.
        return getDoctorBaseUrl() + "mUser/mUpLoadAvatar.htm";
    }

    //获取签约单信息
    public static void tryGetResidentSignFrom(String token,
                                              String signID,
                                              TextHttpResponseHandler responseHandler,
                                              Context context) {
        // Sends token and signID as a Latin-1 form.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("signID", signID));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetResidentSignFromUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetResidentSignFromUrl() {
        // Sign information endpoint used by tryGetResidentSignFrom.
        return getDoctorBaseUrl() + "mUser/mQuerySignInfo.htm";
    }

    //修改签约照片信息
    public static void tryUpdateSignPhoto(String token,
                                          String signID,
                                          String residentID,
                                          String groupID,
                                          File idPhoto,//身份证
                                          File protacolPhoto,//协议
                                          File signPhoto,//签约
                                          TextHttpResponseHandler responseHandler,
                                          Context context) {
        // Each photo is optional. Null Files are left out because put with a null File throws
        // FileNotFoundException, which would abort the whole request. Example: passing only
        // signPhoto sends token, signID, residentID and signPhoto.
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("signID", signID);
            params.put("residentID", residentID);
            if (idPhoto != null) {
                params.put("idCardPhoto", idPhoto);
            }
            if (protacolPhoto != null) {
                params.put("protocolPhoto", protacolPhoto);
            }
            if (signPhoto != null) {
                params.put("signPhoto", signPhoto);
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryUpdateSignPhotoUrl(), params, responseHandler);
    }


    public static String tryUpdateSignPhotoUrl() {
        // Sign photo upload endpoint under mUser, separate from the mfile upload paths.
        return getDoctorBaseUrl() + "mUser/mUpLoadSignPhoto.htm";
    }

    // 获取用户标签列表
    public static void tryLableResidentList(String token,
                                            TextHttpResponseHandler responseHandler,
                                            Context context) {
        // An empty form is posted, so the request identifies the caller only through the auth
        // headers from getAsyncHttpClient.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryLableResidentListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryLableResidentListUrl() {
        // Tag dictionary endpoint used by tryLableResidentList.
        return getDoctorBaseUrl() + "mUser/mGetTagsDict.htm";
    }

    //上传标签接口
    public static void tryUpLoadLable(String token,
                                      String mResidentID,
                                      String mTags,
                                      TextHttpResponseHandler responseHandler,
                                      Context context) {
        // mTags travels as a single string under the key tags, so any list of tags must already be
        // joined by the caller.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", mResidentID));
        params.add(new BasicNameValuePair("tags", mTags));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryUpLoadLableUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryUpLoadLableUrl() {
        // Tag update endpoint used by tryUpLoadLable.
        return getDoctorBaseUrl() + "mUser/mUpdateResidentTags.htm";
    }

    //健康检查查询记录

    /**
     * @param token
     * @param nextID
     * @param limit
     * @param responseHandler
     * @param context
     * @param type            血压 2,血糖 3,心电 4
     * @param startDate       血糖血压使用
     * @param endDate         血糖血压使用
     * @param keyStr
     */
    public static void trySearchRecordList(String token,
                                           String type,
                                           String startDate,
                                           String endDate,
                                           String keyStr,
                                           int nextID,
                                           int limit,
                                           TextHttpResponseHandler responseHandler,
                                           Context context) {
        // startDate and endDate are sent for every type, so callers whose type does not use them
        // still send both fields, possibly empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("startDate", startDate));
        params.add(new BasicNameValuePair("endDate", endDate));
        params.add(new BasicNameValuePair("keyStr", keyStr));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), trySearchRecordListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String trySearchRecordListUrl() {
        // Hospital records endpoint under bloodPressManage rather than mUser.
        return getDoctorBaseUrl() + "bloodPressManage/getHospitalRecords.htm";
    }

    //获取血压详细记录列表接口
    public static void trySearchBPRecordList(String token,
                                             int nextID,
                                             int limit,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // Paged blood-pressure request with no filter beyond the token.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), trySearchBPRecordListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String trySearchBPRecordListUrl() {
        // Blood pressure records endpoint used by trySearchBPRecordList.
        return getDoctorBaseUrl() + "bloodPressManage/getBloodPressureRecords.htm";
    }

    // 获取签约方信息
    public static void tryGetSignPartyInfo(String token,
                                           String groupID,
                                           String mResidentID,
                                           TextHttpResponseHandler responseHandler,
                                           Context context) {
        // Sends groupID and the resident ID as UTF-8; mResidentID goes under the key residentID.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupID", groupID));
        params.add(new BasicNameValuePair("residentID", mResidentID));


        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetSignPartyInfoUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetSignPartyInfoUrl() {
        // Signing party endpoint used by tryGetSignPartyInfo.
        return getDoctorBaseUrl() + "mUser/mGetSignPartyInfo.htm";
    }


    //签约居民
    public static void tryContractedResidents(String token,
                                              String residentID,
                                              String groupID,
                                              String groupName,
                                              String doctorList,
                                              String packageList,
                                              String protocolType,
                                              String partA,
                                              String partB,
                                              String homeTel,
                                              String address,
                                              String idNum,
                                              String mobile,
                                              String other,
                                              String startDate,
                                              String endDate,
                                              String tags,
                                              String partASign,
                                              String partBPhoto,
                                              String jgSfEj,//是否为二级机构
                                              String qyid, String qyType, String sex, String age, String fwbfy, String jmybkh, String zdjg, String parbavatar,
                                              TextHttpResponseHandler responseHandler,
                                              Context context) {
        // Twenty-eight fields go in one UTF-8 form. Several arguments use different keys: qyid as
        // lsxyid, qyType as type, sex as xingbie, partBPhoto as partBPhotoPath and parbavatar as
        // partBAvatarPhotoPath. Photos are passed as strings here, unlike the multipart file
        // upload in tryUpLoadSignResident.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("groupID", groupID));
        params.add(new BasicNameValuePair("groupName", groupName));
        params.add(new BasicNameValuePair("doctorList", doctorList));
        params.add(new BasicNameValuePair("packageList", packageList));
        params.add(new BasicNameValuePair("protocolType", protocolType));
        params.add(new BasicNameValuePair("partA", partA));
        params.add(new BasicNameValuePair("partB", partB));
        params.add(new BasicNameValuePair("homeTel", homeTel));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("idNum", idNum));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("other", other));
        params.add(new BasicNameValuePair("startDate", startDate));
        params.add(new BasicNameValuePair("endDate", endDate));
        params.add(new BasicNameValuePair("tags", tags));
        params.add(new BasicNameValuePair("partASign", partASign));
        params.add(new BasicNameValuePair("partBPhotoPath", partBPhoto));
        params.add(new BasicNameValuePair("jgSfEj", jgSfEj));
        //临时协议id
        params.add(new BasicNameValuePair("lsxyid", qyid));
        params.add(new BasicNameValuePair("type", qyType));
        params.add(new BasicNameValuePair("xingbie", sex));
        params.add(new BasicNameValuePair("age", age));
        params.add(new BasicNameValuePair("fwbfy", fwbfy));
        params.add(new BasicNameValuePair("jmybkh", jmybkh));
        params.add(new BasicNameValuePair("zdjg", zdjg));
        params.add(new BasicNameValuePair("partBAvatarPhotoPath", parbavatar));


        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getContractedResidentsUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String getContractedResidentsUrl() {
        // _V0926 form-encoded signing endpoint. getUpLoadSignResidentUrl is the multipart variant.
        return getDoctorBaseUrl() + "mUser/mContractedResidents_V0926.htm";
    }

    //根据用户号获取身份证信息
    public static void tryGetPersonalIDNumByID(String token,
                                               String personalId,
                                               TextHttpResponseHandler responseHandler,
                                               Context context) {
        // Sends personalId under the same key, with UTF-8.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("personalId", personalId));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetPersonalIDNumByIDUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetPersonalIDNumByIDUrl() {
        // The only endpoint under mPersonalUser in this class.
        return getDoctorBaseUrl() + "mPersonalUser/mGetPersonalIDNumByID.htm";
    }

    //修改个人信息_文字
    public static void tryGetModifyMyInfo_Wz(
            String token,
            String doctorName,
            String sex,
            String idNum,
            String department,//科室
            String title,//职称
            String description,
            String userTel,
            String role,
            TextHttpResponseHandler responseHandler,
            Context context) {
        // Text-only RequestParams. put with String values throws no checked exception, so no try
        // block is needed, and with no File the body is form-encoded in UTF-8 rather than
        // multipart. doctorName is sent under userName.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("userName", doctorName);
        params.put("sex", sex);
        params.put("idNum", idNum);
        params.put("department", department);//科室
        params.put("title", title);//职称
        params.put("description", description);//描述
        params.put("userTel", userTel);
        params.put("role", role);
        AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetModifyMyInfoWzUrl(), params, responseHandler);
    }

    public static String tryGetModifyMyInfoWzUrl() {
        // Endpoint for text edits of the profile; tryGetModifyMyInfo_Tp sends the photo edits.
        return getDoctorBaseUrl() + "mUser/mModifyMyInfo_Wz.htm";
    }

    //修改个人信息图片
    public static void tryGetModifyMyInfo_Tp(String token,
                                             File certificateFile,//执业资格证照
                                             File photoFile,
                                             File idPhotoFile,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {

//        photo:职务照片
//        certificate:执业证书
//        idPhoto:身份证照片
        RequestParams params = new RequestParams();
        // Every photo is optional, and only non-null Files are added, because put rejects a null
        // File with FileNotFoundException. With all three null, the request carries only the
        // token.
        try {
            params.put("token", token);
            if (certificateFile != null) {
                params.put("certificate", certificateFile);
            }
            if (photoFile != null) {
                params.put("photo", photoFile);
            }
            if (idPhotoFile != null) {
                params.put("idPhoto", idPhotoFile);
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetModifyMyInfoTpUrl(), params, responseHandler);
    }

    public static String tryGetModifyMyInfoTpUrl() {
        // Photo edit endpoint used by tryGetModifyMyInfo_Tp.
        return getDoctorBaseUrl() + "mUser/mModifyMyInfo_Tp.htm";
    }

    //删除某一服务团队
    public static void tryGetDeleteDoctorGroup(String token,
                                               String groupID,
                                               String type,
                                               TextHttpResponseHandler responseHandler,
                                               Context context) {
        // Sends groupID and type in Latin-1 to mGiveUpJoin. tryDeleteYsz sends the same fields to
        // a different endpoint.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("groupID", groupID));//分组id
        params.add(new BasicNameValuePair("type", type));//团队主体类型

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetDeleteDoctorGroupUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetDeleteDoctorGroupUrl() {
        // Give-up-join endpoint used by tryGetDeleteDoctorGroup.
        return getDoctorBaseUrl() + "mUser/mGiveUpJoin.htm";
    }

    //删除不符合条件的预警信息
    public static void tryDeleteAlarmInfoByID(
            String token,
            String alarmId,
            TextHttpResponseHandler responseHandler,
            Context context) {
        // Sends token and alarmId as a UTF-8 form.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("alarmId", alarmId));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getDeleteAlarmInfoByIDURL(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String getDeleteAlarmInfoByIDURL() {
        // Alarm deletion endpoint used by tryDeleteAlarmInfoByID.
        return getDoctorBaseUrl() + "mUser/mDeleteAlarmInfoByID.htm";
    }

    //提交签约单
    public static void tryUpLoadSignResident(String token,
                                             String residentID,
                                             File idCardPhoto,
                                             File protocolPhoto,
                                             String packageList,
                                             String groupId,
                                             String tags,
                                             String jgsfej,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // Both photo Files are put without null checks. A null or missing file therefore fails the
        // whole submit with FileNotFoundException, reported to the handler.
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("residentID", residentID);
            params.put("idCardPhoto", idCardPhoto);
            params.put("protocolPhoto", protocolPhoto);
            params.put("packageList", packageList);
            params.put("groupID", groupId);
            params.put("tags", tags);
            params.put("jgSfEj", jgsfej);

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        // Posts to mContractedResidents, the version without a suffix.
        AsyncHttpClientUtil.post(getAsyncHttpClient(context), getUpLoadSignResidentUrl(), params, responseHandler);
    }


    //删除某一购买服务包
    public static void tryGetDeletePack(String token,
                                        String packageID,
                                        String residentID,
                                        String groupID,

                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // Sends the four identifiers as a UTF-8 form.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("packageID", packageID));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("groupID", groupID));//团队id

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), GetDeletePackUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String GetDeletePackUrl() {
        // Order deletion endpoint under mServicePackage.
        return getDoctorBaseUrl() + "mServicePackage/mDeleteSPOrder.htm";
    }

    //判断当前身份是否能够进行操作
    public static void tryIsCanContracted(String token,//签约方   验证签约方是否能够进行当前操作
                                          String residentID,
                                          String jgSfEj,//当前签约方是否为二级机构

                                          TextHttpResponseHandler responseHandler,
                                          Context context) {
        // UTF-8 form; jgSfEj is forwarded as given with no local check.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("jgSfEj", jgSfEj));//当前签约方是否为二级机构
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryIsCanContractedURL(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryIsCanContractedURL() {
        // Contract eligibility endpoint used by tryIsCanContracted.
        return getDoctorBaseUrl() + "mUser/mIsCanContract.htm";
    }

    //身份证识别
    public static void tryGetCardNum(String token,
                                     File image,
                                     String side,
                                     String idUrl,
                                     TextHttpResponseHandler responseHandler,
                                     Context context) {
        // Image recognition upload. Its base comes from idUrl rather than from getDoctorBaseUrl,
        // so neither isTestAccount nor ihealth.server affects it. Uses the timeout overload.
        RequestParams params = new RequestParams();
        try {
            params.put("token", token);
            params.put("image", image);//图片文件
            params.put("side", side);

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        AsyncHttpClientUtil.post(getAsyncHttpClient(context,30*1000), tryGetCardNumUrl(idUrl), params, responseHandler);
    }

    private static String tryGetCardNumUrl(String idUrl) {
        // The path is appended with no separator, so idUrl must end in a slash. Example: an idUrl
        // ending in /api/ yields /api/idcard/idcard/getInfo.htm.
        return idUrl + "idcard/idcard/getInfo.htm";
    }

    //编辑业务资料接口
    public static void tryUpDataResidentInfo(String token,
                                             String mPartB,
                                             String mHomeTel,
                                             String mAddress,
                                             String mIdNum,
                                             String mMobile,
                                             String mResidentID,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // The token value is sent twice, once as token and once as updateid.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", mResidentID));
        params.add(new BasicNameValuePair("partB", mPartB));//居民姓名
        params.add(new BasicNameValuePair("homeTel", mHomeTel));//家庭电话
        params.add(new BasicNameValuePair("address", mAddress));//居住地址
        params.add(new BasicNameValuePair("idNum", mIdNum));//身份证号
        params.add(new BasicNameValuePair("mobile", mMobile));//本人电话
        params.add(new BasicNameValuePair("updateid", token));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryUpDataResidentInfoURL(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryUpDataResidentInfoURL() {
        // Resident basic-info update endpoint used by tryUpDataResidentInfo.
        return getDoctorBaseUrl() + "mUser/mModifyTblgrjbxxb.htm";
    }


    //获取评价列表
    public static void tryGetMyEvaluationList(String token,
                                              int nextID,
                                              int limit,
                                              TextHttpResponseHandler responseHandler,
                                              Context context) {
        // Paged evaluation list with token, nextID and limit, sent as UTF-8.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetMyEvaluationListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetMyEvaluationListUrl() {
        // Evaluation list endpoint.
        return getDoctorBaseUrl() + "mUser/mGetEvaluateList.htm";
    }

    //上传签约单乙方图片
    public static void tryUpSignPhoto(String userToken,
                                      String residentID,
                                      File partBSign,
                                      TextHttpResponseHandler responseHandler,
                                      Context context) {
        // partBSign is a required File; a missing file reports failure to the handler and sends
        // nothing. Posted with the timeout overload.
        RequestParams params = new RequestParams();
        try {
            params.put("token", userToken);
            params.put("residentID", residentID);
            params.put("partBSign", partBSign);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        AsyncHttpClientUtil.post(getAsyncHttpClient(context, 30 * 1000), getUpSignPhotoUrl(), params, responseHandler);
    }

    public static String getUpSignPhotoUrl() {
        // Upload endpoint under mfile, the same group as getIDCardPhotoUrl.
        return getDoctorBaseUrl() + "mfile/uploadSignPhoto.htm";
    }


//获取执行记录和历史记录
//token	医生id
//residentID	居民用户号
//dgmxid	合同明细ID

    public static void tryGetServiceHistoryRecordList(String token,
                                                      String residentID,
                                                      String dgmxid,
                                                      TextHttpResponseHandler responseHandler,
                                                      Context context) {
        // Sends three identifiers as UTF-8; dgmxid is forwarded unchanged.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        params.add(new BasicNameValuePair("dgmxid", dgmxid));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetServiceHistoryRecordListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetServiceHistoryRecordListUrl() {
        // Execution and history record endpoint under mServicePackage.
        return getDoctorBaseUrl() + "mServicePackage/mGetZxjlLsjl.htm";
    }


    //获取血压记录列表
    public static void tryGetGXYRecordList(String token,
                                           String keyStr,
                                           String date,
                                           int nextID,
                                           int limit,
                                           TextHttpResponseHandler responseHandler,
                                           Context context) {
        // Paged blood-pressure list filtered by keyStr and date, sent as UTF-8 because keyStr is
        // search text.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("keyStr", keyStr));
        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetGXYRecordListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetGXYRecordListUrl() {
        // Blood pressure list endpoint, paired with the blood sugar path in tryGetXtRecordListUrl.
        return getDoctorBaseUrl() + "bloodPressManage/mFindBloodPressuresByYsoid.htm";
    }

    //留言条数
    public static void tryGetLyTsCount(String token,
                                       String residentIDNum,
                                       TextHttpResponseHandler responseHandler,
                                       Context context) {
        // The token value fills both token and doctorID, and residentIDNum goes under idNum.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("doctorID", token));
        params.add(new BasicNameValuePair("idNum", residentIDNum));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), getLyTsCountUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String getLyTsCountUrl() {
        // Message count endpoint under mLyb.
        return getDoctorBaseUrl() + "mLyb/findLyTs.htm";
    }

    //判断是否能续约
    public static void tryIsCanRenewContract(String token,
                                             String residentID,
                                             String lsid,
                                             String yszid,
                                             String yszname,
                                             TextHttpResponseHandler responseHandler,
                                             Context context) {
        // lsid goes under lsxyid and yszname under yszName. The form is UTF-8 because the team
        // name is text.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        //        临时续约id
        params.add(new BasicNameValuePair("lsxyid", lsid));
//        服务团队id
        params.add(new BasicNameValuePair("yszid", yszid));
//        服务团队名称
        params.add(new BasicNameValuePair("yszName", yszname));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), gettryIsCanRenewContractUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String gettryIsCanRenewContractUrl() {
        // Renewal eligibility endpoint used by tryIsCanRenewContract.
        return getDoctorBaseUrl() + "mUser/mIsCanRenewContract.htm";
    }

    //获取某一用户的签约记录
    public static void tryGetSignRecord(String token,
                                        String residentID,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // Sends token and residentID as a Latin-1 form.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("residentID", residentID));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetSignRecordUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetSignRecordUrl() {
        // Sign record endpoint used by tryGetSignRecord.
        return getDoctorBaseUrl() + "mUser/mGetSignRecord.htm";
    }

    //    获取续签时间
    public static void tryGetRenewTime(String token,
                                       TextHttpResponseHandler responseHandler,
                                       Context context) {
        // Token-only Latin-1 request.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetRenewTimeUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetRenewTimeUrl() {
        // Renewal time endpoint used by tryGetRenewTime.
        return getDoctorBaseUrl() + "mUser/mGetRenewTime.htm";
    }

    //上传随访签字照片（Base64）
    public static void tryUpSfSignPhoto(String token,
                                        String grdabh,
                                        String sflx, String sfcs,
                                        String imageBase64,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // The image travels as a Base64 string inside a URL-encoded form rather than as multipart.
        // Base64 turns every 3 bytes into 4 characters, so a 3,000-byte image becomes 4,000
        // characters. Form encoding then escapes each +, / and = into three characters, enlarging
        // the body further.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("grdabh", grdabh));
        params.add(new BasicNameValuePair("sflx", sflx));
        params.add(new BasicNameValuePair("sfcs", sfcs));
        params.add(new BasicNameValuePair("imageBase64", imageBase64));
        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryUpSfSignPhotoUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryUpSfSignPhotoUrl() {
        // Built from getBaseUrlWithoutMysdapi, so the path sits beside mysdapi/ rather than under
        // it.
        return getBaseUrlWithoutMysdapi() + "file/mysdapi/uploadSxqzImage.htm";
    }

    /* 获取医生角色字典  */
    public static void tryGetDoctorRoleList(String token,
                                            TextHttpResponseHandler responseHandler,
                                            Context context) {
        // Empty form, like tryLableResidentList, so only the auth headers identify the caller.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetDoctorRoleListUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    public static String tryGetDoctorRoleListUrl() {
        // Role dictionary endpoint used by tryGetDoctorRoleList.
        return getDoctorBaseUrl() + "mUser/mGetDoctorRoledict.htm";
    }

    //获取医生预约信息
    public static void tryGetRoledict(String token,
                                      String residentID,
                                      TextHttpResponseHandler responseHandler,
                                      Context context) {
        // The token value is sent twice, as token and as oid.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("oid", token));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetRoledictUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetRoledictUrl() {
        String url = getDoctorBaseUrl() + "mUser/mGetRoledict.htm";
        return getDoctorBaseUrl() + "mUser/mGetYsyyxx.htm";
    }

    //预约提示
    public static void tryIsOrderTj(String token,
                                    String residentID,
                                    TextHttpResponseHandler responseHandler,
                                    Context context) {
        // The token value fills both token and oid, followed by residentID, in a Latin-1 form.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("oid", token));
        params.add(new BasicNameValuePair("residentID", residentID));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryIsOrderTjUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryIsOrderTjUrl() {
        // Endpoint used by tryIsOrderTj.
        return getDoctorBaseUrl() + "mUser/mTjyy.htm";
    }

    //预约记录
    public static void tryGetTjRecord(String token,
                                      String residentID,
                                      TextHttpResponseHandler responseHandler,
                                      Context context) {
        // Same three fields as tryIsOrderTj, sent to the booking record endpoint.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("oid", token));
        params.add(new BasicNameValuePair("residentID", residentID));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetTjRecordUrl(), context, new UrlEncodedFormEntity(params, HTTP.ISO_8859_1), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetTjRecordUrl() {
        // Booking record endpoint used by tryGetTjRecord.
        return getDoctorBaseUrl() + "mUser/mGetTjyyxx.htm";
    }

    // 取消预约
    public static void tryQxOrder(String token,
                                  String BookingOrderID,
                                  String PatientId,
                                  TextHttpResponseHandler responseHandler,
                                  Context context) {
        // BookingOrderID and PatientId keep their capitalised keys; the form is UTF-8.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("BookingOrderID", BookingOrderID));
        params.add(new BasicNameValuePair("PatientId", PatientId));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryQxOrderUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryQxOrderUrl() {
        // Booking cancel endpoint used by tryQxOrder.
        return getDoctorBaseUrl() + "mUser/mBookingCancel.htm";
    }

    //  预约记录
    public static void tryGetOrderJlList(String token,
                                         String grdabh,
                                         String time,
                                         String state,
                                         TextHttpResponseHandler responseHandler,
                                         Context context) {
        // The token value is also sent as ysid, and the state argument goes under the key type.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("ysid", token));
        params.add(new BasicNameValuePair("grdabh", grdabh));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("type", state));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetOrderJlListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetOrderJlListUrl() {
        // Book record endpoint used by tryGetOrderJlList.
        return getDoctorBaseUrl() + "mUser/mGetBookRecord.htm";
    }

    // 获取首次预约人信息
    public static void tryGetPatientId(String token,
                                       String PatientName,
                                       String IdCard,
                                       String IdCardType,
                                       String IdCardHolder,
                                       String PhoneNumber,
                                       String Address,
                                       String Gender,
                                       String Age,
                                       TextHttpResponseHandler responseHandler,
                                       Context context) {
        // Nine fields with capitalised keys matching the parameter names. UTF-8 because
        // PatientName and Address are text.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("PatientName", PatientName));
        params.add(new BasicNameValuePair("IdCard", IdCard));
        params.add(new BasicNameValuePair("IdCardType", IdCardType));
        params.add(new BasicNameValuePair("IdCardHolder", IdCardHolder));
        params.add(new BasicNameValuePair("PhoneNumber", PhoneNumber));
        params.add(new BasicNameValuePair("Address", Address));
        params.add(new BasicNameValuePair("Gender", Gender));
        params.add(new BasicNameValuePair("Age", Age));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetPatientIdUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetPatientIdUrl() {
        // Patient ID endpoint used by tryGetPatientId.
        return getDoctorBaseUrl() + "mUser/mGetPatientId.htm";
    }

    // 获取科室列表
    public static void tryGetDepartmentList(String token,
                                            String OperatorType,
                                            String ClinicType,
                                            String StartTime,
                                            String EndTime,
                                            TextHttpResponseHandler responseHandler,
                                            Context context) {
        // Sends OperatorType, ClinicType and the time range as UTF-8, all forwarded as given.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("OperatorType", OperatorType));
        params.add(new BasicNameValuePair("ClinicType", ClinicType));
        params.add(new BasicNameValuePair("StartTime", StartTime));
        params.add(new BasicNameValuePair("EndTime", EndTime));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetDepartmentListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetDepartmentListUrl() {
        // Department list endpoint used by tryGetDepartmentList.
        return getDoctorBaseUrl() + "mUser/mGetDepartmentList.htm";
    }

    //  获取医生排班列表
    public static void tryGetDoctorSchedulList(String token,
                                               String DeptId,
                                               String StartTime,
                                               String EndTime,
                                               TextHttpResponseHandler responseHandler,
                                               Context context) {
        // Sends DeptId and the time range as UTF-8, together with the token.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("DeptId", DeptId));
        params.add(new BasicNameValuePair("StartTime", StartTime));
        params.add(new BasicNameValuePair("EndTime", EndTime));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetDoctorSchedulListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetDoctorSchedulListUrl() {
        // Doctor schedule list endpoint used by tryGetDoctorSchedulList.
        return getDoctorBaseUrl() + "mUser/mGetDoctorSchedulList.htm";
    }

    //  获取可预约的号源列表
    public static void tryGetBookingSource(String token,
                                           String OperatorType,
                                           String SchedulId,
                                           TextHttpResponseHandler responseHandler,
                                           Context context) {
        // Sends OperatorType and SchedulId as UTF-8, together with the token.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("OperatorType", OperatorType));
        params.add(new BasicNameValuePair("SchedulId", SchedulId));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetBookingSourceUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryGetBookingSourceUrl() {
        // Booking source endpoint used by tryGetBookingSource.
        return getDoctorBaseUrl() + "mUser/mGetBookingSource.htm";
    }

    // 确认预约
    public static void tryBookingConfirm(String token,
                                         String VisitTimeId,
                                         String PatientID,
                                         String AmOrPm,
                                         String Number,
                                         String OutpatientFee,
                                         String IDCard,
                                         String CardNumber,
                                         String PatientName,
                                         String PhoneNumber,
                                         String PatSex,
                                         String grdabh,
                                         String deptName,
                                         String time,
                                         String docName,
                                         TextHttpResponseHandler responseHandler,
                                         Context context) {
        // Fifteen fields, all forwarded as given. deptName, docName and PatientName are text,
        // hence UTF-8.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("VisitTimeId", VisitTimeId));
        params.add(new BasicNameValuePair("PatientID", PatientID));
        params.add(new BasicNameValuePair("AmOrPm", AmOrPm));
        params.add(new BasicNameValuePair("Number", Number));
        params.add(new BasicNameValuePair("OutpatientFee", OutpatientFee));
        params.add(new BasicNameValuePair("IDCard", IDCard));
        params.add(new BasicNameValuePair("CardNumber", CardNumber));
        params.add(new BasicNameValuePair("PatientName", PatientName));
        params.add(new BasicNameValuePair("PhoneNumber", PhoneNumber));
        params.add(new BasicNameValuePair("PatSex", PatSex));
        params.add(new BasicNameValuePair("grdabh", grdabh));
        params.add(new BasicNameValuePair("deptName", deptName));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("docName", docName));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryBookingConfirmUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }
    }

    private static String tryBookingConfirmUrl() {
        // Booking confirmation endpoint used by tryBookingConfirm.
        return getDoctorBaseUrl() + "mUser/mBookingConfirm.htm";
    }


    //获取血糖记录列表
    public static void tryGetXtRecordList(String token,
                                          String keyStr,
                                          String date,
                                          int nextID,
                                          int limit,
                                          TextHttpResponseHandler responseHandler,
                                          Context context) {
        // Paged blood sugar list with the same fields as tryGetGXYRecordList; only the endpoint
        // differs.
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("keyStr", keyStr));
        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("nextID", String.valueOf(nextID)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        try {
            AsyncHttpClientUtil.post(getAsyncHttpClient(context), tryGetXtRecordListUrl(), context, new UrlEncodedFormEntity(params, HTTP.UTF_8), responseHandler);
        } catch (UnsupportedEncodingException e) {
            PromptUtil.show(context, "网络连接异常，请检查");
        }

    }

    private static String tryGetXtRecordListUrl() {
        // Blood sugar list endpoint under bloodPressManage.
        return getDoctorBaseUrl() + "bloodPressManage/mFindBloodSugarByYsoid.htm";
    }

    //生成时间戳
    public static String getTimestamps(Context context) {
        // Formats the current time to whole seconds, then reads it back with the deprecated
        // Date.parse. Date.parse accepts this yyyy/MM/dd HH:mm:ss form in the default time zone,
        // the same zone the formatter uses, so the round trip keeps the instant but drops the
        // milliseconds. Example: 1700000000123 ms since the epoch formats without the 123, parses
        // to 1700000000000 and divides to 1700000000.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
        // Each call also prints the formatted time to standard output.
        System.out.println(df.format(new Date()));// new Date()为获取当前系统时间
        String SendTime = df.format(new Date());
        long timestamp = Date.parse(SendTime) / 1000;//当前时间戳  精确到秒
        // Returned as a decimal string, the form used both for the timestamp header and in the
        // sign input.
        return timestamp + "";
    }

    //上传身份证照片
    public static void tryUpIDCardPhoto(String userToken,
                                        String residentID,
                                        File idCardPhoto,
                                        TextHttpResponseHandler responseHandler,
                                        Context context) {
        // idCardPhoto is a required File; a missing file is reported through the handler and
        // nothing is sent. Uses the timeout overload.
        RequestParams params = new RequestParams();
        try {
            params.put("token", userToken);
            params.put("residentID", residentID);
            params.put("idCardPhoto", idCardPhoto);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, ex);
            return;
        }
        AsyncHttpClientUtil.post(getAsyncHttpClient(context, 30 * 1000), getIDCardPhotoUrl(), params, responseHandler);
    }

    public static String getIDCardPhotoUrl() {
        // Upload path under mfile, like getUpSignPhotoUrl.
        return getDoctorBaseUrl() + "mfile/uploadxyimg.htm";
    }

}
