package cn.alveria.util;

import java.util.Comparator;

import cn.alveria.model.DoctorGroupListItem;

/**
 * Orders doctor groups by the pinyin of their names, A to Z.
 */
public class DoctorGroupComparator implements Comparator<DoctorGroupListItem> {

	@Override
	public int compare(DoctorGroupListItem lhs, DoctorGroupListItem rhs) {
		CharacterParser parser = CharacterParser.getInstance();
		String left = parser.getSelling(lhs.getGroupName()).toUpperCase();
		String right = parser.getSelling(rhs.getGroupName()).toUpperCase();
		return left.compareTo(right);
	}
}
