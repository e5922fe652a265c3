/*
 * Drives the login screen against the test server returned by server(). Each test starts from the
 * splash screen, fills in user name and password, and taps the login button. It then inspects the
 * next screen, the latest toast, the stored preferences and the server's session store. Some login
 * outcomes start their screen through the application context rather than the activity, so appNext
 * reads those from the application's shadow. Each account in the server data is picked so that its
 * login status leads to a different outcome.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.ChangePwdActivity_;
import cn.alveria.controller.EditInfoActivity_;
import cn.alveria.controller.IHealthActivity;
import cn.alveria.controller.LoginActivity_;
import cn.alveria.controller.ReviewedActivityNew_;
import cn.alveria.controller.SplashActivity;
import cn.alveria.util.PreferenceUtils;

public class LoginTest extends AppTestBase {

    /**
     * Set by every submit call, so later assertions always look at the login screen of the latest
     * attempt.
     */
    private LoginActivity_ login;

    private void submit(String user, String password) {
        // A new splash is built on each call, so calling submit several times in one test gives a
        // new login screen every time instead of reusing the previous one.
        login = launch(next(org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get()));
        ((EditText) login.findViewById(R.id.login_edittext_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** The next activity started through the application context (LoginService does so). */
    private static Intent appNext() {
        // The one-element array lets the lambda keep the intent it polls for, because a lambda can
        // only capture effectively final locals.
        Intent[] got = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // first non-null value must be kept rather than read again.
        waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    private static String token() {
        return PreferenceUtils.getPreferToken(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInWithCompleteProfileReachesMainScreen() {
        submit("zhangwei", "123456");
        Intent main = waitForNext(login);
        assertEquals(IHealthActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("主治医师", PreferenceUtils.getStringValueInPreferences(login, "title"));
        assertEquals("全科", PreferenceUtils.getStringValueInPreferences(login, "department"));
        // The session the server holds for the stored token belongs to the expected doctor id, so
        // the token saved on the device is the one issued by this login.
        assertEquals("D1001", server().store().session(token()).doctorId);
        // A later start skips the login screen.
        Intent again = next(org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(IHealthActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void profileWithoutTitleOpensProfileEditor() {
        submit("liuyang", "123456");
        Intent edit = waitForNext(login);
        assertEquals(EditInfoActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals("login", edit.getStringExtra("type"));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        // Comparing the session count before and after shows that neither blank-field attempt
        // reached the server.
        int sessions = server().store().sessions().size();
        submit("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        submit("zhangwei", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sessions, server().store().sessions().size());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndClearsToken() {
        // A stale token is stored first, so the test can see the failed login remove it.
        PreferenceUtils.modifyStringValueInPreferences(RuntimeEnvironment.getApplication(), "token", "old");
        submit("zhangwei", "bad");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A missing token and an empty one both count as cleared.
        assertTrue(token() == null || token().isEmpty());
        // No screen was started from the login activity after the refusal.
        assertNull(next(login));
    }

    @Test
    public void otherStatusesOpenTheirScreensOrShowTheMessage() {
        submit("wangfang", "123456");
        Intent reviewed = appNext();
        assertEquals(ReviewedActivityNew_.class.getName(), reviewed.getComponent().getClassName());
        assertEquals("3", reviewed.getStringExtra("uploadType"));
        // This status still leaves a non-empty token stored.
        assertFalse(token().isEmpty());

        submit("chengang", "123456");
        assertEquals("4", appNext().getStringExtra("uploadType"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("医师资格证书照片不清晰"));

        submit("lihua", "888888");
        Intent pwd = appNext();
        assertEquals(ChangePwdActivity_.class.getName(), pwd.getComponent().getClassName());
        assertEquals("login", pwd.getStringExtra("type"));

        submit("zhaoli", "123456");
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("审核中"));
        submit("sunming", "123456");
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("停用"));
        // Both queues are checked, because the outcomes above start their screens from the
        // application rather than the activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(next(login));
    }
}
