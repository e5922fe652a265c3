/*
 * Shows the members of one doctor group in a pull-to-refresh list. initView reads groupID from the
 * intent extras, wires the list and back button, then calls onRefresh. onRefresh empties
 * doctorsList and asks UserService for the members. The response handler parses the JSON into
 * DoctorGroupMemberData, refills that same list in place, switches the empty-result view and calls
 * onLoad to end the list's refresh state. Load-more is turned off, so only pull-to-refresh starts
 * new requests.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.alveria.R;
import cn.alveria.dao.DoctorGroupMemberAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.DoctorGroupMemberData;
import cn.alveria.model.DoctorGroupMemberData.ListBean;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.XListView;
import cn.alveria.view.XListView.IXListViewListener;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_doctor_group_doctors)
public class DoctorGroupMemberActivity extends Activity implements IXListViewListener{
	private ImageLoaderService mImageLoaderService;
	private DoctorGroupMemberAdapter mDoctorGroupDoctorsAdapter;
    private UserService mUserService;
    private String groupID;
    /**
     * Created in onCreate and handed to the adapter. It is only cleared and refilled in place,
     * never reassigned, so the adapter always sees the current members.
     */
    protected List<ListBean> doctorsList;
	@ViewById(R.id.listview_doctors)
	protected XListView listview_doctors;
	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Takes effect only because it runs before a layout is applied to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		doctorsList = new ArrayList<ListBean>();
    	mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
		// The adapter gets the doctorsList instance built two lines above, so the list must exist
		// before this line.
		mDoctorGroupDoctorsAdapter = new DoctorGroupMemberAdapter(this,doctorsList,mImageLoaderService);
	}
	
	@AfterViews
	protected void initView(){
		listview_doctors.setPullRefreshEnable(true);
        // Load-more stays off, since onLoadMore does nothing. onRefresh turns it off again on
        // every refresh.
        listview_doctors.setPullLoadEnable(false);
        listview_doctors.setXListViewListener(this);
		mDoctorGroupDoctorsAdapter.notifyDataSetChanged();
		listview_doctors.setAdapter(mDoctorGroupDoctorsAdapter);
		
		 // groupID stays null when there are no extras or no "groupID" key, and is still sent to
		 // the request as it is.
		 Bundle extras = getIntent().getExtras(); 
		   if (extras != null){   
		        groupID = extras.getString("groupID");
		   }
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorGroupMemberActivity.this.finish();
			}
		});
		
		// Starts the first load. It must come after groupID is read above, because onRefresh
		// passes the field's value at that moment.
		onRefresh();
	 }
	
	private void tryGetGroupMemberList(String groupID) {
		// With no connection, no request is made, no loading dialog is shown and onLoad is
		// called directly.
		if (NetworkUtils.isConnectWithTip(DoctorGroupMemberActivity.this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			String userToken = PreferenceUtils.getPreferToken(DoctorGroupMemberActivity.this);
			// The token is read from preferences again on each request rather than cached.
			mUserService.tryGetGroupMemberList(userToken,"",groupID,getResponseHandler());
		} else {
			onLoad();
		}
	}
	
	
	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				  Log.d("--onSuccess--", data.toString());
			       try {
			    	    // If parsing fails or getList returns null, control moves to the catch
			    	    // below. doctorsList then stays empty as onRefresh left it, and neither
			    	    // the adapter nor the placeholder is updated.
			    	    DoctorGroupMemberData groupMemberList = JSONObject.parseObject(data.toString(), DoctorGroupMemberData.class);
			    		List<ListBean> doctorData =  groupMemberList.getList();
			        	// Replaces the contents rather than appending, so the list holds exactly
			        	// this response's members.
			        	doctorsList.clear();
			        	doctorsList.addAll(doctorData);
			    		// The adapter is notified for every result. An empty result also
			    		// shows the placeholder view.
			    		if(doctorsList.size() > 0){
			    			NoResult.setVisibility(View.GONE);
			    		}else{
			    			NoResult.setVisibility(View.VISIBLE);
			    		}
			    		mDoctorGroupDoctorsAdapter.notifyDataSetChanged();
			    		onLoad();
			            LoadingUtil.dismiss();
			       }catch (Exception e) {
			    	    LoadingUtil.dismiss();
			            e.printStackTrace();
			            onLoad();
			       }
				
			}

			@Override
			public void onRequestFailed(Object data) {
			    LoadingUtil.dismiss();
			    onLoad();
			    // The prompt appears only when the failure carries a payload. The refresh
			    // indicator and loading dialog are stopped either way.
			    if (data != null) {
					PromptUtil.show(DoctorGroupMemberActivity.this, data.toString());
				}
			}
		};
	}
	
	/**
	 * Ends both the pull-to-refresh and load-more states and stamps the header with the current
	 * time. It is called on success, on parse failure, on request failure and when offline, so
	 * each way out of a load stops the spinner.
	 */
	private void onLoad() {
        listview_doctors.stopRefresh();
        listview_doctors.stopLoadMore();
        listview_doctors.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {
		// Clears before the request goes out. The adapter is notified right away.
		doctorsList.clear();
		mDoctorGroupDoctorsAdapter.notifyDataSetChanged();
        listview_doctors.setPullLoadEnable(false);
		tryGetGroupMemberList(groupID);
		
	}
}
