/*
 * Login screen that signs a user in and then loads their profile before leaving. A tap or the
 * keyboard action on the password field checks that both fields are non-empty and that the network
 * is up, then calls the login service. On success a second request fetches the user's info; each
 * field is stored in preferences, and the user goes to the main screen or, if department or title
 * is missing, to the profile editor. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so a password change posted elsewhere clears the password field. A
 * static INSTANCE points at the live screen for other code and for preference calls.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.EventMessage;
import cn.alveria.model.UserInfoData;
import cn.alveria.service.LoginService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.ClearEditText;

import com.alibaba.fastjson.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_login)
public class LoginActivity extends Activity {
	private static final Logger LOGGER = Logger.getLogger(LoginActivity.class);
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so a
	 * newer login screen keeps its reference when an older one is destroyed.
	 */
	public static LoginActivity INSTANCE = null;
	@ViewById(R.id.login_edittext_username)
	public ClearEditText usernameEditText;
	@ViewById(R.id.login_edittext_password)
	public ClearEditText passworEditText;
	@ViewById(R.id.login_btn_getpassword)
	public Button resetPassword;
	@ViewById(R.id.login_btn_login)
	public Button loginButton;

	private LoginService mLoginService = null;
	private UserService mUserService = null;
	private ResponseHandler mResponseHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoginService = ActivityUtil.getApplication(this).getLoginSevice(this);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		// Must be paired with the unregister in onDestroy, or the bus keeps a reference to the
		// destroyed activity.
		EventBus.getDefault().register(this);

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
		// Prefills the last saved login name and moves the cursor to its end.
		if (PreferenceUtils.getPreferLoginName(INSTANCE) != "IHealthy") {
			usernameEditText.setText(PreferenceUtils.getPreferLoginName(INSTANCE));
			Editable spanText = usernameEditText.getText();
			usernameEditText.setSelection(spanText.length());//将光标移至文字末尾
		}
		
		// Any editor action on the password field, such as the keyboard's done key, runs the same
		// login path as the button. Returning true consumes the action.
		passworEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        onLoginBtnClicked();
		        return true;
		    }  
		});  
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A launch carrying "onRestar" means the session ended because the account signed in
			// elsewhere, so the notice dialog is shown.
			if (bundle.getString("onRestar").equals("onRestar")) {
				showDialog();
			}
		}
	}

	@Click(R.id.login_btn_login)
	public void onLoginBtnClicked() {

		// when first loading
		if (PreferenceUtils.getPreferIsFirstLogin(this))
			PreferenceUtils.modifyBooleanValueInPreferences(this, "login_first", false);

		final String username = usernameEditText.getText().toString().trim();

		final String password = passworEditText.getText().toString().trim();

		// Set on the shared client before the request goes out, so the test account is flagged for
		// this login.
		if(username.equals("demo_tester"))//for Android testers
			IHealthClient.isTestAccount=true;
		else
			IHealthClient.isTestAccount=false;

		// Validation runs first and stops the chain, so the network tip only appears once both
		// fields are filled. The loading indicator is dismissed in both callbacks of the login
		// handler.
		if (isValidateInfo() && NetworkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
			LoadingUtil.show(this);
			mLoginService.tryLogin(username, password, getResponseHandler());
		}
	}

	@Click(R.id.login_btn_getpassword)
	public void onGetPasswordClicked() {
		startActivity(new Intent(this, ResetPasswordActivity_.class));
	}

	/**
	 * Values are trimmed, so a field of only spaces counts as empty. Only the first empty field is
	 * reported: with both empty, the username message shows and only the username field shakes.
	 */
	private boolean isValidateInfo() {
		boolean mIsCanLogin = true;
		String username = usernameEditText.getText().toString().trim();
		String password = passworEditText.getText().toString().trim();
		String message = "";
		if (username.isEmpty()) {
			message = "用户名不能为空";
			mIsCanLogin = false;
			usernameEditText.setShakeAnimation();
		} else if (password.isEmpty()) {
			message = "密码不能为空";
			mIsCanLogin = false;
			passworEditText.setShakeAnimation();
		}
		if (!message.isEmpty())
			showMsg(message);
		return mIsCanLogin;
	}

	private void showMsg(String message) {
		PromptUtil.show(this, message);
	}

	/**
	 * Created once and reused across login attempts. Success dismisses loading and chains into the
	 * profile request. Failure clears the saved token, so the profile request can't run with a
	 * stale one.
	 */
	private ResponseHandler getResponseHandler() {
		if (mResponseHandler == null) {
			mResponseHandler = new ResponseHandler() {
				@Override
				public void onRequestSucceeded(Object data) {
					LoadingUtil.dismiss();
					tryGetMyInfo();
				}

				@Override
				public void onRequestFailed(Object data) {
					LoadingUtil.dismiss();
					PromptUtil.show(LoginActivity.this, data.toString());
					PreferenceUtils.modifyStringValueInPreferences(INSTANCE, "token", null);
				}
			};
		}
		return mResponseHandler;
	}

	/**
	 * This screen closes first, then the main activity is started; with no network the tip shows
	 * and nothing is started.
	 */
	private void loginFinish() {
		PromptUtil.show(this, R.string.login_tip_success);
		this.finish();
		startOtherActivity(IHealthActivity.class);
	}

	/*
	 * When done
	 */
	private void startOtherActivity(Class<?> cls) {
		if (NetworkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
			Intent intent = new Intent();
			intent.setClass(this, cls);
			startActivity(intent);
		}
	}

	private void tryGetMyInfo() {
		if (NetworkUtils.isConnectWithTip(LoginActivity.this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			// Reads the token that the login request left in preferences.
			String userToken = PreferenceUtils.getPreferToken(this);
			mUserService.tryGetMyInfo(userToken, getInfoResponseHandler());
		}
	}

	private ResponseHandler getInfoResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					// The response is mapped onto UserInfoData, and each field is stored under its
					// own key; the user id goes under "oid". Any parse or storage failure lands in
					// the catch below.
					UserInfoData userInfoData = JSONObject.parseObject(data.toString(), UserInfoData.class);
					String uname = userInfoData.getUserName();
					String avatar = userInfoData.getAvatar();
					String xzCode = userInfoData.getXzCode();
					String score = userInfoData.getScore();
					String jgCode = userInfoData.getJgCode();
					String jgPath = userInfoData.getJgPath();
					String jgSfEj = userInfoData.getJgSfEj();
					String title = userInfoData.getTitle();
					String department = userInfoData.getDepartment();
					String ysid = userInfoData.getUserID();
					String idUrl = userInfoData.getIdUrl();
					String role = userInfoData.getRole();
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "userName", uname);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "avatar", avatar);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "xzCode", xzCode);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "score", score);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "jgCode", jgCode);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "jgPath", jgPath);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "jgSfEj", jgSfEj);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "title", title);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "department", department);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "oid", ysid);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "idUrl", idUrl);
					PreferenceUtils.modifyStringValueInPreferences(LoginActivity.this, "role", role);

					// A non-numeric score throws here. The catch then dismisses loading and shows a
					// message, so the user stays on this screen with the profile already saved.
					Float apptotalinc = 0f;
					if (!StringUtil.isEmpty(score))
						apptotalinc = Float.parseFloat(score);

					// Both department and title are needed to enter the main screen. If either is
					// empty, the profile editor opens with type "login" and this screen closes.
					if (!StringUtil.isEmpty(department) && !StringUtil.isEmpty(title)) {

						loginFinish();
					} else {

						Intent intent = new Intent(LoginActivity.this, EditInfoActivity_.class);
						intent.putExtra("type", "login");

						startActivity(intent);
						LoginActivity.this.finish();// 结束当前活动
					}

					LoadingUtil.dismiss();

				} catch (Exception e) {
					LoadingUtil.dismiss();
					PromptUtil.show(LoginActivity.this, "获取用户信息失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
				LoadingUtil.dismiss();

				// A null payload closes the loading indicator without showing a message.
				if (data != null)
					PromptUtil.show(LoginActivity.this, data.toString());
			}

		};
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您的帐号在异地登录，请重新登录");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (INSTANCE == this)
			INSTANCE = null;
	}

	// This method will be called when a EventMessage is posted
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(EventMessage event) {
		// MAIN delivery runs this on the UI thread, which the field update needs. Only the
		// "changePwd" event clears the password.
		if (event.getWhat().equals("changePwd"))
			passworEditText.setText("");
	}

}
