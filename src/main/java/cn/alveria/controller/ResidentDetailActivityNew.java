/*
 * Shows one resident's record. The IDs arrive as launch extras, the record is fetched through
 * UserService, and the response fills the header, the tag row and the shared fields, then asks for
 * the alarm count and the message count that drive the two badges. The bottom bar sends clicks to
 * onClick only after getBottom has run, which happens in the detail success handler, so the
 * buttons stay inert until the first record loads. Several targets are started with request codes.
 * onActivityResult maps those codes to reloading the record, reloading the message badge, or
 * finishing with result 1015. Each network step shows LoadingUtil first, and its handler dismisses
 * it on success, on a caught exception and on failure.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.TagsListAdapter;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.AlarmCountData;
import cn.alveria.model.IsCanRenewContract;
import cn.alveria.model.LyTsData;
import cn.alveria.model.ResidentNewDetail;
import cn.alveria.model.RoledictData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.BadgeView;
import cn.alveria.view.HorizontalListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_resident_detail)
public class ResidentDetailActivityNew extends Activity implements OnClickListener {

	/**
	 * Square header area: initView sets its height to the screen width.
	 */
	@ViewById(R.id.view_item)
	protected LinearLayout hView;

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;

	@ViewById(R.id.iv_phone)
	protected ImageView iv_phone;

	@ViewById(R.id.tv_name)
	protected TextView tv_name;

	@ViewById(R.id.iv_head)
	protected ImageView im_head;
	@ViewById(R.id.tv_sex)
	protected TextView tv_sex;
	@ViewById(R.id.tv_age)
	protected TextView tv_age;
	@ViewById(R.id.tv_exchange)
	protected TextView tv_exchange;

	@ViewById(R.id.tv_home_tel)
	protected TextView tv_home_tel;
	@ViewById(R.id.tv_address)
	protected TextView tv_address;
	@ViewById(R.id.tv_linkman)
	protected TextView tv_linkman;
	@ViewById(R.id.tv_linkman_tel)
	protected TextView tv_linkman_tel;
	@ViewById(R.id.tv_resident_ID)
	protected TextView tv_resident_ID;

	@ViewById(R.id.tv_abnormal)
	protected TextView tv_abnormal;

	@ViewById(R.id.tv_health_monitor)
	protected TextView tv_health_monitor;

	@ViewById(R.id.tv_health_interview)
	protected TextView tv_health_interview;

	@ViewById(R.id.tv_health_file)
	protected TextView tv_health_file;

	@ViewById(R.id.l_xy)
	public LinearLayout l_xy;

	@ViewById(R.id.tv_pack)
	protected TextView tv_pack;

	@ViewById(R.id.tv_phone)
	protected TextView tv_phone;

	@ViewById(R.id.l_bottom)
	public LinearLayout l_bottom;

	@ViewById(R.id.l_health_monitor)
	protected LinearLayout l_health_monitor;

	@ViewById(R.id.l_health_interview)
	protected LinearLayout l_health_interview;

	@ViewById(R.id.iv_health_monitor)
	protected ImageView iv_health_monitor;

	@ViewById(R.id.iv_health_interview)
	protected ImageView iv_health_interview;

	@ViewById(R.id.tv_health_tree)
	protected TextView tv_health_tree;

	@ViewById(R.id.l_health_tree)
	protected LinearLayout l_health_tree;

	@ViewById(R.id.iv_health_tree)
	protected ImageView iv_health_tree;

	@ViewById(R.id.l_health_file)
	protected LinearLayout l_health_file;

	@ViewById(R.id.iv_health_file)
	protected ImageView iv_health_file;

	@ViewById(R.id.l_pack)
	protected LinearLayout l_pack;

	@ViewById(R.id.iv_pack)
	protected ImageView iv_pack;

	@ViewById(R.id.l_exchange)
	protected LinearLayout l_exchange;

	@ViewById(R.id.l_iv_exchange)
	protected LinearLayout l_iv_exchange;

	@ViewById(R.id.iv_exchange)
	protected ImageView iv_exchange;

	@ViewById(R.id.l_phone)
	protected LinearLayout l_phone;

	@ViewById(R.id.l_abnormal)
	protected LinearLayout l_abnormal;

	@ViewById(R.id.l_iv_abnormal)
	protected LinearLayout l_iv_abnormal;

	@ViewById(R.id.iv_abnormal)
	protected ImageView image_abnormal;

	/**
	 * Pull-to-refresh wrapper; pulling it reloads the whole record through tryGetResidentDetail.
	 */
	@ViewById(R.id.main_mine_sv)
	protected PullToRefreshScrollView mRefreshScrollView;

	/**
	 * Inner ScrollView taken from mRefreshScrollView in initView; it is not injected.
	 */
	protected ScrollView mScrollView;

	@ViewById(R.id.l_signed)
	protected LinearLayout l_signed;
	@ViewById(R.id.tv_sign)
	protected TextView tv_sign;
	@ViewById(R.id.iv_sign)
	protected ImageView iv_sign;

	/**
	 * Buttons of the bottom sheet built by showDialog; they are looked up again each time the
	 * sheet opens.
	 */
	private Button btCamera;

	private Button btGallery;

	private Button btcannel;

	private String doctorXzbm;

	/**
	 * Filled from the same preference token that the requests send as userToken; the health-file
	 * URL passes it as doctorId.
	 */
	private String doctorId;

	private String jgCode;

	protected String jgPath;

	@ViewById(R.id.label_listview)
	protected HorizontalListView labelListView;

	@ViewById(R.id.l_label)
	protected LinearLayout l_label;

	/**
	 * Shows mTags itself, so any change to mTags must be followed by notifyDataSetChanged to reach
	 * the tag row.
	 */
	protected TagsListAdapter tagsListAdapter;

	/**
	 * Resident ID number from the "residentIDNum" extra. It keys the message-board URL, the
	 * message count request and the health-monitor screen, whereas residentID keys every other
	 * request.
	 */
	private String residentIDNum;
	/**
	 * Starts as "". bundle.getString replaces it with null when the extras exist but lack
	 * "residentID", and initView checks for that null before loading.
	 */
	private String residentID = "";

	private String residentName = "";
	private String avatar = "";
	private String sex = "";
	private String age = "";
	private String homeTel = "";
	private String address = "";
	private String linkman = "";
	private String linkmanTel = "";
	private String tel;
	/**
	 * Filled from getQylx in the detail response; it is only written to the log.
	 */
	private String canManage;
	private String contractStatus = "";

	/**
	 * Alarm-count badge on l_iv_abnormal; it stays hidden unless the count response holds a
	 * non-empty value other than "0".
	 */
	private BadgeView badge = null;

	/**
	 * Message-count badge on l_iv_exchange; it follows the same show/hide rule as badge.
	 */
	private BadgeView lyTsBadge = null;

	/**
	 * Held in a field so the sheet's button listeners can dismiss the sheet that showDialog opened
	 * most recently.
	 */
	private Dialog dialog;

	private ImageLoaderService mImageLoaderService;

	private String personalUserID = "";

	private int RESULT_NO = 100;
	private static final Logger LOGGER = Logger
			.getLogger(ResidentDetailActivityNew.class);
	/**
	 * Tag list shared by the tag row, the tag chooser and the renew flow. After a detail load it
	 * holds either the server's tags or a single placeholder tag of type "0".
	 */
	protected ArrayList<ResidentNewDetail.UserTagsBean> mTags;
	/**
	 * These five values come straight from the launch extras and are forwarded to later screens
	 * and requests; yszid is also sent as "groupID".
	 */
	protected String ysid = "";
	protected String yszid = "";
	protected String qyid = "";
	protected String yszName = "";
	protected String sfimg = "";

	private UserService mUserService;
	/**
	 * Only the exact value "1" makes the bottom bar visible; null, "" or any other value hides it.
	 */
	protected String sfXy = "";
	/**
	 * Renewal state from the detail response; the service-pack button opens its screen only when
	 * this is "0".
	 */
	protected String xqzt="";

	/**
	 * Services and the tag adapter are created here, before initView runs, because initView sets
	 * the adapter on the tag row and starts the first request through mUserService.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires a window feature to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// UserService carries every request on this screen; each call gets its own
		// ResponseHandler.
		mUserService = ActivityUtil.getApplication(this)
				.getUserSevice(this);
		mImageLoaderService = ActivityUtil
				.getApplication(this).getImageLoaderManager();

		mTags = new ArrayList<ResidentNewDetail.UserTagsBean>();
		tagsListAdapter = new TagsListAdapter(this, mTags);
	}

	@SuppressWarnings("deprecation")
	@AfterViews
	public void initView() {

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Deprecated pixel width of the default display; a 1080-pixel-wide screen gives hView a
		// height of 1080.
		int width = wm.getDefaultDisplay().getWidth();
		android.view.ViewGroup.LayoutParams lp = hView.getLayoutParams();
		lp.height = width;
		hView.setLayoutParams(lp);

		doctorXzbm = PreferenceUtils.getStringValueInPreferences(this, "xzCode");
		doctorId = PreferenceUtils.getPreferToken(this);

		// If there are no extras at all, residentID keeps its initial "" and is not null, so the
		// fetch below still runs with an empty ID.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			residentIDNum = bundle.getString("residentIDNum");
			residentID = bundle.getString("residentID");
			ysid=bundle.getString("ysid");
			yszid=bundle.getString("yszid");
			yszName=bundle.getString("yszName");
			qyid=bundle.getString("qyid");
			sfimg=bundle.getString("sfimg");
			sfXy=bundle.getString("sfxy");
		}

		if(!StringUtil.isEmpty(sfXy)) {
			if (sfXy.equals("1")) {
				l_bottom.setVisibility(View.VISIBLE);
			} else {
				l_bottom.setVisibility(View.GONE);
			}
		}else{
			l_bottom.setVisibility(View.GONE);
		}

		// The pull indicator is reset right after the request is issued; the LoadingUtil overlay
		// shown by tryGetResidentDetail covers the wait for the response.
		mScrollView = mRefreshScrollView.getRefreshableView();
		mRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				tryGetResidentDetail();
				mRefreshScrollView.onRefreshComplete();
			}
		});

		// Only null blocks the first load; an empty residentID still sends a request.
		if (residentID != null) {

			tryGetResidentDetail();
		} else {
			PromptUtil.show(this, "居民档案编号为NULL");
		}

		// Both badges start hidden. The count handlers show or hide them once the detail load has
		// chained their requests.
		badge = new BadgeView(getApplicationContext(), l_iv_abnormal);
		badge.setPadding(10, 0, 10, 0);
		badge.setBadgeMargin(10);
		badge.setBadgePosition(2);
		badge.hide();

		lyTsBadge = new BadgeView(getApplicationContext(), l_iv_exchange);
		lyTsBadge.setPadding(10, 0, 10, 0);
		lyTsBadge.setBadgeMargin(0);
		lyTsBadge.setBadgePosition(2);
		lyTsBadge.hide();

		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Binds the adapter now; the row stays hidden until the detail handler makes l_label
		// visible.
		labelListView.setAdapter(tagsListAdapter);


		l_label.setVisibility(View.GONE);

	}

	/**
	 * Wires the bottom bar and the tag row to their handlers. The detail success handler calls
	 * this after every load, so each refresh sets the same listeners again and the new ones
	 * replace the old.
	 */
	private void getBottom() {
		tv_sign.setText("签约详情");

		l_signed.setOnClickListener(this);
		l_exchange.setOnClickListener(this);
		l_health_tree.setOnClickListener(this);
		l_phone.setOnClickListener(this);
		l_abnormal.setOnClickListener(this);
		l_pack.setOnClickListener(this);
		l_health_interview.setOnClickListener(this);
		l_health_file.setOnClickListener(this);
		l_health_monitor.setOnClickListener(this);
		l_xy.setOnClickListener(this);
		l_tjorder.setOnClickListener(this);
		l_jkpg.setOnClickListener(this);

		// Tapping any tag opens the tag chooser with the whole current list, placeholder included.
		// Request 1009 makes onActivityResult reload the record, so the chooser's changes show up.
		labelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int index, long id) {
				Intent intent = new Intent();
				intent.setClass(ResidentDetailActivityNew.this,
						ChoiceLableActivityNew_.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tags", mTags);
				bundle.putString("mResidentID", residentID);
				bundle.putString("choiceLable", "1");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1009);
			}
		});
	}

	/**
	 * With no network only the tip is shown and nothing is loaded. Otherwise the stored token,
	 * yszid and residentID are sent, and the handler fills the screen.
	 */
	private void tryGetResidentDetail() {
		if (!NetworkUtils.isConnectWithTip(this,
				"您未连接网络，无法获取数据")) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		mUserService.tryGetResidentDetail(userToken, yszid, residentID,
				getResponseHandler(residentIDNum));
	}

	/**
	 * Success handler for the record request. It parses the body with fastjson, copies the fields
	 * into the activity, rebuilds the tag row, fills the header, and then chains the alarm-count
	 * and message-count requests.
	 */
	private ResponseHandler getResponseHandler(final String residentIDNum) {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());

				try {
					// Any exception from here on, such as a parse error or a null field, goes to
					// the catch. The catch dismisses the loader and shows an error prompt, and
					// then neither badge request is sent.
					ResidentNewDetail residentData = (ResidentNewDetail) JSONObject
							.parseObject(data.toString(), ResidentNewDetail.class);
					jgCode=residentData.getJgCode();
					avatar = residentData.getAvatar();
					residentName = residentData.getRyxm();
					sex = residentData.getXingbie();
					age = residentData.getAge();
					homeTel = residentData.getJtdh();
					address = residentData.getXxdz();
					linkman = residentData.getLxr();
					linkmanTel = residentData.getLxrdh();
					canManage = residentData.getQylx();
					contractStatus = residentData.getQyzt();
					jgPath=residentData.getJgPath();
					xqzt=residentData.getXqzt();

					// An empty list is shown as one placeholder tag of type "0", so the row is
					// never blank. A null list throws at tags.size() and goes to the catch.
					List<ResidentNewDetail.UserTagsBean>tags=residentData.getUserTags();
					// Clearing first keeps a pull-to-refresh or a reload from onActivityResult
					// from adding the tags a second time.
					mTags.clear();
					if(tags.size()==0){
						l_label.setVisibility(View.VISIBLE);
						ArrayList<String> TagList=new ArrayList<>();
						ResidentNewDetail.UserTagsBean UTag=new ResidentNewDetail.UserTagsBean();
						UTag.setName("一般人群");
						UTag.setType("0");
						mTags.add(UTag);
						tagsListAdapter.notifyDataSetChanged();
					}else{

						l_label.setVisibility(View.VISIBLE);
						mTags.addAll(tags);
						tagsListAdapter.notifyDataSetChanged();
					}

					Log.d("canManage", canManage + "___________________________");

					// Runs before the header is filled, so the click handlers already see this
					// response's xqzt, sex, age and phone numbers.
					getBottom();

					// Sex code "1" and "2" set the label and pick the boy or girl avatar. Any
					// other non-null code gets the boy avatar and leaves tv_sex unchanged; a null
					// sex throws into the catch.
					if (sex.equals("1")) {
						tv_sex.setText("男");

						mImageLoaderService.displayImage("",
								im_head,
								mImageLoaderService
										.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),
								null);
					} else if (sex.equals("2")) {
						tv_sex.setText("女");

						mImageLoaderService.displayImage("",
								im_head,
								mImageLoaderService
										.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_girl),
								null);
					} else {

						mImageLoaderService.displayImage("",
								im_head,
								mImageLoaderService
										.defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),
								null);
					}

					tv_name.setText(residentName);
					// The unit suffix is appended as is, so an age of "65" displays as "65"
					// followed by the suffix.
					tv_age.setText(age + "岁");
					tv_home_tel.setText(homeTel);
					tv_address.setText(address);
					tv_linkman.setText(linkman);
					tv_linkman_tel.setText(linkmanTel);
					// A null ID number fails at toString() and goes to the catch, after the fields
					// above are already shown.
					tv_resident_ID.setText(residentData.getSfzh().toString());

					// The detail loader is dismissed before the two count requests start; each of
					// them shows and dismisses its own loader.
					LoadingUtil.dismiss();

					tryGetAlarmCount(residentID);

					tryGetLyTsCount();

				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
					PromptUtil.show(ResidentDetailActivityNew.this, "居民详情数据异常");
				}
			}

			// A failure leaves the previous contents on screen; a message appears only when the
			// failure carries data.
			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(ResidentDetailActivityNew.this, data.toString());
				}
			}
		};
	}

	/**
	 * One Intent and one Bundle are created per click, and each case fills only the extras its
	 * target reads.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Request 1015: when the signing-history screen returns, onActivityResult closes this
		// screen as well.
		case R.id.l_signed:
			intent.setClass(this,
					SignedHistoryActivity_.class);
			intent.putExtra("residentID",residentID);
			intent.putExtra("sfimg",sfimg);
			startActivityForResult(intent,1015);
			break;
		// Opens the message board in a web view. The URL is the doctor base URL with doctorID set
		// to the stored token, idNum set to residentIDNum and type=1. Request 1018 makes
		// onActivityResult refresh only the message badge.
		case R.id.l_exchange:
			String userToken = PreferenceUtils
					.getPreferToken(ResidentDetailActivityNew.this);

			Intent intentChange = new Intent();
			intentChange.setClass(ResidentDetailActivityNew.this,
					SimpleWebViewForLY.class);
			intentChange.putExtra("tags", "0");

			intentChange.putExtra("URL", IHealthClient.getDoctorBaseUrl()
					+ "mLyb/mGetLybView.htm?doctorID=" + userToken + "&idNum="
					+ residentIDNum+"&type=1");
			startActivityForResult(intentChange, 1018);
			break;
		// Only null is tested, so an empty home number "" is still chosen over the contact's
		// number and the dialer opens with "tel:" and nothing after it.
		case R.id.l_phone:
			if (homeTel != null) {
				tel = homeTel;
			} else if (linkmanTel != null) {
				tel = linkmanTel;
			}

			Intent dialIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + tel));
			startActivity(dialIntent);
			break;
		// The health tree opens only for a non-empty residentID; otherwise a prompt is shown.
		case R.id.l_health_tree:
			bundle.putString("residentID", residentID);
			intent.putExtras(bundle);
			intent.setClass(this, HealthyTreesActivityNew_.class);
			if (residentID != null && !residentID.equals("")) {
				startActivity(intent);
			} else {
				PromptUtil.show(this, "该居民未绑定身份证号");
			}
			break;
		// xqzt must be exactly "0". An empty or null xqzt shows one toast and any other value
		// shows a different one.
		case R.id.l_pack:
			if (!StringUtil.isEmpty(xqzt)) {
				if (xqzt.equals("0")) {
					intent.setClass(this, ServicePackActivity_.class);
					intent.putExtra("residentID", residentID);
					intent.putExtra("sex", sex);
					intent.putExtra("age", age);
					intent.putExtra("yszid", yszid);
					intent.putExtra("ysid", ysid);
					intent.putExtra("qyid", qyid);
					startActivity(intent);
				}else{
					Toast.makeText(this,"暂时无法查看服务包" , Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this,"续签状态异常" , Toast.LENGTH_LONG).show();
			}

			break;
		// Request 1006: on return the record is reloaded, and that reload also refreshes the alarm
		// badge.
		case R.id.l_abnormal:
			Bundle bundle1 = new Bundle();
			bundle1.putString("residentID", residentID);
			intent.putExtras(bundle1);
			intent.setClass(this, ResidentAlarmActivity_.class);
			startActivityForResult(intent, 1006);
			break;
		// Joins the tag types with commas: types "2" and "5" give "2,5," and then "2,5". The
		// placeholder alone gives "0", and an empty list gives "".
		case R.id.l_health_interview:

			String tagString="";
			for(int i=0;i<mTags.size();i++){
				tagString+=mTags.get(i).getType()+",";
			}

			// drop the trailing comma
			if (tagString.length() > 0) {
				tagString=tagString.substring(0, tagString.length() - 1);
			}
			intent.setClass(this, HealthyInterviewItemActivity_.class);
			intent.putExtra("residentID",residentID);
			intent.putExtra("itemType", tagString);
			startActivity(intent);
			break;
		// The URL carries grdabh=residentID, the xzCode preference and doctorId, joined with "&&"
		// exactly as written.
		case R.id.l_health_file:

			String xzCode = PreferenceUtils.getStringValueInPreferences(this,
					"xzCode");
			intent.setClass(this, SimpleWebView.class);
			intent.putExtra(
					"URL",
					IHealthClient.getBaseUrlWithoutMysdapi()
							+ "wvHR/grjkda.htm?grdabh=" + residentID
							+ "&&xzCode=" + xzCode + "&&doctorId=" + doctorId);
			intent.putExtra("title", "健康档案");
			startActivity(intent);
			break;
		// The health-monitor screen receives residentIDNum under the key "residentID".
		case R.id.l_health_monitor:
			intent.setClass(this, HealthManageMotionActivity_.class);
			intent.putExtra("residentID",residentIDNum);
			startActivity(intent);
			break;
		// Renewal starts with a server check; the next screen is picked in
		// getIsCanRenewContractHandler.
		case R.id.l_xy:

			isCanRenewContract();

			break;
			// l_tjorder opens the appointment sheet, and l_jkpg only shows a toast.
			case R.id.l_tjorder:
				showDialog();
				break;
			case R.id.l_jkpg:
				Toast.makeText(this,"暂未开通" , Toast.LENGTH_SHORT).show();
				break;
		default:
			break;
		}
	}

	/**
	 * The parameter has the same name as the field and hides it; the detail handler passes the
	 * field's value.
	 */
	private void tryGetAlarmCount(String residentID) {
		if (!NetworkUtils.isConnectWithTip(this,
				"您未连接网络，无法获取数据")) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		mUserService.tryGetAlarmCount(userToken, residentID,
				getAlarmCountResponseHandler());
	}

	/**
	 * A null, empty or "0" count hides the badge. A count of "3" shows "3" at text size 10. A
	 * failure leaves the badge as it was.
	 */
	private ResponseHandler getAlarmCountResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());

				try {
					AlarmCountData alarmCountData = (AlarmCountData) JSONObject
							.parseObject(data.toString(), AlarmCountData.class);

					String count = alarmCountData.getCount();

					if (!StringUtil.isEmpty(count) && !count.equals("0")) {
						badge.setText(count);
						badge.setTextSize(10);
						badge.show();

					} else {
						badge.hide();
					}

					LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(ResidentDetailActivityNew.this, data.toString());
				}
			}
		};
	}

	/**
	 * Unlike the alarm count, this request is keyed by residentIDNum.
	 */
	private void tryGetLyTsCount() {
		if (!NetworkUtils.isConnectWithTip(this,
				"您未连接网络，无法获取数据")) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		mUserService.tryGetLyTsCount(userToken, residentIDNum,
				getLyTsCountResponseHandler());
	}

	/**
	 * The count comes from getLyts, and the badge is shown or hidden by the same rule as the alarm
	 * badge.
	 */
	private ResponseHandler getLyTsCountResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());

				try {
					LyTsData lyTsData = (LyTsData) JSONObject.parseObject(
							data.toString(), LyTsData.class);

					String count = lyTsData.getLyts();

					if (!StringUtil.isEmpty(count) && !count.equals("0")) {
						lyTsBadge.setText(count);
						lyTsBadge.setTextSize(10);
						lyTsBadge.show();

					} else {
						lyTsBadge.hide();
					}

					LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(ResidentDetailActivityNew.this, data.toString());
				}
			}
		};
	}

	/**
	 * The response code is ignored, so these actions run even when the started screen is closed
	 * with Back.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		switch (requestCode) {
			case 1006:
				tryGetResidentDetail();
				break;
			case 1009:
				tryGetResidentDetail();
				break;
			case 1011:
				tryGetResidentDetail();
				break;
			// Passes result 1015 up to this screen's caller, with an intent naming the search
			// screen, and then closes this screen.
			case 1015:
				Intent intent1 = new Intent();
				intent1.setClass(this, SearchResidentActivity_.class);
				setResult(1015, intent1);
				finish();
				break;
			case 1018:
				tryGetLyTsCount();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends residentID, qyid, yszid and yszName; the handler decides whether renewal may go on.
	 */
	private void isCanRenewContract(){
		if (!NetworkUtils.isConnectWithTip(this,
				"您未连接网络，无法获取数据")) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		mUserService.tryIsCanRenewContract(userToken, residentID,qyid,yszid,yszName,getIsCanRenewContractHandler());
	}

	/**
	 * Stores the server's type in the field type, which is passed on as "qytype". Only "1" lets
	 * renewal continue; null, "" or any other value shows a toast.
	 */
	private ResponseHandler getIsCanRenewContractHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());

				try {
					IsCanRenewContract mData=(IsCanRenewContract) JSONObject.parseObject(
							data.toString(), IsCanRenewContract.class);

					type=mData.getType();
					if(!StringUtil.isEmpty(type)){
						if(type.equals("1")) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("mResidentID", residentID);
							bundle.putString("residentIDNum", residentIDNum);
							// The placeholder is cleared from a copy, so mTags and the tag row
							// adapter keep it.
							ArrayList<ResidentNewDetail.UserTagsBean> passTags = new ArrayList<>(mTags);
							// The copy is emptied when its first entry has type "0", which is how
							// the placeholder added by the detail handler looks.
							if(!passTags.isEmpty() && passTags.get(0).getType().equals("0")) {
								passTags.clear();
							}
							bundle.putSerializable("tags", passTags);
							bundle.putString("sex", sex);
							bundle.putString("age", age);
							bundle.putString("qyid", qyid);
							bundle.putString("qytype", type);
							bundle.putString("groupID",yszid);
							bundle.putString("yszName",yszName);
							bundle.putString("lastJzrq",mData.getLastJzrq());

							intent.putExtras(bundle);
							// A non-empty qyid goes to the service-pack chooser; an empty or null
							// qyid goes to the tag chooser. Neither is started for a result, so
							// nothing here reloads afterwards.
							if (!StringUtil.isEmpty(qyid)) {
								intent.setClass(ResidentDetailActivityNew.this,
										ChoiceServicePackActivity_.class);
							} else {

							intent.setClass(ResidentDetailActivityNew.this,
									ChoiceLableActivityNew_.class);
							}
							startActivity(intent);

						}else{
							Toast.makeText(ResidentDetailActivityNew.this,"暂时无法续签" , Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(ResidentDetailActivityNew.this,"暂时无法续签" , Toast.LENGTH_LONG).show();
					}

					// The loader is dismissed after the next screen has been started. A throw
					// before this line goes to the catch, which also dismisses it.
					LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(ResidentDetailActivityNew.this, data.toString());
				}
			}
		};
	}

	/**
	 * These are declared here but injected like the fields above; getBottom sets their click
	 * listeners.
	 */
	@ViewById(R.id.l_tjorder)
	public LinearLayout l_tjorder;

	@ViewById(R.id.l_jkpg)
	public LinearLayout l_jkpg;

	/**
	 * Bottom sheet for appointments, built from the photo-chooser layout with relabeled buttons.
	 * The first button dismisses the sheet and fetches the data for the confirmation, the second
	 * opens the appointment history, and cancel only closes the sheet.
	 */
	private void showDialog(){
		View view = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset equal to the screen height pushes the sheet to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The buttons are looked up in the inflated view after show(), and each call replaces the
		// previous buttons held in the fields.
		btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
		btGallery = (Button) view.findViewById(R.id.bt_changehead_gallery);
		btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);

		btCamera.setText("体检预约");
		btCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tryGetRoledict();
			}
		});
		btGallery.setText("查看预约信息");
		btGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ResidentDetailActivityNew.this,
						TjOrderHistoryActivity_.class);
				intent.putExtra("residentID", residentID);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		btcannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Fetches data for residentID; its getName() result is shown as the institution name in the
	 * confirmation dialog.
	 */
	private void tryGetRoledict() {
		if (!NetworkUtils.isConnectWithTip(this,
				"您未连接网络，无法获取数据")) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		mUserService.tryGetRoledict(userToken, residentID,tryGetRoledictHandler());
	}

	/**
	 * Builds today's date from a Calendar in the China locale. MONTH is zero-based, so 1 is added,
	 * and the unpadded year-month-day string is then reformatted by DateUtils. The stored
	 * "userName" preference, that date and the returned name go to showSureDialog.
	 */
	private ResponseHandler tryGetRoledictHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());

				try {
				RoledictData roledictData=(RoledictData) JSONObject
							.parseObject(data.toString(), RoledictData.class);
				// 获取当前日期
				String user=PreferenceUtils.getStringValueInPreferences(ResidentDetailActivityNew.this,"userName");
				Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
				int year = mycalendar.get(Calendar.YEAR);
				int month = mycalendar.get(Calendar.MONTH) + 1;
				int day = mycalendar.get(Calendar.DAY_OF_MONTH);
				String time= year + "-"
					+ month + "-" + day;

				time=DateUtils.getDateStrFormat(time);
				String yyjg=roledictData.getName();

				showSureDialog(user,time,yyjg);
				LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(ResidentDetailActivityNew.this, data.toString());
				}
			}
		};
	}


	/**
	 * Called only from the confirm button in showSureDialog; it sends residentID to book the
	 * appointment.
	 */
	private void isOrderTj(){
		if (!NetworkUtils.isConnectWithTip(this,
				"您未连接网络，无法获取数据")) {
			return;
		}
		LoadingUtil.show(this);
		String userToken = PreferenceUtils.getPreferToken(this);
		mUserService.tryIsOrderTj(userToken, residentID,getIsOrderTjHandler());
	}

	private ResponseHandler getIsOrderTjHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--", data.toString());

				try {
					LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(ResidentDetailActivityNew.this, data.toString());
				}
			}
		};
	}

	/**
	 * Confirmation dialog at 90% of the screen width, so 1080 pixels gives 972. The content is
	 * replaced on the shown window, and the lookups below find views in that window, not in the
	 * activity layout. Confirm dismisses the dialog and calls isOrderTj, and close only dismisses
	 * it.
	 */
	private void showSureDialog(String user, String time, String yyjg) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// Clearing these two flags lets the dialog window take focus and bring up the soft
		// keyboard requested on the next line.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialog.getWindow().setAttributes(p); // 设置生效
		Window win = dialog.getWindow();
		win.setContentView(R.layout.dialog_order_confirm);// 为弹出框定义新布局
		TextView tv_name = (TextView) win.findViewById(R.id.tv_name);
		TextView tv_time = (TextView)win.findViewById(R.id.tv_time);
		TextView tv_jgname = (TextView)win.findViewById(R.id.tv_jgname);

		Button close = (Button) win.findViewById(R.id.bt_close);
		Button bt_sure = (Button) win.findViewById(R.id.bt_sure);
		tv_name.setText(user);
		tv_time.setText(time);
		tv_jgname.setText(yyjg);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				isOrderTj();
			}
		});
	}

	/**
	 * Empty until a renew check succeeds; it then holds the server's type and is sent as "qytype".
	 */
	protected String type="";

	private void showChoiceDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 获取屏幕高度用
		DisplayMetrics dm2 = getResources().getDisplayMetrics();
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = dm2.heightPixels;
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
		Button btGallery = (Button) view
				.findViewById(R.id.bt_changehead_gallery);
		Button btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);
		btCamera.setText("是否进行健康评估");
		btGallery.setText("是");
		btGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResidentDetailActivityNew.this,
						SimpleWebViewForJKPG.class);
				Bundle bundle = new Bundle();
				bundle.putString("mResidentID", residentID);
				bundle.putString("residentIDNum", residentIDNum);
				if(mTags.get(0).getType().equals("0")) {
					mTags.clear();
				}
				bundle.putSerializable("tags", mTags);
				bundle.putString("sex", sex);
				bundle.putString("age", age);
				bundle.putString("qyid", qyid);
				bundle.putString("qytype", type);
				bundle.putString("groupID",yszid);
				bundle.putString("yszName",yszName);
				intent.putExtras(bundle);
				intent.putExtra("URL",
						IHealthClient.getBaseUrlWithoutMysdapi()
								+ "wvHR/openJkglfa.htm?grdabh=" + residentID);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		btcannel.setText("否");
		btcannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResidentDetailActivityNew.this,
						ChoiceServicePackActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putString("mResidentID", residentID);
				bundle.putString("residentIDNum", residentIDNum);
				if(mTags.get(0).getType().equals("0")) {
					mTags.clear();
				}
				bundle.putSerializable("tags", mTags);
				bundle.putString("sex", sex);
				bundle.putString("age", age);
				bundle.putString("qyid", qyid);
				bundle.putString("qytype", type);
				bundle.putString("groupID",yszid);
				bundle.putString("yszName",yszName);
				intent.putExtras(bundle);

				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

}
