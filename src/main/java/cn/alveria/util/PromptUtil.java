package cn.alveria.util;

import android.content.Context;
import android.widget.Toast;

public class PromptUtil {

	private PromptUtil() {

	}

	/**
	 * Shows a short toast. A null context shows nothing, since some callers pass a screen
	 * instance that may not exist yet.
	 */
	public static void show(Context context, String message) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as show(Context, String), with the text taken from a string resource.
	 */
	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
