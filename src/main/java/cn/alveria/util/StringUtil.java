package cn.alveria.util;

public class StringUtil {

	private StringUtil() {

	}

	/**
	 * True for null and for "". Blank text such as " " is not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
