// Replacement of the app's server (stub server), used for runs and tests: sign-in, account and profile.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;

/** Sign-in, verification codes, qualification, passwords, the doctor's profile and push id. */
public final class AccountApi implements Registry.Api {

    private static final String ID_NUM = "^\\d{15}|^\\d{17}([0-9]|X|x)$";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Registry r) {
        r.openApi("mUser/mUserLogin.htm", AccountApi::login);
        r.api("mUser/mGetMyInfo_V0926.htm", AccountApi::myInfo);
        r.openApi("mUser/mVerificationCode.htm", AccountApi::sendCode);
        r.api("mUser/mUpLoadReviewedInfo.htm", AccountApi::qualification);
        r.api("mUser/mModifyPwd.htm", AccountApi::changePwd);
        r.openApi("mUser/mGetBackPwdOrResetPwd.htm", AccountApi::resetPwd);
        r.api("mUser/mModifyMyInfo_Wz.htm", AccountApi::modifyText);
        r.api("mUser/mModifyMyInfo_Tp.htm", AccountApi::modifyPictures);
        r.api("mVendor/mSyncJpushId.htm", AccountApi::syncPushId);
    }

    /** Params phoneNum, type. Makes a 6-digit code for the number, prints it as the SMS would carry it, and returns it as {verificationCode}. */
    static Reply sendCode(Request req, Store store) {
        String phone = req.param("phoneNum", "").trim();
        if (!phone.matches("1\\d{10}")) return Reply.fail("请输入合法的手机号");
        List<Model.SmsCode> codes = store.seed().smsCodes;
        codes.removeIf(c -> c.phone.equals(phone));
        Model.SmsCode c = new Model.SmsCode();
        c.phone = phone;
        c.code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.add(c);
        System.out.println("SMS to " + phone + ": verification code " + c.code); // the server stands for the SMS gateway
        JSONObject o = new JSONObject(true);
        o.put("verificationCode", c.code);
        return Reply.ok("验证码已发送", o);
    }

    /** True when code is the one last sent to phone; it is then used up. */
    private static boolean useCode(Store store, String phone, String code) {
        return store.seed().smsCodes.removeIf(c -> c.phone.equals(phone) && c.code.equals(code));
    }

    /** Multipart: name, sex, idNum, doctorGroup, certificate/idPhoto/photo (files), phoneNum,
     *  verificationCode, type (3/4), description, title, department, role. Puts the doctor under review. */
    static Reply qualification(Request req, Store store) throws Exception {
        Model.Doctor d = req.doctor();
        if (d.state != 3 && d.state != 4) return Reply.fail("当前账号无需提交资质信息");
        String[] need = {"name", "idNum", "doctorGroup", "phoneNum", "verificationCode", "title", "department", "role"};
        for (String n : need) if (req.param(n, "").trim().isEmpty()) return Reply.fail("缺少参数: " + n);
        if (!req.param("idNum").trim().matches(ID_NUM)) return Reply.fail("身份证号码格式错误");
        if (store.group(req.param("doctorGroup")) == null) return Reply.fail("医生组不存在");
        if (!store.roles().contains(req.param("role"))) return Reply.fail("角色不存在");
        for (String f : new String[]{"certificate", "idPhoto", "photo"}) {
            if (req.file(f) == null) return Reply.fail("请上传全部照片");
        }
        if (!useCode(store, req.param("phoneNum").trim(), req.param("verificationCode").trim())) return Reply.fail("验证码不正确");
        d.name = req.param("name").trim();
        d.sex = "2".equals(req.param("sex")) ? "2" : "1";
        d.idNum = req.param("idNum").trim();
        d.tel = req.param("phoneNum").trim();
        d.reviewGroup = req.param("doctorGroup");
        d.description = req.param("description", "");
        d.title = req.param("title");
        d.department = req.param("department");
        d.role = req.param("role");
        d.certificate = req.saveFile("certificate");
        d.idPhoto = req.saveFile("idPhoto");
        d.photo = req.saveFile("photo");
        d.reviewReason = "";
        d.state = 2;
        return Reply.ok("提交成功，请等待审核", null);
    }

    /** Params oldPwd, newPwd: the old one must match; a forced change (state 5) ends with it. */
    static Reply changePwd(Request req, Store store) {
        Model.Doctor d = req.doctor();
        String newPwd = req.param("newPwd", "");
        if (!req.param("oldPwd", "").equals(d.password)) return Reply.fail("旧密码不正确");
        if (newPwd.trim().isEmpty()) return Reply.fail("新密码不能为空");
        if (newPwd.equals(d.password)) return Reply.fail("新密码与旧密码不能相同");
        d.password = newPwd;
        if (d.state == 5) d.state = 1;
        return Reply.ok("密码修改成功", null);
    }

    /** Params phoneNum, newPassword, verificationCode (the one sent to that phone). */
    static Reply resetPwd(Request req, Store store) {
        String phone = req.param("phoneNum", "").trim();
        String pwd = req.param("newPassword", "");
        Model.Doctor d = null;
        for (Model.Doctor x : store.doctors()) if (x.tel.equals(phone)) d = x;
        if (d == null) return Reply.fail("该手机号未注册");
        if (pwd.trim().isEmpty()) return Reply.fail("密码不能为空");
        if (!useCode(store, phone, req.param("verificationCode", "").trim())) return Reply.fail("验证码不正确");
        d.password = pwd;
        if (d.state == 5) d.state = 1;
        return Reply.ok("密码重置成功，请重新登录", null);
    }

    /** Params userName, sex ("男"/"女" or "1"/"2"), idNum, department, title, description, userTel,
     *  role; an empty value leaves that field as it is. */
    static Reply modifyText(Request req, Store store) {
        Model.Doctor d = req.doctor();
        String idNum = req.param("idNum", "").trim();
        String role = req.param("role", "").trim();
        String sex = req.param("sex", "").trim();
        if (!idNum.isEmpty() && !idNum.matches(ID_NUM)) return Reply.fail("身份证号码格式错误");
        if (!role.isEmpty() && !store.roles().contains(role)) return Reply.fail("角色不存在");
        if (!sex.isEmpty()) d.sex = sex.equals("女") || sex.equals("2") ? "2" : "1";
        if (!idNum.isEmpty()) d.idNum = idNum;
        if (!role.isEmpty()) d.role = role;
        d.name = keep(req, "userName", d.name);
        d.department = keep(req, "department", d.department);
        d.title = keep(req, "title", d.title);
        d.description = keep(req, "description", d.description);
        d.tel = keep(req, "userTel", d.tel);
        return Reply.ok("修改成功", null);
    }

    private static String keep(Request req, String name, String old) {
        String v = req.param(name, "").trim();
        return v.isEmpty() ? old : v;
    }

    /** Multipart files certificate, photo (also the avatar), idPhoto; at least one. */
    static Reply modifyPictures(Request req, Store store) throws Exception {
        Model.Doctor d = req.doctor();
        if (req.file("certificate") == null && req.file("photo") == null && req.file("idPhoto") == null) {
            return Reply.fail("未收到图片");
        }
        if (req.file("certificate") != null) d.certificate = req.saveFile("certificate");
        if (req.file("photo") != null) d.photo = req.saveFile("photo");
        if (req.file("idPhoto") != null) d.idPhoto = req.saveFile("idPhoto");
        return Reply.ok("修改成功", null);
    }

    /** Param registrationID: the push registration id of the signed-in doctor's device. */
    static Reply syncPushId(Request req, Store store) {
        req.doctor().jpushId = req.param("registrationID", "");
        return Reply.ok("同步成功", null);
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
        o.put("userName", orEmpty(d.name));
        o.put("sex", orEmpty(d.sex));
        o.put("idNum", orEmpty(d.idNum));
        o.put("userTel", orEmpty(d.tel));
        o.put("title", orEmpty(d.title));
        o.put("department", orEmpty(d.department));
        o.put("description", orEmpty(d.description));
        o.put("role", orEmpty(d.role));
        o.put("score", orEmpty(d.score));
        o.put("xzCode", orEmpty(d.xzCode));
        o.put("jgCode", orEmpty(d.jgCode));
        o.put("jgPath", orEmpty(d.jgPath));
        o.put("jgName", orEmpty(d.jgName));
        o.put("jgSfEj", orEmpty(d.jgSfEj));
        o.put("avatar", req.url(d.avatar));
        o.put("photo", req.url(d.photo));
        o.put("certificate", req.url(d.certificate));
        o.put("idPhoto", req.url(d.idPhoto));
        o.put("idUrl", req.rootUrl()); // the app appends "idcard/idcard/getInfo.htm"
        return Reply.ok("获取成功", o);
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
