/*
 * Checks that a fresh start with nothing stored goes from the splash screen straight to the login
 * screen, passes no extras, and that the login screen shows its login button label.
 */
package cn.alveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.alveria.controller.LoginActivity_;
import cn.alveria.controller.SplashActivity;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherWithNothingStoredOpensLogin() {
        // setup() runs the splash through its start lifecycle before its next screen is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = next(splash);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
        LoginActivity_ login = launch(next);
        assertEquals("登录", ((android.widget.Button) login.findViewById(R.id.login_btn_login)).getText().toString());
    }
}
