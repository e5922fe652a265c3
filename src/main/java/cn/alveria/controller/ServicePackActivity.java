/*
 * Lists a resident's service packs and lets the user preview, add, revise or delete a selected
 * pack through an action sheet. onRefresh clears servicePackList and requests the list for
 * residentID and the team id yszId. Its handler appends the reply and toggles the empty view. A
 * tap on an item stores that pack's id, title, fwjzrq and sfej in fields, which the action-sheet
 * handler then copies into intents or a delete request. Add and revise open
 * ServicePackAddActivity_ for a result; a result code equal to PACKAGE_CODE, or a successful
 * delete, triggers a refresh.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.ServicePackListAdapter;
import cn.alveria.model.ServicePack;
import cn.alveria.model.ServicePackData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.view.ActionSheet;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_pack)
public class ServicePackActivity extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener 
,View.OnClickListener{

	@ViewById(R.id.iv_add)
	protected ImageView iv_add;// 添加服务包按钮  
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;
	@ViewById(R.id.listview_pack)
	protected XListView ServiceListView;
	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;

	private UserService mUserService;
	private ImageLoaderService mImageLoaderService;
	private ServicePackListAdapter mServicePackAdapter;
	private Dialog mActionSheet;
	private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
	/**
	 * onActivityResult compares this constant with the returned result code, not with the request
	 * code.
	 */
	public static final int PACKAGE_CODE = 5;//添加服务包requestCode
	public String ysId;
	private String residentID;//居民ID
	public String packageID;//服务包ID
	/**
	 * fwjzrq, sfej and title are copied from the tapped pack in onItemClick and forwarded to the
	 * preview screen.
	 */
	public String fwjzrq;
	public String sfej;
	public String title;
	public String ysid;
	public String sex;
	public String age;
	public String qyid;
	public String yszId;//团队ID

	/**
	 * Shared with the adapter and changed in place; it is cleared on every refresh.
	 */
	protected List<ServicePack> servicePackList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUserService = ActivityUtil.getApplication(this)
				.getUserSevice(this);
		servicePackList = new ArrayList<ServicePack>();
		mImageLoaderService = ActivityUtil.getApplication(this)
				.getImageLoaderManager();
		mServicePackAdapter = new ServicePackListAdapter(this, servicePackList,
				mImageLoaderService);
	}
	@AfterViews
	protected void initView(){

		ServiceListView.setPullRefreshEnable(true);
		// Paging is not used: the whole list arrives in one reply, and onLoadMore does nothing.
		ServiceListView.setPullLoadEnable(false);
		ServiceListView.setXListViewListener(this);
		ServiceListView.setAdapter(mServicePackAdapter);
		ServiceListView.setOnItemClickListener(this);
		mServicePackAdapter.notifyDataSetChanged();

		Bundle bundle = getIntent().getExtras();
		// Extras are optional; without them the resident and team fields stay null and are sent as
		// null.
		if (bundle != null){
			residentID = bundle.getString("residentID");
			sex = bundle.getString("sex");
			age = bundle.getString("age");
			yszId = bundle.getString("yszid");//数据类型string，名称yszid:居民团队ID
			ysid = bundle.getString("ysid");//数据类型string，名称ysid
			qyid = bundle.getString("qyid");//数据类型string，名称qyid:签约ID
		}

		rl_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		// ysId comes from the stored preference "oid", not from the intent.
		ysId =  PreferenceUtils.getStringValueInPreferences(this, "oid");

		iv_add.setVisibility(View.VISIBLE);

		// 设置ActionSheet监听器
		setOnSheetClicked(getOnActionSheetClicked());
		// Loads the list as soon as the views are ready.
		onRefresh();
	}


	/**
	 * Passes a clicked view's id to mOnActionSheetSelected, which initView sets, so this must not
	 * run before initView.
	 */
	public void onActionSheetClicked(View view) {
		mOnActionSheetSelected.onClick(view.getId());
	}

	public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
		mOnActionSheetSelected = onActionSheetSelected;
	}

	/**
	 * 弹出服务包操作选择对话框
	 */

	private void showGetPhotoDialog() {
		// The dialog is kept in mActionSheet so the selection handler can dismiss it.
		mActionSheet = ActionSheet.showSheet(this,
				R.layout.actionsheet_service_pack, getOnActionSheetClicked(),
				null);

	}

	private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
		return new ActionSheet.OnActionSheetSelected() {
			@Override   
			public void onClick(int whichButton) {
				// Each case acts on the pack chosen in onItemClick; tv_calendar only closes the
				// sheet.
				switch (whichButton) {
				case R.id.tv_calendar:
					mActionSheet.dismiss();
					break;
				case R.id.tv_view://预览跳转
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("packageID", packageID);
					bundle.putString("residentID", residentID);
					bundle.putString("title", title);
					bundle.putString("fwjzrq", fwjzrq);
					bundle.putString("yszid", yszId);
					bundle.putString("sfej", sfej);
					intent.putExtras(bundle);
					intent.setClass(ServicePackActivity.this,
							ServicePackDetailActivity_.class);
					startActivity(intent);
					break;
				case R.id.tv_add://添加服务包跳转 
					Intent intentAdd = new Intent();
					intentAdd.putExtra("residentID", residentID);
					intentAdd.putExtra("groupID", yszId);
					intentAdd.putExtra("age", age);
					intentAdd.putExtra("sex", sex);
					intentAdd.putExtra("qyid", qyid);
					intentAdd.setClass(ServicePackActivity.this,
							ServicePackAddActivity_.class); 
					startActivityForResult(intentAdd, PACKAGE_CODE);
					break;
				case R.id.tv_delete://删除服务包 
					// Deletion is refused while one pack or fewer is listed. Example: with 2 packs
					// the delete request is sent; with 1, only the toast appears.
					if (servicePackList.size() > 1){
						tryGetDeletePack(packageID, residentID,yszId);//服务包id、居民id、ysz团队id 
					} else {
						Toast.makeText(ServicePackActivity.this, "至少存在一个服务包", Toast.LENGTH_LONG).show();
					}//只有一个包时不能删除
					break;
				// Revise reuses the add screen, passing the current pack as deletePackageID and
				// marking the mode with ifAdd = "revise".
				case R.id.tv_revise://修改服务包
					Intent intentRevise = new Intent();
					intentRevise.putExtra("residentID", residentID);
					intentRevise.putExtra("deletePackageID", packageID);
					intentRevise.putExtra("groupID", yszId);
					intentRevise.putExtra("age", age);
					intentRevise.putExtra("sex", sex);
					intentRevise.putExtra("qyid", qyid);
					intentRevise.putExtra("ifAdd", "revise");//标记为修改
					intentRevise.setClass(ServicePackActivity.this,ServicePackAddActivity_.class);

					startActivityForResult(intentRevise, 1014);  

					break;
				}
				// The sheet is closed after any choice, including choices that start another
				// screen.
				mActionSheet.dismiss();
			}
		};
	}

	/** 
	 * 获取服务包列表
	 */
	private void tryGetServicePackList(String residentId) {
		// When offline, the pull indicators are stopped and no request is made.
		if (!NetworkUtils
				.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			onLoad();
			return;
		}
		LoadingUtil.show(this);

		String userToken = PreferenceUtils.getPreferToken(this);
		// The server filters the packs by both resident id and team id.
		mUserService.tryGetServicePackList(userToken, residentId, yszId,
				getResponseHandler());

	}

	/**
	 * 返回handler
	 */
	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {

				Log.d("--onSuccess--", data.toString());
				try {
					ServicePackData servicePackData = JSONObject.parseObject(data.toString(),
							ServicePackData.class);

					List<ServicePack> serviceData = servicePackData
							.getList();

					// Appending amounts to replacing the list, because onRefresh cleared it before
					// the request.
					servicePackList.addAll(serviceData);
					// The adapter is notified here only when rows exist; an empty result was
					// already shown by the notify in onRefresh.
					if (servicePackList.size() >0 ){
						NoResult.setVisibility(View.GONE);
						mServicePackAdapter.notifyDataSetChanged();					
					} else{
						NoResult.setVisibility(View.VISIBLE);
					}
					onLoad();
					LoadingUtil.dismiss();
				} catch (Exception e) {
					LoadingUtil.dismiss();
					e.printStackTrace();
					onLoad();
				}

			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				onLoad();
				if (data != null) {
					PromptUtil.show(ServicePackActivity.this, data.toString());
				}
			}
		};
	}

	/**
	 * 刷新时间控制
	 */
	private void onLoad() {
		ServiceListView.stopRefresh();
		ServiceListView.stopLoadMore();
		ServiceListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()),
						"yyy-MM-dd HH:mm"));
	}

	/**
	 * Never triggered in practice, because pull-to-load stays disabled.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		// Clears and redraws at once, so the list is empty until the reply arrives.
		servicePackList.clear();
		mServicePackAdapter.notifyDataSetChanged();
		ServiceListView.setPullLoadEnable(false);
		tryGetServicePackList(residentID);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		// Same hand-off to the add screen as the sheet's add option, using the same request code.
		case R.id.iv_add://添加服务包
			Intent intent = new Intent();
			intent.putExtra("residentID", residentID);
			intent.putExtra("groupID", yszId);
			intent.putExtra("age", age);
			intent.putExtra("sex", sex);
			intent.putExtra("qyid", qyid);
			intent.setClass(ServicePackActivity.this,
					ServicePackAddActivity_.class);
			startActivityForResult(intent, PACKAGE_CODE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions count the list's header row, so arg2 - 1 is the index into servicePackList.
		packageID = servicePackList.get(arg2 - 1).getFwbid();//记录选中的服务包
		title = servicePackList.get(arg2 - 1).getFwbmc();
		fwjzrq = servicePackList.get(arg2 - 1).getFwjzrq();
		sfej = servicePackList.get(arg2 - 1).getSfej();

		// Opens the action sheet for the pack just recorded.
		showGetPhotoDialog();

	}

	/**
	 * 添加服务包成功，跳转 回退数据刷新 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so either add or revise refreshes when the add screen
		// returns 5; any other result leaves the list as it is.
		if (resultCode == ServicePackActivity.PACKAGE_CODE) {
			onRefresh();
		}
	}
	/**
	 * 请求删除服务包
	 */
	private void tryGetDeletePack(String packageID, String residentID ,String yszId) {
		if (!NetworkUtils
				.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		// The server identifies the pack by package id, resident id and team id.
		mUserService.tryGetDeletePack(userToken,packageID,residentID,yszId, getSubmitResponseHandler());

	}
	/**
	 * 返回handler
	 */
	private ResponseHandler getSubmitResponseHandler() {
		return new ResponseHandler() {

			@Override
			public void onRequestSucceeded(Object data) {

				// A successful delete reloads the list; that request's handler later dismisses the
				// loading indicator shown for the delete.
				onRefresh();



			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				onLoad();
				if (data != null) {
					PromptUtil.show(ServicePackActivity.this, data.toString());
				}
			}
		};
	}

}
