/*
 * Shows an editable card for each doctor in a shared list of group members, and writes edits
 * straight back into those member objects so the hosting ConfirmDoctorMemberActivity reads the
 * typed values. onBindViewHolder fills the name, department, title, phone and role fields, then
 * attaches watchers through keep. The watchers write each change into the member at the row's
 * bound position. A tap on the role area hands the position to the activity's getRole. A role
 * picked later comes back through upDate, which stores it on the member and redraws the list. Row
 * taps are reported to an optional OnItemClickListener.
 */
package cn.alveria.dao;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.controller.ConfirmDoctorMemberActivity;
import cn.alveria.model.DoctorGroupMemberData;
import cn.alveria.service.ImageLoaderService;

import java.util.List;

public class ConfirmDoctorRecyclerAdapter  extends RecyclerView.Adapter<ConfirmDoctorRecyclerAdapter.ViewHolder> {

	public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; while null, row taps are ignored.
     */
    public OnItemClickListener mOnItemClickListener=null;

	/**
	 * Held by reference, not copied, so the watchers' edits and upDate's role changes land in the
	 * caller's list.
	 */
	public List<DoctorGroupMemberData.ListBean> doctorsList;
	public Context mContext;
	public LayoutInflater mInflater;
	public ImageLoaderService mImageLoaderService;
	/**
	 * Receives getRole calls when a row's role area is tapped.
	 */
	public ConfirmDoctorMemberActivity instance;

	public  ConfirmDoctorRecyclerAdapter(Context mContext,
			List<DoctorGroupMemberData.ListBean> doctors,
			ImageLoaderService mImageLoaderService,ConfirmDoctorMemberActivity instance) {
		doctorsList = doctors;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mImageLoaderService = mImageLoaderService;
		this.instance=instance;
	}

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    /**
     * Each row is inflated from item_doctor_confirm without attaching it to the parent;
     * RecyclerView adds it itself.
     */
    @Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View views=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_confirm,
				parent, false);
		
		return new ViewHolder(views);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Marks the holder as not recyclable, so RecyclerView keeps it out of the pool of holders
		// it hands to other positions.
		holder.setIsRecyclable(false);
		// Text is set before keep attaches the watchers, so filling the fields here does not write
		// back into the member.
		holder.uName.setText(doctorsList.get(position).getDoctorName());
		holder.department.setText(doctorsList.get(position).getDepartment());
		holder.title.setText(doctorsList.get(position).getTitle());
		holder.tel.setText(doctorsList.get(position).getTel());
		holder.role.setText(doctorsList.get(position).getRole());
		// The numeric codes pick the setter inside keep: 0 name, 1 department, 2 phone, and 3 (or
		// any other value) title.
		keep(holder.uName, position, 0);
		keep(holder.department, position, 1);
		keep(holder.tel, position, 2);
		keep(holder.title, position, 3);
		// The click passes the position captured at bind time; the activity is expected to answer
		// later through upDate with the same index.
		holder.l_role.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.getRole(position);
			}
		});
	}

	// Copies what the user types into the member, so submit checks and passes on the typed details.
	private void keep(EditText editText, final int position, final int field) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The member is looked up on every edit, so the write goes to whatever object sits
				// at this index in the list at that moment.
				DoctorGroupMemberData.ListBean member = doctorsList.get(position);
				// For example, typing into the phone field (code 2) calls setTel with the field's
				// full current text, not just the typed characters.
				if (field == 0) {
					member.setDoctorName(s.toString());
				} else if (field == 1) {
					member.setDepartment(s.toString());
				} else if (field == 2) {
					member.setTel(s.toString());
				} else {
					member.setTitle(s.toString());
				}
			}
		});
	}

	/**
	 * Row count follows the shared list directly, so the list must be changed together with a
	 * notify call.
	 */
	@Override
	public int getItemCount() {
		return doctorsList.size();
	}

	/**
	 * Tap listener is bound to the row's root view, so a tap on any part of the row outside the
	 * fields and role area reports the row.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public LinearLayout llViewHolder;

		EditText uName, department, tel,title;
		TextView role;
		LinearLayout l_role;

        public ViewHolder(View itemView) {
			super(itemView);
			uName = (EditText) itemView.findViewById(R.id.tv_name);
			department = (EditText) itemView.findViewById(R.id.tv_department);
			tel = (EditText) itemView.findViewById(R.id.tv_tel);
			title = (EditText) itemView.findViewById(R.id.tv_title);
			role = (TextView) itemView.findViewById(R.id.tv_role);
			l_role = (LinearLayout) itemView.findViewById(R.id.l_role);
			// Cast requires the root of item_doctor_confirm to be a LinearLayout, or a
			// ClassCastException is thrown here.
			llViewHolder = (LinearLayout) itemView;
            llViewHolder.setOnClickListener(this);
		}

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // getLayoutPosition gives the row's position as currently laid out on screen.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

	/**
	 * Sets the role of the member at point to the given text, then redraws every row so the role
	 * label shows it.
	 */
	public void upDate(int point,String strings) {
		doctorsList.get(point).setRole(strings);
		 notifyDataSetChanged();
		new LinearLayoutManager(mContext).setAutoMeasureEnabled(true);
	};
}
