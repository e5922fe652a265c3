package cn.alveria.dao;

import android.content.Context;

import cn.alveria.model.DoctorGroupListItem;

import java.util.List;

/**
 * Doctor group search results, shown in the rows of the doctor group list.
 */
public class SearchDoctorGroupAdapter extends DoctorGroupListAdapter {

	public SearchDoctorGroupAdapter(Context context, List<DoctorGroupListItem> mDoctorGroup_) {
		super(context, mDoctorGroup_, null);
	}
}
