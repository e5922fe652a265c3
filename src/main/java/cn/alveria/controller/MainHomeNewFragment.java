/*
 * Builds a scrolling screen for the user identified by the stored preference token: a news list
 * whose header holds a banner carousel, shortcut tiles, a to-do count and morning/afternoon
 * schedule text. init inflates that header, wires the click, touch and refresh listeners, then
 * sends three requests through UserService: main page data, an alarm count and a second count
 * shown on a badge. Each request gets its own ResponseHandler, which parses the JSON reply with
 * fastjson and updates the views. The news list is one ArrayList shared with
 * HealthyNewsListAdapter, so handlers change it in place and then notify the adapter.
 * Pull-to-refresh repeats the same three requests, and a returning activity that sets result code
 * 1018 triggers a fresh badge count.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.controller.order.SearchOrderResidentActivity_;
import cn.alveria.dao.HealthyNewsListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.http.IHealthClient;
import cn.alveria.log.Logger;
import cn.alveria.model.AlarmCountData;
import cn.alveria.model.HealthyNewsListItem;
import cn.alveria.model.LyTsData;
import cn.alveria.model.MainIndexNewData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.BadgeView;
import cn.alveria.view.Kanner;
import cn.alveria.view.NoScrollListview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_home)
public class MainHomeNewFragment extends IHealthFragment implements View.OnClickListener {


    private static final Logger LOGGER = Logger.getLogger(MainHomeNewFragment.class);

    /**
     * Injected by AndroidAnnotations from the fragment layout before init runs; init adds the
     * header to it and sets the news adapter on it.
     */
    @ViewById(R.id.main_list)
    protected NoScrollListview healthyNewsListView;

    @ViewById(R.id.iv_ewm)
    protected ImageView iv_ewm;

    /**
     * Not injected, because it lives in headerView rather than the fragment layout; it stays null
     * until init looks it up, and onDestroy uses it without a null check.
     */
    protected Kanner mKannerImageView;


    protected LinearLayout index_sign, index_file, index_interview, index_xt, index_cz,index_chat, index_signResident,index_order,
    index_alarm,index_tree,index_xyjc,index_xtjc,l_scheduling,  index_xy, index_jy;
    protected ImageView iv_exchange;
    protected LinearLayout l_iv_exchange;

    protected TextView tv_total, tv_am, tv_pm;
    @ViewById(R.id.main_home_sv)
    protected PullToRefreshScrollView mRefreshScrollView;

    /**
     * Reused across responses: each main-data reply clears it and refills it with that reply's
     * banner entries before they go to the carousel.
     */
    private ArrayList<MainIndexNewData.LargeList> mImgUrlList = new ArrayList<>();

    /**
     * Created in init and handed to the adapter. Handlers must change this instance rather than
     * reassign it, or the adapter would keep showing the old list.
     */
    private List<HealthyNewsListItem> mHealthyNewsList;

    private HealthyNewsListAdapter mHealthyNewsListAdapter;

    private int nextID = 0;
    private int limit = 15;
    private boolean isNeedClear;

    private UserService mUserService;
    public ImageLoaderService mImageLoaderService;


    /**
     * Touch state for the list's touch listener: the last pointer position, the distance
     * accumulated on each axis, and the ACTION_DOWN time. All of it is reset on every down event.
     */
    private float DownX;
    private float DownY;
    private float moveX;
    private float moveY;
    private long currentMS;
    private long moveTime;

    int flage;

    /**
     * Badge drawn over l_iv_exchange; it is created hidden in init and shown only when the count
     * reply holds a non-zero value.
     */
    private BadgeView lyTsBadge = null;

    private View headerView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The services are fetched here so they already exist when init runs, since init passes
        // mImageLoaderService to both the adapter and the carousel.
        mUserService = ActivityUtil.getApplication(getActivity()).getUserSevice(getActivity());
        mImageLoaderService = ActivityUtil.getApplication(getActivity()).getImageLoaderManager();
    }

    @AfterViews
    protected void init() {
        LOGGER.method("init").debug("runned");
        hideTool();
        setBottomBarFocus(273);
        iv_ewm.setOnClickListener(this);
        mHealthyNewsList = new ArrayList<>();
        mHealthyNewsListAdapter = new HealthyNewsListAdapter(getActivity(), mHealthyNewsList, mImageLoaderService);


        // Inflated with a null parent and added as a list header, so it scrolls with the news
        // items and takes adapter position 0.
        headerView = View.inflate(getActivity(), R.layout.fragment_main_home_header, null);
        mKannerImageView = (Kanner) headerView.findViewById(R.id.kanner);
        index_sign = (LinearLayout) headerView.findViewById(R.id.index_sign);
        index_signResident = (LinearLayout) headerView.findViewById(R.id.index_signResident);
        index_tree = (LinearLayout) headerView.findViewById(R.id.index_tree);
        index_alarm = (LinearLayout) headerView.findViewById(R.id.index_alarm);
        index_chat = (LinearLayout) headerView.findViewById(R.id.index_chat);
        index_file = (LinearLayout) headerView.findViewById(R.id.index_file);
        index_interview = (LinearLayout) headerView.findViewById(R.id.index_interview);
        tv_total = (TextView) headerView.findViewById(R.id.tv_total);
        tv_am = (TextView) headerView.findViewById(R.id.tv_am);
        tv_pm = (TextView) headerView.findViewById(R.id.tv_pm);
        l_scheduling = (LinearLayout) headerView.findViewById(R.id.l_scheduling);
        index_xt = (LinearLayout) headerView.findViewById(R.id.index_xt);
        index_cz = (LinearLayout) headerView.findViewById(R.id.index_cz);
        index_xyjc = (LinearLayout) headerView.findViewById(R.id.index_xyjc);
        index_xtjc = (LinearLayout) headerView.findViewById(R.id.index_xtjc);
        iv_exchange = (ImageView) headerView.findViewById(R.id.iv_exchange);
        l_iv_exchange = (LinearLayout) headerView.findViewById(R.id.l_iv_exchange);
        index_xy = (LinearLayout) headerView.findViewById(R.id.index_xy);
        index_jy = (LinearLayout) headerView.findViewById(R.id.index_jy);
        index_order = (LinearLayout)headerView.findViewById(R.id.index_order);


        // Added before setAdapter, the order that ListView on older Android releases requires for
        // header views.
        healthyNewsListView.addHeaderView(headerView);
        healthyNewsListView.setFocusable(false);
        healthyNewsListView.setAdapter(mHealthyNewsListAdapter);


        // The cast requires the carousel's parent in the header layout to be a LinearLayout. The
        // height is a quarter of the screen height in integer arithmetic: 1920 px gives 480, and
        // 1923 px also gives 480.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mKannerImageView.getLayoutParams();
        int height = ActivityUtil.getScreenHeight(getActivity());
        lp.height = height * 1 / 4;
        mKannerImageView.setLayoutParams(lp);

        mKannerImageView.setImageLoaderService(ActivityUtil.getApplication(getActivity()).getImageLoaderManager());
        // Three local drawables play until a main-data reply with a non-empty banner list replaces
        // them through setImagesUrl.
        mKannerImageView.setImagesRes(new int[]{R.drawable.fragment_banner, R.drawable.fragment_banner, R.drawable.fragment_banner});
        mKannerImageView.startPlay();

        index_sign.setOnClickListener(this);
        index_signResident.setOnClickListener(this);
        index_tree.setOnClickListener(this);
        index_alarm.setOnClickListener(this);
        index_chat.setOnClickListener(this);
        index_file.setOnClickListener(this);
        index_interview.setOnClickListener(this);
        l_scheduling.setOnClickListener(this);
        index_xt.setOnClickListener(this);
        index_cz.setOnClickListener(this);
        index_xyjc.setOnClickListener(this);
        index_xtjc.setOnClickListener(this);
        index_order.setOnClickListener(this);


        // Consumes the up event after a drag so it is not handled as an item click
        healthyNewsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each ACTION_MOVE adds the distance since the previous event, so the totals
                // measure path length, not net offset. For example, a down at y=100 followed by
                // moves to 110 and 125 gives moveY=25, and an up 250 ms after the down passes both
                // the 200 ms and 20 px tests. A drag finished within 200 ms, or a 300 ms press
                // with 15 px of jitter, falls through to false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        moveTime = System.currentTimeMillis() - currentMS;
                        if (moveTime > 200 && (moveX > 20 || moveY > 20)) {
                            return true;
                        }
                }
                return false;

            }
        });
        // hide() keeps the badge invisible until the handler from tryGetLyTsCount reports a
        // non-zero count.
        lyTsBadge = new BadgeView(getActivity(), l_iv_exchange);


        lyTsBadge.setPadding(10, 0, 10, 0);
        lyTsBadge.setBadgeMargin(0);
        lyTsBadge.setBadgePosition(2);
        lyTsBadge.hide();


        // Labels for the pull, refreshing and release states of the pull-to-refresh header.
        mRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新页面");
        mRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("刷新中");
        mRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开刷新界面");
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isNeedClear = true;
                // Sends the same three requests as init. onRefreshComplete runs right after they
                // are sent, so the refresh indicator closes before any reply arrives, while each
                // request shows LoadingUtil's dialog.
                tryGetMainPageData();
                tryGetAlarmCount();
                tryGetLyTsCount();
                mRefreshScrollView.onRefreshComplete();
            }
        });


        healthyNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the header view, not a news item
                if (position < 1) {
                    return;
                }
                if (NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，数据无法加载")) {
                    IHealthActivity.mCanQuitFlg = false;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewForShowContent.class);
                    // The list position includes the header, so position 3 reads mHealthyNewsList
                    // index 2. The item's id is appended to a relative page path for
                    // WebViewForShowContent, and its title, description and image path are sent as
                    // extras.
                    intent.putExtra("URL", "wvPersonal/newsRecord1.htm?id=" + mHealthyNewsList.get(position - 1).getId());
                    intent.putExtra("type", "健康教育");
                    intent.putExtra("title", mHealthyNewsList.get(position - 1).getTitle());
                    intent.putExtra("content", mHealthyNewsList.get(position - 1).getDescription());
                    intent.putExtra("imgUrl", mHealthyNewsList.get(position - 1).getImagePath());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }

            }
        });


        // First load: each of the three requests checks connectivity separately and opens the
        // loading dialog only if it actually sends.
        tryGetMainPageData();
        tryGetAlarmCount();
        tryGetLyTsCount();
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the startPlay calls in init and in the main-data handler.
        mKannerImageView.stopPlay();
        mKannerImageView.removeCallbacksAndMessages();
    }


    private void tryGetMainPageData() {

        // Without a connection, nothing is sent and no dialog opens; isConnectWithTip receives the
        // message for that case. The token is read from preferences on every call.
        if (NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，数据无法加载")) {
            String userToken = PreferenceUtils.getPreferToken(getActivity());
            LoadingUtil.show(getActivity());
            mUserService.tryGetMainPageData(userToken, getMainPageDataResponseHandler());
        }
    }

    /**
     * Builds a new handler for each request. It dismisses the loading dialog before parsing,
     * whereas the two count handlers dismiss it after updating their badges.
     */
    private ResponseHandler getMainPageDataResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                try {
                    Log.d("--main--", data.toString());
                    MainIndexNewData homeData = JSON.parseObject(data.toString(), MainIndexNewData.class);
                    String total = homeData.getTodo().getTotal();
                    // A total of "5" is shown; null, "" or "0" hides the view instead of showing
                    // zero.
                    if (total != null && !total.equals("") && !total.equals("0")) {
                        tv_total.setVisibility(View.VISIBLE);
                        tv_total.setText(total);
                    } else {
                        tv_total.setVisibility(View.GONE);
                    }
                    String am = homeData.getTodo().getToday().getAm();
                    String pm = homeData.getTodo().getToday().getPm();
                    // Morning and afternoon are checked separately; an empty string shows the
                    // fixed placeholder text for that half only.
                    if (am.isEmpty()) {
                        tv_am.setText("暂无行程");
                    } else {
                        tv_am.setText(am);
                    }
                    if (pm.isEmpty()) {
                        tv_pm.setText("暂无行程");
                    } else {
                        tv_pm.setText(pm);
                    }

                    List<MainIndexNewData.LargeList> myImgUrlList = homeData.getLargeList();
                    mImgUrlList.clear();
                    mImgUrlList.addAll(myImgUrlList);
                    // Only a non-empty banner list restarts the carousel. An empty list leaves it
                    // playing whatever it had, including the initial drawables.
                    if (mImgUrlList.size() != 0) {
                        mKannerImageView.stopPlay();
                        mKannerImageView.setImagesUrl(mImgUrlList);
                        mKannerImageView.startPlay();
                    }


                    List<HealthyNewsListItem> healthyNewsList = homeData.getHealthEducationList();
                    // Cleared and refilled in place because the adapter holds this list instance.
                    // The adapter is notified after every refill, including an empty one.
                    mHealthyNewsList.clear();
                    mHealthyNewsList.addAll(healthyNewsList);
                    mHealthyNewsListAdapter.notifyDataSetChanged();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // The failure value is shown as text first. If it is an Integer of 0 or more, the
                // inherited onLoginError receives it. Any other type makes the cast throw, and the
                // catch shows the same text a second time.
                PromptUtil.show(IHealthActivity.INSTANCE, data.toString());
                try {
                    if ((Integer) data > -1)
                        super.onLoginError(IHealthActivity.INSTANCE, data);
                } catch (Exception e) {
                    PromptUtil.show(IHealthActivity.INSTANCE, data.toString());
                }
            }
        };
    }


    private void tryGetAlarmCount() {
        // Same connectivity gate as tryGetMainPageData; the empty second argument goes straight to
        // UserService.
        if (NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，无法获取数据")) {
            LoadingUtil.show(getActivity());
            String userToken = PreferenceUtils.getPreferToken(getActivity());
            mUserService.tryGetAlarmCount(userToken, "", getAlarmCountResponseHandler());

        }
    }

    private ResponseHandler getAlarmCountResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {

                    AlarmCountData alarmCountData = JSONObject.parseObject(data.toString(),
                            AlarmCountData.class);
                    // isEmpty is called on count, so a null count throws into the catch and leaves
                    // the badge as it was. An empty or "0" count calls hideBadge; setBadge and
                    // hideBadge are not defined in this class.
                    String count = alarmCountData.getCount();

                    if (!count.isEmpty() && !count.equals("0")) {
                        setBadge(count);
                    } else {
                        hideBadge();
                    }
                    // Dismissed on both the success path and the exception path, so the dialog
                    // opened by tryGetAlarmCount always closes.
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                // A null failure value closes the dialog without any prompt.
                if (data != null) {
                    PromptUtil.show(MainHomeNewFragment.this.getActivity(), data.toString());
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Dispatches on the clicked view's id. The index_signResident and index_alarm tiles switch
        // tabs through setTabFragmentSelection instead of starting an activity. Most launching
        // branches first set IHealthActivity.mCanQuitFlg to false, but the iv_ewm, index_chat and
        // index_order branches do not.
        switch (v.getId()) {
            case R.id.iv_ewm:
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                openCameraIntent.putExtra("Tag", "Tag");
                startActivity(openCameraIntent);
                break;
            case R.id.l_scheduling:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentScheduling = new Intent(getActivity(), MySchedulingActivity_.class);
                startActivity(intentScheduling);

                break;
            case R.id.index_sign:
                IHealthActivity.mCanQuitFlg = false;
                Intent signIntent = new Intent(getActivity(), CardActivity_.class);
                startActivity(signIntent);
                break;
            case R.id.index_signResident:

                setTabFragmentSelection(276);

                break;

            // index_xyjc and index_xtjc open the same activity and differ only in the type extra,
            // "xy" or "xt". index_xt and index_cz do the same with XTDischargedRecordActivity_ and
            // "1" or "2".
            case R.id.index_xyjc:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentXy = new Intent();
                intentXy.putExtra("type", "xy");
                intentXy.setClass(getActivity(), BPDischargedRecordNewActivity_.class);
                startActivity(intentXy);
                break;
            case R.id.index_xtjc:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentXtjc = new Intent();
                intentXtjc.putExtra("type", "xt");
                intentXtjc.setClass(getActivity(), BPDischargedRecordNewActivity_.class);
                startActivity(intentXtjc);
                break;
            case R.id.index_xt:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentXt = new Intent();
                intentXt.putExtra("type", "1");
                intentXt.setClass(getActivity(), XTDischargedRecordActivity_.class);
                startActivity(intentXt);
                break;
            case R.id.index_cz:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentCz = new Intent();
                intentCz.putExtra("type", "2");
                intentCz.setClass(getActivity(), XTDischargedRecordActivity_.class);
                startActivity(intentCz);
                break;

            case R.id.index_alarm:

                setTabFragmentSelection(274);

                break;
            case R.id.index_chat:

                // This is the only branch started for a result, with code 1018. The stored token
                // goes into the URL as the doctorID parameter, appended to the base URL from
                // IHealthClient.
                Intent intentChange = new Intent();
                intentChange.setClass(getActivity(), SimpleWebViewForLY.class);
                String userToken = PreferenceUtils.getPreferToken(getActivity());
                intentChange.putExtra("tags", "1");
                intentChange.putExtra("URL", IHealthClient.getDoctorBaseUrl() + "mLyb/mGetLybView.htm?doctorID=" + userToken + "&type=1");
                startActivityForResult(intentChange, 1018);
                break;
            case R.id.index_order:
                // index_order and index_tree send the same extras (residentType "0",
                // contractStatus "1") to different search activities; index_file sends
                // contractStatus "0" to HealthyFileActivity_.
                intent = new Intent(getActivity(), SearchOrderResidentActivity_.class);
                intent.putExtra("residentType", "0");
                intent.putExtra("contractStatus", "1");
                startActivity(intent);
                break;
            case R.id.index_tree:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentTree = new Intent(getActivity(), SearchResidentActivity_.class);
                intentTree.putExtra("residentType", "0");
                intentTree.putExtra("contractStatus", "1");
                startActivity(intentTree);
                break;
            case R.id.index_file:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentFile = new Intent();
                intentFile.putExtra("residentType", "0");
                intentFile.putExtra("contractStatus", "0");
                intentFile.setClass(getActivity(), HealthyFileActivity_.class);
                startActivity(intentFile);
                break;
            case R.id.index_interview:
                IHealthActivity.mCanQuitFlg = false;
                Intent intentInterview = new Intent();
                intentInterview.setClass(getActivity(), HealthyInterviewActivity_.class);
                startActivity(intentInterview);
                break;
        }
    }

    /**
     * Also called from onActivityResult, so it can run by itself, outside the three-request load.
     */
    private void tryGetLyTsCount() {
        if (NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，无法获取数据")) {
            LoadingUtil.show(getActivity());
            String userToken = PreferenceUtils.getPreferToken(getActivity());
            mUserService.tryGetLyTsCount(userToken, "", getLyTsCountResponseHandler());

        }
    }

    /**
     * Same structure as the alarm handler, but it updates lyTsBadge directly instead of going
     * through setBadge.
     */
    private ResponseHandler getLyTsCountResponseHandler() {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    LyTsData lyTsData = JSONObject.parseObject(data.toString(),
                            LyTsData.class);
                    String count = lyTsData.getLyts();
                    // A count of "5" sets the badge text at size 10 and shows it; an empty or "0"
                    // count hides the badge.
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
                    PromptUtil.show(MainHomeNewFragment.this.getActivity(), data.toString());
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code. The badge count is fetched again only when the returning
        // activity set result code 1018; any other result leaves the badge unchanged.
        switch (resultCode) {
            case 1018:
                tryGetLyTsCount();
                break;
            default:
                break;
        }
    }


}
