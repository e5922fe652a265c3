// Replacement of the app's server (stub server), used for runs and tests: sign-in and profile.
package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Sign-in (mUserLogin) and the signed-in doctor's profile (mGetMyInfo_V0926). */
public final class AccountApi implements Registry.Api {

    @Override
    public void register(Registry r) {
        r.openApi("mUser/mUserLogin.htm", AccountApi::login);
        r.api("mUser/mGetMyInfo_V0926.htm", AccountApi::myInfo);
    }

    /**
     * Params userID (login name) and password (plain). The reply's statusCode is the account
     * state: 1 ok, 2 under review, 3 submit qualification, 4 resubmit qualification, 5 change
     * password, 6 disabled. States 1, 3, 4 and 5 get data {token}.
     */
    static Reply login(Request req, Store store) {
        String user = req.param("userID", "").trim();
        String pwd = req.param("password", "");
        if (user.isEmpty()) return Reply.fail("用户名不能为空");
        if (pwd.isEmpty()) return Reply.fail("密码不能为空");
        Model.Doctor d = store.doctorByLogin(user);
        if (d == null || !pwd.equals(d.password)) return Reply.fail("用户名或密码错误");
        switch (d.state) {
            case 1:
                return Reply.json(1, "登录成功", token(store, d));
            case 2:
                return Reply.json(2, "您的资质信息正在审核中，请耐心等待", null);
            case 3:
                return Reply.json(3, "请先提交医生资质信息", token(store, d));
            case 4:
                String why = d.reviewReason == null || d.reviewReason.isEmpty() ? "" : "：" + d.reviewReason;
                return Reply.json(4, "资质审核未通过" + why + "，请重新提交", token(store, d));
            case 5:
                return Reply.json(5, "首次登录，请修改密码", token(store, d));
            case 6:
                return Reply.json(6, "该账号已被停用，请联系管理员", null);
            default:
                return Reply.fail("账号状态异常，请联系管理员");
        }
    }

    private static JSONObject token(Store store, Model.Doctor d) {
        JSONObject o = new JSONObject(true);
        o.put("token", store.openSession(d).token);
        return o;
    }

    /** The profile as UserInfoData; every String is non-null, images are absolute URLs. */
    static Reply myInfo(Request req, Store store) {
        Model.Doctor d = req.doctor();
        JSONObject o = new JSONObject(true);
        o.put("userID", d.id);
        o.put("userName", nz(d.name));
        o.put("sex", nz(d.sex));
        o.put("idNum", nz(d.idNum));
        o.put("userTel", nz(d.tel));
        o.put("title", nz(d.title));
        o.put("department", nz(d.department));
        o.put("description", nz(d.description));
        o.put("role", nz(d.role));
        o.put("score", nz(d.score));
        o.put("xzCode", nz(d.xzCode));
        o.put("jgCode", nz(d.jgCode));
        o.put("jgPath", nz(d.jgPath));
        o.put("jgName", nz(d.jgName));
        o.put("jgSfEj", nz(d.jgSfEj));
        o.put("avatar", req.url(d.avatar));
        o.put("photo", req.url(d.photo));
        o.put("certificate", req.url(d.certificate));
        o.put("idPhoto", req.url(d.idPhoto));
        o.put("idUrl", req.rootUrl()); // the app appends "idcard/idcard/getInfo.htm"
        return Reply.ok("获取成功", o);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
