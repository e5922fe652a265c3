/*
 * First step of a password reset, where the user enters an 11-digit phone number, asks for a
 * verification code, and types it in. onCheckCodeClicked sends the number to the user service. On
 * success the handler stores the code returned in the response, disables the fetch button and
 * schedules a one-second TimerTask. The task posts countdown messages to a main-thread Handler
 * that updates the button. onNextClicked checks the typed code against the stored one on the
 * device, then finishes this screen and opens the confirm screen.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.VerificationCodeData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 重置密码
 */

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_retrieve_password)
public class ResetPasswordActivity extends Activity {

	@ViewById(R.id.fetch_check_code_btn)
	public Button mFetchCodeBtn;


	@ViewById(R.id.et_verify_code)
	public EditText verify_code;
	@ViewById(R.id.et_iphone_pw)
	public EditText iphone_pw;

	private static final Logger LOGGER = Logger
			.getLogger(ResetPasswordActivity.class);
	/**
	 * One timer per activity instance; onDestroy cancels it.
	 */
	private Timer mTimer;
	private Handler handler;
	/**
	 * It is empty until a code is fetched. Because empty input is rejected before the comparison,
	 * an empty value never passes the check.
	 */
	private String mCheckCode = "";
	private UserService mUserService;
	/**
	 * Seconds left in the countdown, reset to 45 on every successful fetch.
	 */
	private int interval = 45;

	// Not cleared on destroy: ResetPasswordSureActivity reads the phone and code from it after this screen finishes.
	public static ResetPasswordActivity INSTANCE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mTimer = new Timer();
		// The TimerTask runs on the timer's thread, so button changes go through this handler.
		// Message 0 shows the seconds left, and 1 restores and re-enables the button.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mFetchCodeBtn.setText(interval + "s后，可\n重新获取");
					break;
				case 1:
					mFetchCodeBtn.setText("获取验证码");
					mFetchCodeBtn.setEnabled(true);
					break;
				}
			}
		};
		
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
		// Cancelling the timer stops any running countdown, so no task keeps posting messages
		// after the activity is destroyed.
		mTimer.cancel();
		super.onDestroy();
	}

	private ResponseHandler getCheckCodeResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				// 启动定时器，倒数
				LoadingUtil.dismiss();
				interval = 45;
				// The code to check against comes back in the response body and is kept only in
				// memory.
				mCheckCode = JSONObject.parseObject(data.toString(), VerificationCodeData.class).getVerificationCode();
				mFetchCodeBtn.setEnabled(false);
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						// Ticks run while interval goes from 45 down to 2 and post 0. The tick at
						// 1 posts 1 and cancels the task, so the button comes back on the 45th
						// tick, 44 seconds after the first one.
						if (interval > 1) {
							message.what = 0;
						} else {
							message.what = 1;
							// countdown finished, stop this task
							cancel();
						}
						handler.sendMessage(message);
						interval--;
					}
				};

				mTimer.schedule(timerTask, 0, 1000);
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				// The phone field is re-enabled only on failure. After a code is issued it stays
				// locked, so the code always belongs to the number shown.
				iphone_pw.setEnabled(true);
				if (data != null) {
					PromptUtil.show(ResetPasswordActivity.this, data.toString());
				}
			}
		};
	}

	public void onNextClicked(View view) {
		String phoneNum = iphone_pw.getText().toString().trim();
		String checkCode = verify_code.getText().toString().trim();
		// The order is validation first, then the network check, then the loading dialog and
		// moving on.
		if (!isValidateInfo(phoneNum, checkCode)) {
			return;
		}

		if (!NetworkUtils.isConnectWithTip(this, "亲，您未联网哦"))
			return;
		LoadingUtil.show(this);
		resetFinish();
	}

	private boolean isValidateInfo(String phoneNum, String checkCode) {
		boolean mIsCanReset = false;

		String tip = "";
		// Only the length is checked: any 11 characters count as a valid number.
		if (phoneNum.length() != 11) {
			tip = "请输入合法的手机号码";
		} else if (checkCode.isEmpty()) {
			tip = "验证码不能为空";
		} else if (!checkCode.equals(mCheckCode)) {
			tip = "验证码不正确";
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

	public void onCheckCodeClicked(View view) {
		if (iphone_pw.getText().toString().trim().length() != 11) {
			PromptUtil.show(this, "请输入合法的手机号");
		} else {
			if (!NetworkUtils.isConnectWithTip(this, "亲，您未联网哦"))
				return;
			LoadingUtil.show(this);
			iphone_pw.setEnabled(false);
			mUserService.tryGetVerificationCodeByphoneNum(iphone_pw
					.getText().toString().trim(), String.valueOf(0),
					getCheckCodeResponseHandler());
		}
	}

	private void resetFinish() {
		// This screen finishes before the next one starts. startOtherActivity checks the network
		// again and starts nothing when offline.
		finish();
		startOtherActivity(ResetPasswordSureActivity_.class);
	}

	private void startOtherActivity(Class<?> cls) {
		if (!NetworkUtils.isConnectWithTip(this, "亲，您未联网哦"))
			return;
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
}
