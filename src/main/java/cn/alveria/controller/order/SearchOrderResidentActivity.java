/*
 * Shows a paged, searchable list of residents and, for a tapped row, offers to open the
 * appointment booking screen or that resident's appointment records. A search starts from the
 * search icon, the keyboard's send or enter key, a QR scan result or a pull-to-refresh. Each of
 * these sets isNeedClear and calls trySearchResidentList, which sends the term with the shared
 * filters mClassType and mSignState. The shared response handler parses the JSON reply, saves
 * nextID for the next page, then replaces or appends rows. The list view shows the adapter built
 * in onCreate, and init binds it after the views are injected.
 */
package cn.alveria.controller.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.SearchResidentInterviewAdapter;
import cn.alveria.log.Logger;
import cn.alveria.model.ResidentInterview;
import cn.alveria.model.ResidentInterviewData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.ResidentResultComparator;
import cn.alveria.util.StringUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_order)
public class SearchOrderResidentActivity extends Activity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private final static Logger LOGGER = Logger.getLogger(SearchOrderResidentActivity.class);
	@ViewById(R.id.iv_search)
	protected ImageView iv_search;

	@ViewById(R.id.search_resident_view)
	protected EditText searchEditText;

	@ViewById(R.id.healthy_file_list)
	protected XListView mListView;

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;
	
	@ViewById(R.id.rl_scan)
	protected RelativeLayout scan;
	
	@ViewById(R.id.l_no_message)
	protected LinearLayout NoResult;//查询结果为空的布局

	private SearchResidentInterviewAdapter		searchResidentAdapter;

	private int									nextID						= 0;											// 数据下一页的编号
	/**
	 * Page size sent with each request; it is also the threshold for offering load-more, since a
	 * page shorter than this is taken as the last one.
	 */
	private final int							mLimit						= 15;
	private boolean							isNeedClear;				// 是否需要清空列表
	private ResidentResultComparator			mComparator;
	
	private UserService			mUserService;
	private ImageLoaderService				mImageLoaderService;

	/**
	 * Holds the last submitted term so refresh and load-more repeat the same search; an empty
	 * string asks for the unfiltered list.
	 */
	private String								mCurrSearchStr			= "";
	/**
	 * Filter values are taken from intent extras or from the scan result; Bundle.getString yields
	 * null when the extra is absent, and that value is passed on to the request as is.
	 */
	private String									mClassType					= "";
	private String									mSignState					= "";


	// 保存结果
	private List<ResidentInterview> residentResultList;

	/* 生命周期 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both services come from the application object and are kept for the activity's lifetime;
		// mUserService sends every list request.
		mUserService		= ActivityUtil.getApplication(this).getUserSevice(this);
		mImageLoaderService		= ActivityUtil.getApplication(this).getImageLoaderManager();

		mComparator = new ResidentResultComparator();
		isNeedClear = true;
		// result
		residentResultList = new ArrayList<ResidentInterview>();
		// The adapter wraps this same list instance, so clearing or appending to
		// residentResultList followed by notifyDataSetChanged is enough to redraw the rows.
		searchResidentAdapter = new SearchResidentInterviewAdapter(this, residentResultList, mImageLoaderService);
	}

	@AfterViews
	protected void init() {

		// Filters are read here, before the onRefresh call at the end of init, so even the first
		// request is filtered.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mClassType = bundle.getString("residentType");
			mSignState = bundle.getString("contractStatus");
		}

		// mListView
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(searchResidentAdapter);

		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isNeedClear = true;
				// 若搜索词为空，则清空搜索词并重新获取全部列表
				if (StringUtil.isEmpty(searchEditText.getText().toString())) {
					mCurrSearchStr = "";
					trySearchResidentList(mCurrSearchStr);

				} else {
					mCurrSearchStr = searchEditText.getText().toString().trim();
					trySearchResidentList(mCurrSearchStr);
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles the IME send action, or a hardware enter on key-down only, so one key
				// press does not search twice; returning true consumes the event.
				if ((actionId == EditorInfo.IME_ACTION_SEND)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {

					// Hides the soft keyboard before searching so the result list is not covered.
					InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					isNeedClear = true;
					// 若搜索词为空，则清空搜索词并重新获取全部列表
					if (StringUtil.isEmpty(searchEditText.getText().toString())) {
						mCurrSearchStr = "";
						trySearchResidentList(mCurrSearchStr);

					} else {
						mCurrSearchStr = searchEditText.getText().toString().trim();
						trySearchResidentList(mCurrSearchStr);
					}
					return true;
				}
				return false;
			}
		});

		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(SearchOrderResidentActivity.this, CaptureActivity.class);
				openCameraIntent.putExtra("Tag", "Search");
				// Request code 0; onActivityResult does not check it and acts only on resultCode.
				startActivityForResult(openCameraIntent, 0);
			}
		});

		// Initial load with an empty term, which lists all residents for the current filters.
		onRefresh();
	}

	// 得到二维码的编号 ，带出二维码的编号来 进行搜索 居民

	// 在回调函数中处理二维码的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理扫描结果（在界面上显示）
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The scan result's extras replace the type and status filters used by every later
			// search. The scanned text becomes the search term, as if typed.
			mClassType = bundle.getString("residentType");
			mSignState = bundle.getString("contractStatus");
			String scanResult = bundle.getString("result");
			// The scanned text also goes into the field, so a later tap on the search icon repeats
			// the same search.
			searchEditText.setText(scanResult);
			isNeedClear = true;
			mCurrSearchStr = scanResult;
			trySearchResidentList(mCurrSearchStr);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while the list is empty.
		if (residentResultList.size() != 0) {
			showChoiceDialog(position);
		}

	}

	private void showChoiceDialog(final int position) {

		View view = LayoutInflater.from(SearchOrderResidentActivity.this).inflate(R.layout.photo_choose_dialog, null);

		final Dialog dialog = new Dialog(SearchOrderResidentActivity.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		Window window = dialog.getWindow();

		// 设置window的动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0;// x小于0左移，大于0右移
		// The vertical offset is set to the full screen height in pixels, with the full width and
		// wrapped height set next.
		wl.y = displayMetrics.heightPixels;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Applies the edited attributes to the dialog's window.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
		Button btGallery = (Button) view.findViewById(R.id.bt_changehead_gallery);
		Button btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);
		btCamera.setText("预约挂号");

		btCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchOrderResidentActivity.this, OrderInformationActivity_.class);
				// The list position is one past the result index: a tap at position 1 reads
				// element 0. The same offset is used in both button handlers.
				intent.putExtra("residentName", (residentResultList.get(position - 1)).getResidentName());
				intent.putExtra("residentIDNum", (residentResultList.get(position - 1)).getResidentIDNum());
				intent.putExtra("tel", (residentResultList.get(position - 1)).getTel());
				intent.putExtra("sex", (residentResultList.get(position - 1)).getSex());
				intent.putExtra("age", (residentResultList.get(position - 1)).getAge());
				intent.putExtra("xxdz", (residentResultList.get(position - 1)).getXxdz());
				// The resident ID travels under the key "grdabh", the same key used for the
				// records screen below.
				intent.putExtra("grdabh", (residentResultList.get(position - 1)).getResidentID());
				startActivity(intent);
				dialog.dismiss();

			}
		});

		btGallery.setText("查看预约记录");
		btGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchOrderResidentActivity.this, OrderRecordActivity_.class);
				intent.putExtra("grdabh", (residentResultList.get(position - 1)).getResidentID());
				startActivity(intent);
				dialog.dismiss();

			}
		});

		btcannel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/*****************************
	 * 网络部分: 
	 * 加载数据
	 * 下拉刷新/上滑加载 
	 * 辅助函数:更新时间
	 *****************************/
	@Override
	public void onRefresh() {
		isNeedClear = true;
		// Load-more stays off during a refresh and is turned back on only by a successful reply
		// carrying a full page.
		mListView.setPullLoadEnable(false);
		trySearchResidentList(mCurrSearchStr);
	}

	@Override
	public void onLoadMore() {
		// Keeps existing rows so the next page is appended rather than replacing them.
		isNeedClear = false;
		trySearchResidentList(mCurrSearchStr);
	}

	private void onLoad() {
		mListView.stopRefresh();
		// Both animations are stopped, since this is called after either a refresh or a load-more
		// request ends.
		mListView.stopLoadMore();
		mListView.setRefreshTime("上次更新时间："
				+ DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
	}

	/**
	 * 根据搜索词及居民类型、签约状态加载数据
	 * 
	 * @param residentIDNum 搜索词
	 */
	private void trySearchResidentList(String residentIDNum) {

		// Without a connection no request is sent, so neither handler below runs and the
		// refresh and load-more animations are ended here.
		if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
			LoadingUtil.show(this);

			String userToken = PreferenceUtils.getPreferToken(this);
			// The offset is 0 for a fresh search, otherwise the server-supplied nextID. For
			// example, after a first page of 15 rows the reply might give nextID 15, and the next
			// load-more asks from 15.
			mUserService.tryGetResidentList(userToken, 0, "", residentIDNum, mClassType, mSignState,
					isNeedClear ? 0 : nextID, mLimit, "", "", getResponseHandler());

		} else {
			onLoad();
		}
	}

	/**
	 * 统一设置 通用回调
	 */
	private ResponseHandler getResponseHandler() {

		return new ResponseHandler() {

			@Override
			public void onRequestSucceeded(Object rawData) {
				Log.d("--onSuccess--", rawData.toString());

				try {
					ResidentInterviewData	residentData = JSONObject.parseObject(rawData.toString(),
							ResidentInterviewData.class);

					// Stored before the rows are merged; the next load-more uses it even if the
					// list later shows no rows.
					nextID = residentData.getNextID();
					List<ResidentInterview> ResultList = residentData.getList();
					// Only a fresh search, refresh or scan clears the list, so rows from an
					// earlier term do not mix with the new results.
					if (isNeedClear) {
						residentResultList.clear();
					}
					residentResultList.addAll(ResultList);
					// With mLimit 15, a page of 15 rows enables load-more and a page of 9 disables
					// it.
					mListView.setPullLoadEnable(ResultList.size() >= mLimit);

					// The adapter is told of every result. An empty result shows the
					// no-result layout.
					searchResidentAdapter.notifyDataSetChanged();
					if (residentResultList.size() > 0) {
						NoResult.setVisibility(View.GONE);
					} else {
						NoResult.setVisibility(View.VISIBLE);
					}
					// Logs the total row count after the merge, not the page size.
					LOGGER.method("onRequstSuceess").debug(residentResultList.size());
					onLoad();

					LoadingUtil.dismiss();
				} catch (Exception e) {
					LoadingUtil.dismiss();
					e.printStackTrace();
					onLoad();
				}

			}

			@Override
			public void onRequestFailed(Object error) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed", error);
				// The loading indicator and pull animations are ended the same way on success and
				// failure, so the list is never left spinning.
				LoadingUtil.dismiss();
				onLoad();
				// The error text is shown to the user only when the failure carries an object.
				if (error != null) {
					PromptUtil.show(SearchOrderResidentActivity.this, error.toString());
				}
			}

		};
	}

}
