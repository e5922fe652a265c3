/*
 * Static shortcuts that fetch a color, drawable or string by resource id from the given context's
 * Resources.
 */
package cn.alveria.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtil {
	public static int getResourcesColor(Context context,int color) {
		return context.getResources().getColor(color);
	}
	public static Drawable getResourcesDrawable(Context context,int id){
		return context.getResources().getDrawable(id);
	}
	public static String getResourcesString(Context context,int id){
		return context.getResources().getString(id);
	}
}
