/*
 * Shows why a request to join a doctor group was rejected and lets the user resubmit or withdraw
 * it. initView reads groupID, type, result and groupName from the intent extras and fills in the
 * explanation text. The submit view sends an add-to-group request and the reject view sends a
 * delete request, both through UserService with the stored token and type. Either success sets
 * result code 1013 with an intent naming MyDoctorGroupActivity_ and finishes. Failures only
 * dismiss the loading dialog and show the returned message, so the screen stays open.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_doctor_group_reject)
public class DoctorRejectActivity extends Activity implements OnClickListener {
    private UserService mUserService;
    private String groupID;
    private String type;
    private String result;
    private String groupName;
    @ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
    @ViewById(R.id.tv_result)
	protected TextView tv_result;
    @ViewById(R.id.tv_reject)
	protected TextView tv_reject;
    @ViewById(R.id.tv_submit)
   	protected TextView tv_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
	}
	
	@AfterViews
	protected void initView(){
		Bundle extras = getIntent().getExtras(); 
		   if (extras != null){   
		        // Each default is the field's current value, which is null on first use. A missing
		        // key therefore leaves the field null.
		        groupID = extras.getString("groupID", groupID);
		        type = extras.getString("type", type);
		        result = extras.getString("result", result);
		        groupName = extras.getString("groupName", groupName);
		   }
        // The sentence is set only when a reason was passed. Otherwise the layout's own text
        // stays.
        if(result !=null){
		      tv_result.setText("        由于"+result+"，您申请加入"+ groupName +  "医生团队的请求被拒绝，您可以重新提交或放弃本次申请。");
        }
		 rl_back.setOnClickListener(this);
		 tv_reject.setOnClickListener(this);
		 tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three views and dispatches on the view id. Clicks from any other
		// id are ignored.
		switch(v.getId()){
		case R.id.rl_back:
			this.finish();
			break;
		case R.id.tv_submit:
			tryGetAddDoctorGroup(groupID);
			break;
		case R.id.tv_reject:
			tryDeleteYsz(groupID);
			break;
		}
		
	}
	
	private void tryGetAddDoctorGroup(String groupID) {
		// When offline, isConnectWithTip shows its prompt and nothing else happens. No loading
		// dialog is opened, so none needs to be dismissed.
		if (NetworkUtils.isConnectWithTip(DoctorRejectActivity.this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			String userToken = PreferenceUtils.getPreferToken(DoctorRejectActivity.this);
			// type comes from the extras and is passed through unchanged, so it may be null.
			mUserService.tryGetAddDoctorGroup(userToken,groupID,type,getAddDoctorGroupResponseHandler());
		}
	}
	
	private ResponseHandler getAddDoctorGroupResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				  Log.d("--onSuccess--", data.toString());
				 Intent intent =new Intent();
            	 intent.setClass(DoctorRejectActivity.this, MyDoctorGroupActivity_.class);
				 // The result is set before finish so the calling screen receives code 1013 in
				 // onActivityResult.
				 DoctorRejectActivity.this.setResult(1013, intent);
				 LoadingUtil.dismiss();
				 DoctorRejectActivity.this.finish();
			}

			@Override
			public void onRequestFailed(Object data) {
			    LoadingUtil.dismiss();
			    if (data != null) {
					PromptUtil.show(DoctorRejectActivity.this, data.toString());
				}
			     
			}
		};
	}
	
	private void tryDeleteYsz(String groupID) {
		if (NetworkUtils.isConnectWithTip(DoctorRejectActivity.this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			String userToken = PreferenceUtils.getPreferToken(DoctorRejectActivity.this);
			// Same flow as tryGetAddDoctorGroup, but it calls tryDeleteYsz. Both success handlers
			// return the same code and an equivalent intent, so the caller cannot tell which
			// action finished.
			mUserService.tryDeleteYsz(userToken,groupID,type,getDeleteDoctorGroupResponseHandler());
		}
	}
	
	
	private ResponseHandler getDeleteDoctorGroupResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				  Log.d("--onSuccess--", data.toString());
				  Intent intent =new Intent();
            	  intent.setClass(DoctorRejectActivity.this, MyDoctorGroupActivity_.class);
				  DoctorRejectActivity.this.setResult(1013, intent);
				  LoadingUtil.dismiss();
				  DoctorRejectActivity.this.finish();
			}

			@Override
			public void onRequestFailed(Object data) {
			    LoadingUtil.dismiss();
			    if (data != null) {
					PromptUtil.show(DoctorRejectActivity.this, data.toString());
				}
			}
		};
	}

}
