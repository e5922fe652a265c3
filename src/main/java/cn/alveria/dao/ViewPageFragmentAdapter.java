/*
 * Serves pager pages from a list the caller supplies: page n is fragmentList.get(n) and the page
 * count is the list's size.
 */
package cn.alveria.dao;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	public final List<Fragment> fragmentList;

	public ViewPageFragmentAdapter(FragmentManager fm, List<Fragment> fragmentLists) {
		super(fm);
		// The caller's list is kept as is, not copied, so later changes to it change what the
		// pager shows.
		fragmentList = fragmentLists;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
