package cn.alveria.util;

import java.util.Comparator;

import cn.alveria.model.ResidentResult;

/**
 * Orders residents by index letter, A to Z, with "#" (names not starting with a letter) last.
 */
public class ResidentResultComparator implements Comparator<ResidentResult> {

	@Override
	public int compare(ResidentResult lhs, ResidentResult rhs) {
		String left = lhs.getSortLetters();
		String right = rhs.getSortLetters();
		if ("#".equals(left)) {
			return "#".equals(right) ? 0 : 1;
		}
		if ("#".equals(right)) {
			return -1;
		}
		return left.compareTo(right);
	}
}
