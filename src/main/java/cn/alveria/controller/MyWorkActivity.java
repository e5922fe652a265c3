/*
 * Lets the user pick a start and end date and lists the workload records in that range. initView
 * fills the two date fields with the first day of the current month and today, then requests that
 * range straight away. Tapping a date field marks it through start_change or end_change and opens
 * a shared DatePickerDialog. The listener copies the picked date into year/month/day, and
 * updataDate writes the formatted text into the marked field. Search checks the two texts and
 * calls tryGetUserWorkloadInfoList, whose handler replaces the list contents and switches the
 * empty and remind views.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.WorkInfoListAdapter;
import cn.alveria.log.Logger;
import cn.alveria.model.WorkInfoData;
import cn.alveria.model.WorkInfoList;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.fastjson.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 私人医生 我的——>我的工作
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_my_work)
public class MyWorkActivity extends Activity  implements
		View.OnClickListener {

	private static final Logger LOGGER = Logger.getLogger(MyWorkActivity.class);

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	@ViewById(R.id.tv_start_time)
	protected TextView tv_start_time;
	@ViewById(R.id.tv_end_time)
	protected TextView tv_end_time;
	@ViewById(R.id.tv_search)
	protected TextView tv_search;
	@ViewById(R.id.tv_remind)
	protected TextView tv_remind;
	@ViewById(R.id.workList)
	protected ListView workList;
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;

	private UserService mUserService;
    private List<WorkInfoData> mWorkInfolist;
    private WorkInfoListAdapter workInfoListAdapter;
    private ImageLoaderService mImageLoaderService;
    
    
	/**
	 * onClick sets these two flags before a picker opens, leaving one true and the other false.
	 * updataDate sets the true one back to false once the field is written.
	 */
	private Boolean start_change;
	private Boolean end_change;
	/**
	 * These fields are set to today's date when the activity is constructed. After that they hold
	 * the last picked date, so the next picker opens on it. month is zero-based, as Calendar
	 * returns it.
	 */
	Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
	int year = mycalendar.get(Calendar.YEAR);
	int month = mycalendar.get(Calendar.MONTH);
	int day = mycalendar.get(Calendar.DAY_OF_MONTH);
	private String firstDate;//第一次进入app日期
	private String strDate;
	

	/**
	 * onClick always clears one of the two flags, so the picked date is stored once and written
	 * into just the field that was tapped.
	 */
	private DatePickerDialog.OnDateSetListener DatePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int myyear, int monthOfYear,int dayOfMonth) {
			
			if (start_change) {
				year = myyear;
				month = monthOfYear;
				day = dayOfMonth;
				updataDate();
			}
			if (end_change) {
				year = myyear;
				month = monthOfYear;
				day = dayOfMonth;
				updataDate();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mImageLoaderService = ActivityUtil.getApplication(this)
				.getImageLoaderManager();
		mWorkInfolist = new ArrayList<WorkInfoData>();
		workInfoListAdapter = new WorkInfoListAdapter(this, mWorkInfolist,mImageLoaderService);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@AfterViews
	public void initView() {

		rl_back.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		// The remind text stays hidden unless a response parses to null.
		tv_remind.setVisibility(View.GONE);
		
		workList.setAdapter(workInfoListAdapter);

        //默认某个日期一个月内的起始，结束时间
		
		int fMonth=month+1;
		int fDay = day;
		firstDate = year+"-"+fMonth+"-"+fDay;
		String firstSDate=  year+"-"+fMonth+"-"+1;
		//格式默认日期一个月内起始日期
		firstSDate = DateUtils.getDateStrFormat(firstSDate);
		//格式默认结束时间
		firstDate = DateUtils.getDateStrFormat(firstDate);
		tv_start_time.setText(firstSDate);
		tv_end_time.setText(firstDate);
		// The formatted strings are both shown in the fields and sent as the initial request
		// range.
		tryGetUserWorkloadInfoList(firstSDate ,firstDate);
		
		}

    //网络请求方法
	
	private void tryGetUserWorkloadInfoList(String startTime,String endTime) {
		
		// When offline it returns without showing the loading dialog and leaves the list as it
		// was.
		if ((!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据"))) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		
		mUserService
				.tryGetUserWorkloadInfoList(
						userToken,
						startTime,
						endTime,
						getResponseListHandler(startTime,endTime));
	}
    
	private ResponseHandler getResponseListHandler(final String startTime,final String endTime) {
		
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());
				try {
					
					WorkInfoList workInfoList = JSONObject.parseObject(
							data.toString(), WorkInfoList.class);
					
					// A body that parses to null is treated as an empty list instead of failing.
					List<WorkInfoData> workInfoDataList = workInfoList == null ? null : workInfoList.getList();
					// Each search replaces the rows; this screen has no paging.
					mWorkInfolist.clear();
					if (workInfoDataList != null) {
						mWorkInfolist.addAll(workInfoDataList);
					}
					if(workInfoList==null){
						// The shown code makes tv_remind visible only here and never hides it
						// again afterwards.
						tv_remind.setVisibility(View.VISIBLE);
						NoResult.setVisibility(View.INVISIBLE);
					}
					 
					// The empty view follows the row count, and the adapter is told about the
					// change in both branches.
					if (mWorkInfolist.size() > 0) {
						NoResult.setVisibility(View.GONE);
						workInfoListAdapter.notifyDataSetChanged();
					} else {
						NoResult.setVisibility(View.VISIBLE);
						workInfoListAdapter.notifyDataSetChanged();
					}
					
					LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				// Logs the failure under a method tag before closing the loading dialog.
				LOGGER.method("getResponseHandler").debug(
						"onRequstFailed", data);
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(MyWorkActivity.this, data.toString());
				}
			}
		};
	}
		

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_search:
			// These field texts are the dates written by initView or updataDate. The literals
			// compared below are placeholder texts meaning that no date was chosen.
			String startTime = tv_start_time.getText().toString().trim();
			String endTime = tv_end_time.getText().toString().trim();
                
			if(startTime.equals("开始时间")){
				Toast.makeText(getApplicationContext(), "请输入开始日期", Toast.LENGTH_LONG).show();
			}
			if(endTime.equals("结束时间")){
				
				Toast.makeText(getApplicationContext(), "请输入结束日期", Toast.LENGTH_LONG).show();
				
			}else if(compare_date(startTime, endTime)== 1){
				
				Toast.makeText(getApplicationContext(),"输入结束日期必须大于等于开始日期", Toast.LENGTH_LONG).show();
				
			}else{
			tryGetUserWorkloadInfoList(startTime,endTime);}
			
			break;
		case R.id.tv_start_time:
			// Marks the start field as the one the picker should write to, then opens the picker.
			start_change = true;
			end_change = false;
			getDate();
			break;
		case R.id.tv_end_time:
			end_change = true;
			start_change = false;
			getDate();
		default:
			break;
		}
	}
	
	/**
	 * Parses both strings as yyyy-MM-dd and compares their millisecond times. It returns 1 when
	 * the first is later, -1 when it is earlier, and 0 when they are equal or when either string
	 * fails to parse. A string that cannot be parsed therefore never blocks a search.
	 */
	public static int compare_date(String DATE1, String DATE2) {
        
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
	
	private void getDate() {
		// The picker starts on the stored year, month and day, which is today or the last date
		// picked. Cancelling it leaves the fields unchanged.
		DatePickerDialog picker = new DatePickerDialog(this,DatePickerListener, year, month,day);
		picker.setCancelable(true);
		picker.setCanceledOnTouchOutside(true);
		picker.show();
	}
	
	private void updataDate() {
		if (start_change) {
			// The stored month is zero-based, so 1 is added for display before the string is
			// formatted.
			int Month = month+1;
			strDate = year +"-"+Month+"-"+day;
			strDate = DateUtils.getDateStrFormat(strDate);
			tv_start_time.setText(strDate);//格式化后的时间
			start_change = false;
		}
		if (end_change) {
			int Month = month+1;
			strDate = year +"-"+Month+"-"+day;
			strDate = DateUtils.getDateStrFormat(strDate);
			tv_end_time.setText(strDate);//格式化后的时间
			end_change = false;
		}
	}
	
}
