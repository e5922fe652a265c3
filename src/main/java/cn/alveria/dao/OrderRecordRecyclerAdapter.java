/*
 * Shows booking records in a RecyclerView and lets the user cancel one. onBindViewHolder fills
 * each row and decides whether the cancel label tv_qx is visible by comparing the booking date
 * with today and reading the item type. Tapping the label stores the booking id, patient id and
 * row index in the shared fields bookingOrderID, patientId and i, then opens a confirmation
 * dialog. Confirming calls tryQxOrder, which sends those ids through UserService. On success the
 * handler removes row i from mData and notifies the RecyclerView, so the three fields must be set
 * before tryQxOrder runs.
 */
package cn.alveria.dao;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.model.OrderRecordData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.DateUtilsNew;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 预约记录列表适配器
 */
public class OrderRecordRecyclerAdapter extends RecyclerView.Adapter<OrderRecordRecyclerAdapter.ViewHolder> {

	public Context mContext;
	public LayoutInflater mInflater;
	/**
	 * The caller's list is held directly; a successful cancel removes an element from this same
	 * list.
	 */
	public List<OrderRecordData.ListBean> mData;
	public ImageLoaderService mImageLoaderService;
	/**
	 * 这是点击事件接口
	 */
	public OnItemClickListener mOnItemClickListener;
	/**
	 * 预约订单编号
	 */
	public String bookingOrderID;
	/**
	 * 患者编号
	 */
	public String patientId;
	/**
	 *选中的下标
	 */
	public int i;

	/**
	 * 取消预约确认框
	 */
	private Dialog dialog;
	public UserService mUserService;
	public OrderRecordRecyclerAdapter(Context mContext, List<OrderRecordData.ListBean> mLists, ImageLoaderService mImageLoaderService, UserService mUserService) {
		this.mData = mLists;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mImageLoaderService = mImageLoaderService;
		this.mUserService = mUserService;
	}

	/**
	 * 把点击事件跟接口关联起来
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public OrderRecordRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		//将xml转换成view对象，里面有个parent参数，用于将转换后的view对象添加当parent中
		//创建ViewHolder的另一种方式,一次bing上点击事件,而不用每次bind在设置点击事件
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_record,
				viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(OrderRecordRecyclerAdapter.ViewHolder viewHolder, final int position) {

		viewHolder.tv_doctor_name.setText(mData.get(position).getDocName());
		viewHolder.tv_ks.setText(mData.get(position).getDeptName());
		viewHolder.tv_time.setText(mData.get(position).getTime());
		viewHolder.tv_xh.setText(mData.get(position).getSeqNo());
		viewHolder.tv_fy.setText(mData.get(position).getFee());
		// Calendar.MONTH is zero-based, hence the +1. The unpadded year-month-day string is passed
		// through DateUtilsNew.getDateStrFormat before being matched against the booking time.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		int year = mycalendar.get(Calendar.YEAR);
		int month = mycalendar.get(Calendar.MONTH) + 1;
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		String date = year + "-" + month + "-" + day;
		date = DateUtilsNew.getDateStrFormat(date);
		// A booking whose time text begins with today's date gets no cancel label.
		if (mData.get(position).getTime().startsWith(date)) {
			viewHolder.tv_qx.setVisibility(View.GONE);
		} else {
			// The date part is the text before the first space. compare_date returns 1 when today
			// is later than that date, meaning the booking is past, and then the label is hidden.
			String[] time = mData.get(position).getTime().split(" ");
			String orderTime = time[0];
			int tb = compare_date(date, orderTime);
			if (tb == 1) {
				viewHolder.tv_qx.setVisibility(View.GONE);
			} else {
				// This is reached for a later booking, or when compare_date returns 0 because a
				// date failed to parse. Type "1" shows the cancel label and "2" hides it; any
				// other type keeps the visibility the recycled holder had.
				switch (mData.get(position).getType()) {
					case "1":
						viewHolder.tv_qx.setVisibility(View.VISIBLE);
						break;
					case "2":
						viewHolder.tv_qx.setVisibility(View.GONE);
						break;
				}
			}
		}
		// The listener is replaced on every bind and captures this bind's position. It records the
		// row's ids in the fields that tryQxOrder and the success handler later read.
		viewHolder.tv_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookingOrderID = mData.get(position).getId();
				patientId = mData.get(position).getPatientId();
				i = position;
				showDialog();
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	//自定义的ViewHolder xml转view
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public LinearLayout llViewHolder;
		TextView tv_doctor_name;
		TextView tv_ks;
		TextView tv_time;
		TextView tv_xh;
		TextView tv_fy;
		TextView tv_qx;

		public ViewHolder(View itemView) {
			super(itemView);
			//初始化各个控件
			tv_doctor_name = (TextView) itemView.findViewById(R.id.tv_doctor_name);
			tv_ks = (TextView) itemView.findViewById(R.id.tv_ks);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_xh = (TextView) itemView.findViewById(R.id.tv_xh);
			tv_fy = (TextView) itemView.findViewById(R.id.tv_fy);
			tv_qx = (TextView) itemView.findViewById(R.id.tv_qx);
			// The cast requires item_order_record's root to be a LinearLayout; the whole row is
			// the click target for OnItemClickListener.
			llViewHolder = (LinearLayout) itemView;
			llViewHolder.setOnClickListener(this);
		}

		/**
		 * 触发该事件传过去一个view和点击item对应的position值
		 */
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// Reports the holder's layout position at click time, not a position fixed at bind
				// time.
				mOnItemClickListener.onItemClick(v, getLayoutPosition());
			}
		}
	}

	/**
	 * 取消预约
	 */
	public void tryQxOrder() {
		// With no network, isConnectWithTip is given the message to show, and the method returns
		// before the loading indicator appears.
		if(!NetworkUtils.isConnectWithTip(mContext, "您未连接网络，无法获取数据")){
			return;
		}
		LoadingUtil.show(mContext);
		final String mUserToken = PreferenceUtils.getPreferToken(mContext);
		// Sends the ids recorded by the last tap on a cancel label; the reply goes to the handler
		// built by getResponseHandler.
		mUserService.tryQxOrder(mUserToken, bookingOrderID,patientId, getResponseHandler());
	}


	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object resultData) {

				Log.d("--onSuccess--", resultData.toString());
				try {
					Toast.makeText(mContext, "取消预约成功", Toast.LENGTH_LONG).show();
					// Removes the row recorded in i, then signals a change over all remaining
					// positions so later rows are rebound with their shifted positions. If any
					// step throws, the catch still dismisses the loading indicator.
					mData.remove(i);
					notifyItemRemoved(i);
					notifyItemRangeChanged(0, mData.size());
					LoadingUtil.dismiss();
				} catch (Exception e) {
					LoadingUtil.dismiss();
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object errorData) {
				// Failure always dismisses the loading indicator; a prompt is shown only when
				// errorData is non-null.
				LoadingUtil.dismiss();
				if (errorData != null) {
					PromptUtil.show(mContext, errorData.toString());
				}
			}
		};
	}

	/**
	 * 取消预约确认框
	 */
	private void showDialog() {
		// Reuses photo_choose_dialog's three buttons as a question line, a yes button and a no
		// button.
		View view = LayoutInflater.from(mContext).inflate(R.layout.photo_choose_dialog, null);
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		DisplayMetrics dm2 = mContext.getResources().getDisplayMetrics();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window gets x 0 and a y offset of the full screen height, with full width and
		// wrapped height. onWindowAttributesChanged applies these values before show.
		wl.y = dm2.heightPixels;  // 设置y坐标

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The button held as title only displays the question; just the other two get click
		// listeners.
		Button title = (Button) view.findViewById(R.id.bt_changehead_camera);
		Button btYes = (Button) view.findViewById(R.id.bt_changehead_gallery);
		Button btNo = (Button) view.findViewById(R.id.bt_changehead_cannel);
		title.setText("是否取消预约");
		btYes.setText("是");
		btNo.setText("否");
		btYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tryQxOrder();
				// The dialog closes after tryQxOrder returns, including when it returned early for
				// lack of network.
				dialog.dismiss();
			}
		});
		btNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 比较两个 yyyy-MM-dd 日期：DATE1 晚于 DATE2 返回 1，早于返回 -1，相等或解析失败返回 0
	 */
	public static int compare_date(String DATE1, String DATE2) {

		// Dates are compared by their millisecond values. A string that fails to parse lands in
		// the catch and yields 0, the same as equal dates, so onBindViewHolder does not treat it
		// as past.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("dt1 在dt2前");
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("dt1在dt2后");
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * Receives the tapped row view and its layout position.
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

}
