package cn.alveria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtilsNew {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private DateUtilsNew() {

	}

	/**
	 * Pads month and day with zeros: "2024-3-7" gives "2024-03-07". Text that does not parse as a
	 * date comes back unchanged.
	 */
	public static String getDateStrFormat(String date) {
		try {
			Date parsed = new SimpleDateFormat("yyyy-M-d").parse(date);
			return new SimpleDateFormat("yyyy-MM-dd").format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * Parses "yyyy-MM-dd"; null when the text is not such a date.
	 */
	public static Date parseDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The date moved by the given number of days; negative days go back.
	 */
	public static Date addDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * Re-formats value from one pattern to another, e.g. "2024-12-31 00:00:00" to "2024-12-31".
	 * A value that does not match fromPattern comes back unchanged.
	 */
	public static String format(String value, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern).parse(value);
			return new SimpleDateFormat(toPattern).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return value;
		}
	}

	/**
	 * Whole days from start to end, both "yyyy-MM-dd": 0 for the same day, negative when end is
	 * before start.
	 */
	public static int compareEndAndStart(String start, String end) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long millis = sdf.parse(end).getTime() - sdf.parse(start).getTime();
		// Rounded, so a daylight-saving hour does not cut a day short.
		return (int) Math.round((double) millis / DAY_MILLIS);
	}

	/**
	 * The days strictly between start and end, in order; empty when they are the same or
	 * adjacent days.
	 */
	public static List<Date> getBetweenDates(Date start, Date end) {
		List<Date> result = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		while (calendar.getTime().before(end)) {
			result.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return result;
	}

	/**
	 * The weekday of a "yyyy-MM-dd" date, e.g. "星期一"; "" when the text does not parse.
	 */
	public static String dateToWeek(String date) {
		Date parsed = parseDate(date);
		if (parsed == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsed);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
