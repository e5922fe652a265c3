package cn.alveria.util;

import java.util.Comparator;

import cn.alveria.model.AlarmListData;

/**
 * Newest alarm first. createdAt is "yyyy-MM-dd HH:mm:ss", so text order is time order; alarms
 * without a time go last.
 */
public class AlarmComparator implements Comparator<AlarmListData> {

	@Override
	public int compare(AlarmListData lhs, AlarmListData rhs) {
		String left = lhs.getCreatedAt();
		String right = rhs.getCreatedAt();
		if (left == null) {
			return right == null ? 0 : 1;
		}
		if (right == null) {
			return -1;
		}
		return right.compareTo(left);
	}
}
