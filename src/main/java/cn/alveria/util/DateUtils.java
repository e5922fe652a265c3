package cn.alveria.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private DateUtils() {

	}

	/**
	 * Formats date with the given SimpleDateFormat pattern, e.g. "yyy-MM-dd HH:mm".
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Pads month and day with zeros: "2024-3-7" gives "2024-03-07". Text that does not parse as a
	 * date comes back unchanged.
	 */
	public static String getDateStrFormat(String date) {
		try {
			Date parsed = new SimpleDateFormat("yyyy-M-d").parse(date);
			return newLongYMDFormat().format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * A new "yyyy-MM-dd" format on each call, since SimpleDateFormat is not thread-safe.
	 */
	public static DateFormat newLongYMDFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
