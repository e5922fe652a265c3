/*
 * Final step of a password reset: it reads a new password, checks that it is not empty and that
 * the device is online, then submits it. The phone number and verification code are read from the
 * fields of the live ResetPasswordActivity, reached through that class's static INSTANCE. The
 * server's message is shown either way, and only success finishes this screen. This activity also
 * publishes itself through its own static INSTANCE, which it clears only while it is still the
 * current one.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.service.LoginService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PromptUtil;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 确认重置密码
 */
@EActivity(R.layout.activity_retrieve_password_1)
public class ResetPasswordSureActivity extends Activity {
	private static final Logger LOGGER = Logger.getLogger(ResetPasswordSureActivity.class);
	
	private LoginService mLoginService;
	
	/**
	 * Shared handle to this screen for other classes; it is null before the first create and after
	 * the current instance is destroyed.
	 */
	public static ResetPasswordSureActivity INSTANCE;

	@ViewById(R.id.et_new_password)
	public EditText mNewPassword;
	@ViewById(R.id.pw_btn_sure)
	public Button mPasswordSurebtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference is overwritten on every create, so it points at the most
		// recently created instance until that instance is destroyed.
		INSTANCE = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoginService = ActivityUtil.getApplication(this).getLoginSevice(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The identity check stops an older instance being destroyed late from wiping the
		// reference of a newer one.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Validation runs before the network check, so an empty password shows only its own tip and no
	 * offline prompt. The loading indicator shown here is dismissed in both response callbacks of
	 * resetFinish.
	 */
	public void onSureClicked(View view) {
		String NewPassword = mNewPassword.getText().toString().trim();
		
		if (isValidateInfo(NewPassword) && NetworkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
			LoadingUtil.show(this);
			resetFinish();
		}
	}

	/**
	 * Gets a trimmed value, so an input of only spaces arrives as "" and is rejected with a tip;
	 * any other non-empty text passes.
	 */
	private boolean isValidateInfo(String NewPassword) {
		boolean mIsCanReset = false;
		String tip = "";

		if (NewPassword.isEmpty()) {
			tip = "密码不能为空";
		} else {
			mIsCanReset = true;
		}

		if (!tip.isEmpty()) {
			showMsg(tip);
		}
		return mIsCanReset;
	}

	private void showMsg(String msg) {
		PromptUtil.show(this, msg);
	}

	/**
	 * Resets the password with the phone and code of the previous screen; on success this screen
	 * finishes, back to the login screen.
	 */
	private void resetFinish() {
		// The three values are trimmed as they are read here, at submit time.
		// ResetPasswordActivity.INSTANCE must still be non-null, or this call throws before any
		// request is sent.
		ActivityUtil.getApplication(this).getUserSevice(this).tryGetBackPwdOrResetPwd(
				ResetPasswordActivity.INSTANCE.iphone_pw.getText().toString().trim(), mNewPassword.getText().toString().trim(),
				ResetPasswordActivity.INSTANCE.verify_code.getText().toString().trim(), new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				LoadingUtil.dismiss();
				PromptUtil.show(ResetPasswordSureActivity.this, data.toString());
				finish();
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				PromptUtil.show(ResetPasswordSureActivity.this, data.toString());
			}
		});
	}

	/**
	 * Starts the given activity only when a connection exists; when offline, only the tip is
	 * shown.
	 */
	private void startOtherActivity(Class<?> cls) {
		if (NetworkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
			Intent intent = new Intent();
			intent.setClass(this, cls);  
			startActivity(intent);
		}
	}

}
