/*
 * A screen with a back button and a submit button for one doctor group, taking groupID and type
 * from the intent extras. Submit calls UserService.tryDeleteYsz with the stored token, groupID and
 * type. On success it sets result code 1013 with an intent naming MyDoctorGroupActivity_ and
 * finishes. On failure it dismisses the loading dialog and shows the returned message, and the
 * screen stays open.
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

@EActivity(R.layout.activity_doctor_group_verify)
public class DoctorVerifyActivity extends Activity implements OnClickListener {
    private UserService mUserService;
    private String groupID;
    private String type;
    @ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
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
		        // Without extras both fields stay null and are still sent as they are.
		        groupID = extras.getString("groupID");
		        type = extras.getString("type");
		   }
		 rl_back.setOnClickListener(this);
		 tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both views, dispatching on the view id. Other ids are ignored.
		switch(v.getId()){
		case R.id.rl_back:
			this.finish();
			break;
		case R.id.tv_submit:
			// Submit goes to the delete request, the only network action on this screen.
			tryDeleteYsz(groupID);
			break;
		}
		
	}
	

	private void tryDeleteYsz(String groupID) {
		// When offline, only the tip is shown and no loading dialog is opened.
		if (NetworkUtils.isConnectWithTip(DoctorVerifyActivity.this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);
			String userToken = PreferenceUtils.getPreferToken(DoctorVerifyActivity.this);
			mUserService.tryDeleteYsz(userToken,groupID,type,getDeleteDoctorGroupResponseHandler());
		}
	}
	
	
	private ResponseHandler getDeleteDoctorGroupResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				  // The dialog is dismissed before anything else, so it closes even if logging the
				  // payload throws.
				  LoadingUtil.dismiss();
				  Log.d("--onSuccess--", data.toString());
				  Intent intent =new Intent();
            	  intent.setClass(DoctorVerifyActivity.this, MyDoctorGroupActivity_.class);
				  // The caller reads code 1013 in onActivityResult. The intent carries no extras.
				  DoctorVerifyActivity.this.setResult(1013, intent);
				  DoctorVerifyActivity.this.finish();
			}

			@Override
			public void onRequestFailed(Object data) {
			    LoadingUtil.dismiss();
			    if (data != null) {
					PromptUtil.show(DoctorVerifyActivity.this, data.toString());
				}
			}
		};
	}

}
