/*
 * Lists service-pack history records for one resident in a pull-to-refresh list. residentID and
 * dgmxid arrive in the intent extras and are sent to UserService with the stored token. The
 * handler parses the reply into ServicePackRecord, takes the records from its getList, and appends
 * them to mHistoryRecordList, the list ServicePackHistoryAdapter was built on. onRefresh empties
 * that list before each request, so refreshes do not pile up rows. onLoad ends the list's refresh
 * state and stamps the update time after each outcome.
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
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.ServicePackHistoryAdapter;
import cn.alveria.model.ServicePackRecord;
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

@EActivity(R.layout.activity_doctor_todo)
public class DoctorToDoActivity extends Activity implements OnClickListener,IXListViewListener {
    private UserService mUserService;
    private ImageLoaderService mImageLoaderService;
    @ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
    /**
     * Shared with mRecordAdapter. It is only cleared and appended to, never replaced, so the
     * adapter keeps seeing it.
     */
    protected List<ServicePackRecord> mHistoryRecordList;
	private ServicePackHistoryAdapter mRecordAdapter;
    public String residentID;
    public String dgmxid;
    @ViewById(R.id.todo_list)
	protected XListView DoctorToListView;
    @ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		mHistoryRecordList = new ArrayList<ServicePackRecord>();
		mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
		// Built after the list above exists, because the adapter is given that same instance.
		mRecordAdapter = new ServicePackHistoryAdapter(this, mHistoryRecordList, mImageLoaderService);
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
	public void initView(){
		rl_back.setOnClickListener(this);
		DoctorToListView.setPullRefreshEnable(true);
		// Load-more stays off, since onLoadMore does nothing.
		DoctorToListView.setPullLoadEnable(false);
		DoctorToListView.setXListViewListener(this);
        DoctorToListView.setAdapter(mRecordAdapter);
        mRecordAdapter.notifyDataSetChanged();
        
        Bundle extras = getIntent().getExtras(); 
		   if (extras != null){   
		        // Both ids stay null without extras and are still sent to the request as they are.
		        residentID = extras.getString("residentID");
		        dgmxid = extras.getString("dgmxid");
		   }
		   
        // The first load calls the fetch directly rather than onRefresh, so nothing is cleared
        // first. The list is empty anyway, having just been created.
        tryGetServiceHistoryRecordList();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_back:
			this.finish();
			break;
		}
		
	}
	
	private void tryGetServiceHistoryRecordList() {
		if (NetworkUtils.isConnectWithTip(DoctorToDoActivity.this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			String userToken = PreferenceUtils.getPreferToken(DoctorToDoActivity.this);
			mUserService.tryGetServiceHistoryRecordList(userToken,residentID,dgmxid,getResponseHandler());
		} else {
			// With no connection, only the list's refresh state is ended. No loading dialog was
			// opened.
			onLoad();
		}
	}
	
	
	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				  Log.d("--onSuccess--", data.toString());
			       try {
			    	    // The same class describes both the response envelope and each record. The
			    	    // envelope's getList holds the records.
			    	    ServicePackRecord recordList = JSONObject.parseObject(data.toString(), ServicePackRecord.class);
			    		List<ServicePackRecord> recordDatas =  recordList.getList();
			    		// Appends rather than replaces. This relies on onRefresh, or the freshly
			    		// created list on the first load, having removed earlier records.
			    		mHistoryRecordList.addAll(recordDatas);
			    		// The adapter is notified in both cases. An empty list also shows the
			    		// placeholder view.
			    		if(mHistoryRecordList.size() > 0){
			    			NoResult.setVisibility(View.GONE);
			    			mRecordAdapter.notifyDataSetChanged();
			    		}else{
			    			NoResult.setVisibility(View.VISIBLE);
			    			mRecordAdapter.notifyDataSetChanged();
			    		}
			    		onLoad();
			            LoadingUtil.dismiss();
			       }catch (Exception e) {
			    	    LoadingUtil.dismiss();
			    	    mRecordAdapter.notifyDataSetChanged();
			    	    // The placeholder follows what the list holds after the failure. For
			    	    // example, it is shown after a refresh that cleared the list and then
			    	    // failed to parse.
			    	    NoResult.setVisibility(mHistoryRecordList.isEmpty() ? View.VISIBLE : View.GONE);
			    	    onLoad();
			            e.printStackTrace();
			       }
				
			}

			@Override
			public void onRequestFailed(Object data) {
			    LoadingUtil.dismiss();
			    onLoad();
			    if (data != null) {
					PromptUtil.show(DoctorToDoActivity.this, data.toString());
				}
			}
		};
	}
	
	private void onLoad() {
		DoctorToListView.stopRefresh();
		DoctorToListView.stopLoadMore();
		DoctorToListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// This clear is what makes the handler's append act as a replacement. The adapter is
		// notified at once so the old rows disappear while the request runs.
		mHistoryRecordList.clear();
		mRecordAdapter.notifyDataSetChanged();
		tryGetServiceHistoryRecordList();
		
	}
}
