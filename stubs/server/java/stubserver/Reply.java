// Replacement of the app's server (stub server), used for runs and tests: one reply.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

/**
 * An HTTP reply. API replies are {"statusCode":..,"message":..,"data":..}; statusCode 1 is
 * success, anything else a failure whose message the app shows.
 */
public final class Reply {

    public static final int OK = 1;
    /** Generic failure (bad input, wrong password, unknown id...). */
    public static final int FAIL = 0;
    /** Unknown or missing token. */
    public static final int NO_LOGIN = -1;

    public final int httpStatus;
    public final String contentType;
    public final byte[] body;
    /** The envelope's statusCode (API replies only), for logging. */
    public final Integer statusCode;

    private Reply(int httpStatus, String contentType, byte[] body, Integer statusCode) {
        this.httpStatus = httpStatus;
        this.contentType = contentType;
        this.body = body;
        this.statusCode = statusCode;
    }

    /** An API envelope; data may be null. */
    public static Reply json(int statusCode, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("statusCode", statusCode);
        o.put("message", message);
        o.put("data", data);
        String text = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        return new Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), statusCode);
    }

    public static Reply ok(Object data) {
        return json(OK, "操作成功", data);
    }

    public static Reply ok(String message, Object data) {
        return json(OK, message, data);
    }

    public static Reply fail(String message) {
        return json(FAIL, message, null);
    }

    public static Reply fail(int statusCode, String message) {
        return json(statusCode, message, null);
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body, null);
    }

    /** A non-200 reply with a JSON envelope (unknown path, server error). */
    public static Reply httpError(int httpStatus, String message) {
        Reply j = json(FAIL, message, null);
        return new Reply(httpStatus, j.contentType, j.body, FAIL);
    }
}
