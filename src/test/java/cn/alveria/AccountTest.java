/*
 * Robolectric tests that drive the account screens by tapping views and typing text, then check
 * toasts, started intents and the stub server's stored doctor records and preferences. Several
 * tests submit repeatedly with one more field filled each time, so they pin the order in which
 * each screen checks its fields. Helpers find views by id or by button text, fake gallery picks
 * and activity results, and read SMS codes from the server's seed data. Activities are started and
 * awaited through the base class helpers launch, next, waitForNext and waitFor.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.ChangePwdActivity_;
import cn.alveria.controller.EditInfoActivity_;
import cn.alveria.controller.IHealthActivity;
import cn.alveria.controller.ImageShowActivity_;
import cn.alveria.controller.LoginActivity_;
import cn.alveria.controller.ResetPasswordActivity_;
import cn.alveria.controller.ResetPasswordSureActivity_;
import cn.alveria.controller.ResidentAlarmActivity_;
import cn.alveria.controller.ReviewedActivityNew_;
import cn.alveria.controller.SimpleWebView;
import cn.alveria.controller.SplashActivity;
import cn.alveria.util.PreferenceUtils;
import cn.jpush.android.api.JPushInterface;
import stubserver.Model;

/** Account jobs: qualification, passwords (change, forced change, forgot), profile, push. */
public class AccountTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the login screen from the launcher and, given a name, signs in with it. */
    private static LoginActivity_ login(String user, String pwd) {
        // The flow starts at SplashActivity and opens the login screen it starts. An empty user
        // name skips the login click, which the forgot-password flows rely on.
        LoginActivity_ login = launch(next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        type(login, R.id.login_edittext_username, user);
        type(login, R.id.login_edittext_password, pwd);
        if (!user.isEmpty()) login.findViewById(R.id.login_btn_login).performClick();
        return login;
    }

    /** The next activity started through the application context. */
    private static Intent appNext() {
        // A one-element array lets the lambda store the intent it found. The condition passed to
        // waitFor both fetches the next started activity and checks it.
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return got[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Model.Doctor doctor(String id) {
        return server().store().doctor(id);
    }

    /** The code the server sent to the phone (the user reads it from the SMS). */
    private static String sms(String phone) {
        // Returns the first seeded code for the phone, or null when none is seeded.
        for (Model.SmsCode c : server().store().seed().smsCodes) if (c.phone.equals(phone)) return c.code;
        return null;
    }

    private static View button(Activity a, String text) {
        // Depth-first search from the decor view. If several buttons match, the last one visited
        // wins, because found[0] is overwritten.
        View[] found = new View[1];
        find(a.getWindow().getDecorView(), text, found);
        return found[0];
    }

    private static void find(View v, String text, View[] found) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) found[0] = v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, found);
    }

    /** Picks a small image from the gallery through the photo sheet opened by the given row. */
    private static void pick(Activity a, int row) throws Exception {
        // An 8x8 JPEG is written to a temp file, so the faked gallery result points at a real
        // image.
        File img = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        a.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_dc_photo_local).performClick();
        // The sheet's local-photo item must start a GET_CONTENT request for a result; its answer
        // carries the temp file's URI.
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        waitFor(() -> true);
    }

    /** Answers the screen a row started for a result, as that screen would; returns its intent. */
    private static Intent answer(Activity a, int row, int result, String... extras) {
        // The extras are name/value pairs. For example, "role", "x" sets one extra, and an odd
        // count makes extras[i + 1] throw.
        a.findViewById(row).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) data.putExtra(extras[i], extras[i + 1]);
        shadowOf(a).receiveResult(started, result, data);
        return started;
    }

    private static void submitExpect(Activity a, String message) {
        a.findViewById(R.id.submit_btn_sure).performClick();
        // The toast is read right after the click without waiting, so this only suits checks the
        // screen makes before any request.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qualificationChecksEachFieldThenGoesUnderReview() throws Exception {
        login("qianjing", "123456");
        // The login is expected to open the qualification screen through the application context,
        // with uploadType "3".
        Intent i = appNext();
        assertEquals("3", i.getStringExtra("uploadType"));
        ReviewedActivityNew_ r = launch(i);
        // Each submit reports only the first failing check, so this run of submits fixes the check
        // order.
        submitExpect(r, "手机号不能为空");
        type(r, R.id.info_dc_phonenum, "13805315101");
        submitExpect(r, "手机号不能修改");
        r.findViewById(R.id.info_dc_bt_verificationcode).performClick();
        // The code button disabling shows that the SMS request went out before the code is typed.
        waitFor(() -> !r.findViewById(R.id.info_dc_bt_verificationcode).isEnabled());
        submitExpect(r, "验证码不能为空");
        type(r, R.id.info_dc_verificationcode, "x");
        submitExpect(r, "验证码不正确");
        type(r, R.id.info_dc_verificationcode, sms("13805315101"));
        submitExpect(r, "医生组不能为空");
        // The role picker is started with type "review". Its result and the doctor group's result
        // are faked with result codes 1020 and 1002.
        assertEquals("review", answer(r, R.id.rl_role, 1020, "role", "全科医生").getStringExtra("type"));
        answer(r, R.id.rl_doctorgroup, 1002, "doctorGroupId", "G002", "doctorGroupName", "城东慢病管理团队");
        assertEquals("城东慢病管理团队", text(r, R.id.tv_doctorgroupname));
        submitExpect(r, "请上传医师证件照");
        pick(r, R.id.rl_certifiedphoto);
        submitExpect(r, "请上传手持身份证照片");
        pick(r, R.id.rl_hand_id_photo);
        submitExpect(r, "请上传证件照");
        // Camera permission is granted before choosing the camera item; SignTest.camera then
        // completes the capture.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        r.findViewById(R.id.rl_identification_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_dc_photo_photo).performClick();
        SignTest.camera(r);
        assertEquals("已选择", text(r, R.id.tv_identification_photo));
        submitExpect(r, "姓名不能为空");
        type(r, R.id.info_dc_name, "钱静");
        submitExpect(r, "请填写身份证号码");
        // A 14-digit number fails the format check; the 18-character one ending in X passes.
        type(r, R.id.info_dc_idcardnum, "37010219900101");
        submitExpect(r, "身份证号码格式错误");
        type(r, R.id.info_dc_idcardnum, "37010219900101002X");
        submitExpect(r, "医生简介不能为空");
        type(r, R.id.info_description, "妇幼保健");
        submitExpect(r, "医生职称不能为空");
        type(r, R.id.info_job, "医师");
        submitExpect(r, "医生科室不能为空");
        type(r, R.id.info_department, "妇产科");
        ((ToggleButton) r.findViewById(R.id.sex_switch_btn)).setChecked(true);
        r.findViewById(R.id.submit_btn_sure).performClick();
        waitFor(r::isFinishing);
        Model.Doctor d = doctor("D5001");
        // After a full submit the record moves to state 2, with the checked toggle stored as sex
        // "2" and all three photos stored under /upload/.
        assertEquals(2, d.state);
        assertEquals("37010219900101002X 2 13805315101 G002 全科医生 妇产科 医师",
                String.join(" ", d.idNum, d.sex, d.tel, d.reviewGroup, d.role, d.department, d.title));
        assertTrue(d.certificate.startsWith("/upload/") && d.idPhoto.startsWith("/upload/") && d.photo.startsWith("/upload/"));
        // Signing in again now ends at a toast instead of the form.
        login("qianjing", "123456");
        toast("您的资质信息正在审核中，请耐心等待");
    }

    @Test
    public void changePasswordFromMineLogsOutAndNewPasswordSignsIn() {
        IHealthActivity main = signIn("wuqiang", "123456");
        ((View) main.findViewById(R.id.main_mine__image).getParent()).performClick();
        waitFor(() -> main.findViewById(R.id.rl_changepwd) != null);
        main.findViewById(R.id.rl_changepwd).performClick();
        ChangePwdActivity_ c = launch(next(main));
        type(c, R.id.et_old_password, "123456");
        type(c, R.id.et_new_password, "wq2026");
        type(c, R.id.et_again_password, "wq2026");
        c.findViewById(R.id.pw_btn_sure).performClick();
        // A password change starts the login screen and finishes both screens. It also clears the
        // saved token while keeping the login name, which the signIn that follows uses.
        assertEquals(LoginActivity_.class.getName(), waitForNext(c).getComponent().getClassName());
        assertTrue(c.isFinishing() && main.isFinishing());
        assertEquals("wq2026", doctor("D5002").password);
        assertTrue(PreferenceUtils.getPreferToken(app()).isEmpty());
        assertEquals("wuqiang", PreferenceUtils.getPreferLoginName(app()));
        signIn("wuqiang", "wq2026");
        assertEquals("D5002", server().store().session(PreferenceUtils.getPreferToken(app())).doctorId);
    }

    @Test
    public void forcedChangeAfterStatus5ClearsTheLoginPassword() {
        LoginActivity_ login = login("zhengxia", "000000");
        Intent i = appNext();
        // This account is sent straight to the password screen with type "login". Finishing it
        // empties the login password field and moves the record to state 1.
        assertEquals("login", i.getStringExtra("type"));
        ChangePwdActivity_ c = launch(i);
        type(c, R.id.et_old_password, "000000");
        type(c, R.id.et_new_password, "zx8888");
        type(c, R.id.et_again_password, "zx8888");
        c.findViewById(R.id.pw_btn_sure).performClick();
        waitFor(c::isFinishing);
        assertEquals("", text(login, R.id.login_edittext_password));
        assertEquals(1, doctor("D5003").state);
        assertEquals("zx8888", doctor("D5003").password);
    }

    @Test
    public void passwordRulesAndWrongOldPassword() {
        signIn("zhangwei", "123456");
        ChangePwdActivity_ c = launch(new Intent(app(), ChangePwdActivity_.class));
        // Each row holds old, new and repeat passwords plus the expected toast. Every row except
        // the last fails a local check; the last passes them and is rejected for the wrong old
        // password.
        String[][] cases = {{"", "a", "a", "请输入旧密码"}, {"1", "", "a", "请输入新密码"}, {"1", "a", "", "请再次输入密码"},
                {"1", "a", "b", "两次密码不一致"}, {"1", "1", "1", "新密码与旧密码不能相同"}, {"bad", "n1", "n1", "旧密码不正确"}};
        for (String[] k : cases) {
            type(c, R.id.et_old_password, k[0]);
            type(c, R.id.et_new_password, k[1]);
            type(c, R.id.et_again_password, k[2]);
            c.findViewById(R.id.pw_btn_sure).performClick();
            toast(k[3]);
        }
        // No case changes the stored password or closes the screen.
        assertEquals("123456", doctor("D1001").password);
        assertFalse(c.isFinishing());
    }

    /** From the login screen's link: phone, SMS code, next; returns the new-password screen. */
    private static ResetPasswordSureActivity_ toNewPassword(String phone) {
        // An empty login only opens the login screen, from which the forgot-password link is
        // followed.
        LoginActivity_ login = login("", "");
        login.findViewById(R.id.login_btn_getpassword).performClick();
        ResetPasswordActivity_ r = launch(next(login));
        type(r, R.id.et_iphone_pw, phone);
        r.findViewById(R.id.fetch_check_code_btn).performClick();
        waitFor(() -> !r.findViewById(R.id.fetch_check_code_btn).isEnabled());
        type(r, R.id.et_verify_code, sms(phone));
        // The next button has no id used here, so it is found by its text.
        button(r, "下一步").performClick();
        return launch(next(r));
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() {
        ResetPasswordSureActivity_ s = toNewPassword("13805315004");
        type(s, R.id.et_new_password, "fl5678");
        s.findViewById(R.id.pw_btn_sure).performClick();
        waitFor(s::isFinishing);
        toast("密码重置成功，请重新登录");
        assertEquals("fl5678", doctor("D5004").password);
        signIn("fenglei", "fl5678");
        assertEquals("D5004", server().store().session(PreferenceUtils.getPreferToken(app())).doctorId);
    }

    @Test
    public void forgotPasswordRules() {
        LoginActivity_ login = login("", "");
        login.findViewById(R.id.login_btn_getpassword).performClick();
        ResetPasswordActivity_ r = launch(next(login));
        // A 7-digit phone is rejected when the code is requested. The check after it uses a code
        // that does not match the seeded one.
        type(r, R.id.et_iphone_pw, "1380531");
        r.findViewById(R.id.fetch_check_code_btn).performClick();
        assertEquals("请输入合法的手机号", ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_iphone_pw, "13805315004");
        type(r, R.id.et_verify_code, "000000");
        button(r, "下一步").performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // A phone with no account still reaches the new-password screen. An empty password is
        // refused locally, and the server then rejects the unregistered phone and the screen stays
        // open.
        ResetPasswordSureActivity_ s = toNewPassword("13900000000");
        s.findViewById(R.id.pw_btn_sure).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(s, R.id.et_new_password, "x12345");
        s.findViewById(R.id.pw_btn_sure).performClick();
        toast("该手机号未注册");
        assertFalse(s.isFinishing());
    }

    @Test
    public void profileFromSignInIsSavedAndShownOnMine() throws Exception {
        LoginActivity_ login = login("hanxue", "123456");
        // This login opens the profile form with type "login", prefilled from the server.
        Intent i = waitForNext(login);
        assertEquals("login", i.getStringExtra("type"));
        EditInfoActivity_ e = launch(i);
        waitFor(() -> text(e, R.id.et_name).equals("韩雪"));
        assertEquals("女", text(e, R.id.tv_sex));
        type(e, R.id.et_name, "韩雪梅");
        type(e, R.id.et_title, "医师");
        type(e, R.id.et_department, "儿科");
        e.findViewById(R.id.tv_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_sex_man).performClick();
        answer(e, R.id.tv_role, 1020, "role", "护士");
        pick(e, R.id.tv_photo);
        e.findViewById(R.id.iv_photo).performClick();
        Intent show = next(e);
        // The photo preview receives the picked image as a local file path in newUrl, and any
        // touch-down on the preview closes it.
        assertTrue(new File(show.getStringExtra("newUrl")).isFile());
        ImageShowActivity_ v = launch(show);
        v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(v.isFinishing());
        // Starts queued by the preview are cleared, so waitForNext picks up the main screen opened
        // by submit.
        shadowOf(e).clearNextStartedActivities();
        e.findViewById(R.id.tv_submit).performClick();
        IHealthActivity main = launch(waitForNext(e));
        Model.Doctor d = doctor("D5005");
        // Picking the sex option in the sheet is stored as "1" along with the edited fields.
        assertEquals("韩雪梅 1 医师 儿科 护士", String.join(" ", d.name, d.sex, d.title, d.department, d.role));
        assertTrue(d.photo.startsWith("/upload/"));
        ((View) main.findViewById(R.id.main_mine__image).getParent()).performClick();
        waitFor(() -> main.findViewById(R.id.tv_name) != null && text(main, R.id.tv_name).equals("韩雪梅"));
    }

    @Test
    public void profileRules() {
        signIn("zhangwei", "123456");
        EditInfoActivity_ e = launch(new Intent(app(), EditInfoActivity_.class));
        waitFor(() -> text(e, R.id.et_num).equals("370102198203150112"));
        // A 4-digit ID number is refused and the stored one is unchanged. Submitting an untouched
        // form afterwards just closes it.
        type(e, R.id.et_num, "3701");
        e.findViewById(R.id.tv_submit).performClick();
        toast("身份证号码格式错误");
        assertEquals("370102198203150112", doctor("D1001").idNum);
        EditInfoActivity_ same = launch(new Intent(app(), EditInfoActivity_.class));
        waitFor(() -> text(same, R.id.et_name).equals("张伟"));
        same.findViewById(R.id.tv_submit).performClick();
        assertTrue(same.isFinishing());
    }

    private static void push(Intent i) {
        // The push broadcast carries the app's package as its category.
        app().sendBroadcast(i.addCategory("cn.alveria"));
        waitFor(() -> true);
    }

    @Test
    public void pushRegistrationAndNotificationTaps() {
        signIn("tangjie", "123456");
        // The registration flag is false until a registration broadcast arrives. Its ID is then
        // posted to the server and the flag is set.
        assertFalse(PreferenceUtils.getPreferPostJPushID(app()));
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "18071adc03"));
        waitFor(() -> PreferenceUtils.getPreferPostJPushID(app()));
        assertEquals("18071adc03", doctor("D5006").jpushId);
        shadowOf(app()).clearNextStartedActivities();
        // The source field in each tap's JSON extra chooses the screen. Each screen is started
        // from the application context with FLAG_ACTIVITY_NEW_TASK, and two of them also get a
        // resident ID or title extra.
        String[][] taps = {{"{\"source\":\"healthAlarm\"}", IHealthActivity.class.getName()},
                {"{\"source\":\"personalHealthAlarm\",\"residentID\":\"37010200100300001\"}", ResidentAlarmActivity_.class.getName()},
                {"{\"source\":\"hospitalRecordsAlarm\",\"url\":\"http://127.0.0.1/r.htm\"}", SimpleWebView.class.getName()}};
        for (String[] t : taps) {
            push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, t[0]));
            Intent opened = appNext();
            assertEquals(t[1], opened.getComponent().getClassName());
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (t[1].contains("ResidentAlarm")) assertEquals("37010200100300001", opened.getStringExtra("residentID"));
            if (t[1].contains("SimpleWebView")) assertEquals("出院记录", opened.getStringExtra("title"));
        }
        // A source matching none of the three starts no activity.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"source\":\"other\"}"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
