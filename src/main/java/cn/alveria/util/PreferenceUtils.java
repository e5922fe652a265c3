package cn.alveria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one preferences file. Keys in use (see dao/Preferences): username, token,
 * userstate, login_first, post_jpush_id, oid, userName, avatar, sex, idNum, userTel, role, title,
 * department, description, score, xzCode, jgCode, jgPath, jgSfEj, idUrl, image1, image2.
 */
public class PreferenceUtils {

	private static final String PREFERENCES_NAME = "ihealth_preferences";

	/**
	 * Returned by getPreferLoginName when no user name is saved; LoginActivity compares with it.
	 */
	private static final String DEFAULT_LOGIN_NAME = "IHealthy";

	private PreferenceUtils() {

	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The login token, or "" before the first login and after logout.
	 */
	public static String getPreferToken(Context context) {
		return getPreferences(context).getString("token", "");
	}

	/**
	 * The last login name; "IHealthy" when none is saved.
	 */
	public static String getPreferLoginName(Context context) {
		return getPreferences(context).getString("username", DEFAULT_LOGIN_NAME);
	}

	public static String getUserOidFromPreference(Context context) {
		return getPreferences(context).getString("oid", "");
	}

	/**
	 * True until the first login has been recorded.
	 */
	public static boolean getPreferIsFirstLogin(Context context) {
		return getPreferences(context).getBoolean("login_first", true);
	}

	/**
	 * True once the push registration id has been sent to the server.
	 */
	public static boolean getPreferPostJPushID(Context context) {
		return getPreferences(context).getBoolean("post_jpush_id", false);
	}

	/**
	 * Never null: a missing key gives "", so callers may call equals on the result.
	 */
	public static String getStringValueInPreferences(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	/**
	 * A null value removes the key.
	 */
	public static void modifyStringValueInPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void modifyBooleanValueInPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void modifyIntValueInPreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * Removes every key, the login name included; callers that keep it save it again.
	 */
	public static void clearData(Context context) {
		getPreferences(context).edit().clear().apply();
	}
}
