package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.StringUtil;

/**
 * Launcher. Opens the main screen when a signed-in token and a complete profile are stored,
 * otherwise the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        if (isSignedIn()) {
            intent.setClass(this, IHealthActivity.class);
        } else {
            // No extras: LoginActivity reads "onRestar" from any extras it gets.
            intent.setClass(this, LoginActivity_.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Same test as the login flow: department and title are stored only once the profile is
     * complete.
     */
    private boolean isSignedIn() {
        return !StringUtil.isEmpty(PreferenceUtils.getPreferToken(this))
                && !StringUtil.isEmpty(PreferenceUtils.getStringValueInPreferences(this, "department"))
                && !StringUtil.isEmpty(PreferenceUtils.getStringValueInPreferences(this, "title"));
    }
}
