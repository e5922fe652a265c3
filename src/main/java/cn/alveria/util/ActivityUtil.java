/*
 * Static helpers for activities: screen size, activity-stack bookkeeping on the application, a
 * share chooser, and three logout variants. The logout variants share one sequence: remember the
 * login name, wipe preferences and the shared_prefs files, restore the name, and clear WebView
 * cookies. They differ in whether they reset the HTTP client, finish the main activity and open
 * the login screen. getApplication casts the activity's application, so every helper that uses it
 * expects the app to run as IHealthApplication.
 */
package cn.alveria.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.alveria.application.IHealthApplication;
import cn.alveria.controller.IHealthActivity;
import cn.alveria.controller.LoginActivity_;
import cn.alveria.http.IHealthClient;

import java.io.File;

public class ActivityUtil {
	/**
	 * Integer codes 1001 to 1020, each used once here, so a new code needs an unused value to stay
	 * distinguishable.
	 */
	public static final int DOCTOR_VERIFY = 1012;
	public static final int DOCTOR_REJECT = 1013;
	public static final int REQUEST_HANDLE = 1003;
	public static final int RESULT_HANDLE = 1004;
	public static final int RESULT_FIVE = 1005;
	public static final int RESULT_ALARM = 1006;
	public static final int RESULT_CARD = 1017;
	public static final int INTREVIEW_CODE = 1007;
	public static final int RESULT_LYTS = 1018;
	public static final int INTREVIEW_CREATE_CODE = 1008;
	public static final int RESULT_LABEL = 1009;
	public static final int RESULT_SIGN = 1010;
	public static final int RESULT_SIGN_FINISH = 1011;
	public static final int REQUEST_GETDOCTORGROUPID = 1001;
	public static final int RESULT_GETDOCTORGROUPID = 1002;
	public static final int RESULT_SIGN_INTERVIEW = 1019;
	public static final int RESULT_CHOICE_ROLE = 1020;
	public static final int  RESULT_ADD_RECORD = 1016;
	public static final int  RESULT_SFIMG = 1015;
	public static final int  RESULT_PACKAGE = 1014;
	
	
	private ActivityUtil() {

	}

	public static IHealthApplication getApplication(Activity activity) {
		return (IHealthApplication) activity.getApplication();
	}

	public static int getScreenWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}

	public static void onActivityCreate(Activity activity) {
		getApplication(activity).getaActivityStack().onActivityCreate(activity);
	}

	public static void shareMsg(Activity activityContext,
			String dialogTitle, String subject, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null or empty path sends plain text. A path that does not name an existing regular
		// file leaves the intent with no MIME type or stream, so only subject and text are
		// attached.
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityContext.startActivity(Intent.createChooser(intent, dialogTitle));
	}

	public static void onActivityDestroy(Activity activity) {
		getApplication(activity).getaActivityStack().onActivityDestory(activity);
	}
	
	public static void logout(Activity activity){
		// The login name is read before clearing so it can be written back under the username key
		// once the preference files are gone; reversing these steps would lose it.
		String loginName = PreferenceUtils.getPreferLoginName(activity);
		PreferenceUtils.clearData(activity);
		deleteFilesByDirectory(new File("/data/data/" + activity.getPackageName() + "/shared_prefs"));
		PreferenceUtils.modifyStringValueInPreferences(activity, "username", loginName);

		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		IHealthClient.resetAsyncHttpClient();

		// Both the calling activity and the main IHealthActivity instance are finished before the
		// login activity is started from the caller.
		activity.finish();
		IHealthActivity.INSTANCE.finish();

		Intent intent = new Intent(activity,LoginActivity_.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Does the same clearing as logout but keeps the HTTP client and the main activity and opens
	 * no login screen; only the caller is finished.
	 */
	public static void logoutPwd(Activity activity){
		String loginName = PreferenceUtils.getPreferLoginName(activity);
		PreferenceUtils.clearData(activity);
		deleteFilesByDirectory(new File("/data/data/" + activity.getPackageName() + "/shared_prefs"));
		PreferenceUtils.modifyStringValueInPreferences(activity, "username", loginName);

		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		activity.finish();
	}
	
	public static void reLogout(Activity activity){
		String loginName = PreferenceUtils.getPreferLoginName(activity);
		PreferenceUtils.clearData(activity);
		deleteFilesByDirectory(new File("/data/data/" + activity.getPackageName() + "/shared_prefs"));
		PreferenceUtils.modifyStringValueInPreferences(activity, "username", loginName);

		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		IHealthClient.resetAsyncHttpClient();

		activity.finish();
		IHealthActivity.INSTANCE.finish();

		Intent intent = new Intent(activity,LoginActivity_.class);
		// The only difference from logout is this onRestar extra on the login intent.
		intent.putExtra("onRestar", "onRestar");
		activity.startActivity(intent);
	}

	private static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Deletes only the direct children of the directory; a missing path or a plain file is left
	 * alone.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
	
}
