/*
 * Lets a signed-in user change their password. The view-injection framework inflates the screen
 * and then calls initView, which wires both buttons and reads an optional "type" extra from the
 * launching intent. A confirm click validates the three trimmed fields locally. Only input that
 * passes goes to tryChangePwd, which sends the stored token with the old and new passwords through
 * UserService. The ResponseHandler closes the loading indicator and either shows the server's
 * failure message or, on success, takes one of two logout routes chosen by "type".
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.EventMessage;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_change_password)
public class ChangePwdActivity extends Activity implements OnClickListener {
	private final static Logger LOGGER = Logger
			.getLogger(ChangePwdActivity.class);
	@ViewById(R.id.et_old_password)
	protected EditText et_old_password;
	@ViewById(R.id.et_new_password)
	protected EditText et_new_password;
	@ViewById(R.id.et_again_password)
	protected EditText et_again_password;
	@ViewById(R.id.pw_btn_sure)
	protected Button pw_btn_sure;
	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	protected String oldPwd;
	protected String newPwd;
	protected String againPwd;
	/**
	 * Null or empty unless the launching intent carries a "type" string. It decides which logout
	 * path runs after a successful change.
	 */
	public String type;
	private UserService mUserService;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created in onCreate, before any click can reach tryChangePwd, so the service is ready
		// when a request is sent.
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);

	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@AfterViews
	public void initView() {
		pw_btn_sure.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// Activities started without extras leave type null, which later selects the plain logout
		// branch.
		Bundle bundle=getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}

	}

	/**
	 * 尝试修改密码，首先判断网络连接状态，若连接正常则提交修改请求，否则返回网络未连接提示。
	 */
	private void tryChangePwd(String OldPwd, String NewPwd) {
		// When there is no connection the helper shows the given tip and returns false, so no
		// loading indicator appears and no request is sent.
		if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			// The saved login token identifies the user to the server alongside the two passwords.
			String userToken = PreferenceUtils.getPreferToken(this);
			mUserService.tryChangePwd(userToken, OldPwd, NewPwd, getResponseHandler(OldPwd, NewPwd));
		}
	}

	/**
	 * 获得一个ResponseHandler
	 */
	private ResponseHandler getResponseHandler(final String OldPwd, final String NewPwd) {
		// Both callbacks dismiss the loading indicator shown in tryChangePwd, so it is cleared on
		// success and on failure.
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				LoadingUtil.dismiss();
				// An empty type goes to ActivityUtil.logout. Otherwise a "changePwd" EventMessage
				// is posted on the default EventBus before ActivityUtil.logoutPwd runs.
				if(StringUtil.isEmpty(type)){
					ActivityUtil.logout(ChangePwdActivity.this);
				}else{
					EventBus.getDefault().post(new EventMessage("changePwd","message"));
					ActivityUtil.logoutPwd(ChangePwdActivity.this);
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
				LoadingUtil.dismiss();
				// A null failure payload is logged but shows no prompt.
				if (data != null)
					PromptUtil.show(ChangePwdActivity.this, data.toString());
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.rl_back:
			ChangePwdActivity.this.finish();
			break;
		case R.id.pw_btn_sure:
			// Trimming means a field holding only spaces counts as empty and is rejected below.
			oldPwd = et_old_password.getText().toString().trim();
			newPwd = et_new_password.getText().toString().trim();
			againPwd = et_again_password.getText().toString().trim();
			// Checks run in order, and only the first problem is toasted per click.
			if (oldPwd == null || oldPwd.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入旧密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (newPwd == null || newPwd.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入新密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (againPwd == null || againPwd.equals("")) {
				Toast.makeText(getApplicationContext(), "请再次输入密码",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (!newPwd.equals(againPwd)) {
				Toast.makeText(getApplicationContext(), "两次密码不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				// Reached only when the new password and its repeat match. The new password must
				// also differ from the old one before any request is made.
				if(oldPwd.equals(newPwd)){
					Toast.makeText(getApplicationContext(), "新密码与旧密码不能相同",
							Toast.LENGTH_SHORT).show();
				} else {
					tryChangePwd(oldPwd,newPwd);
				}
			}

			break;
		default:
			break;
		}

	}
}
