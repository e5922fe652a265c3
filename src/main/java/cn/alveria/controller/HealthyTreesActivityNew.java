/*
 * Shows one resident's health tree: a strip of item-type tags, three chart pages (blood pressure,
 * heart rate, blood sugar) and a list of detail entries for the selected type. Loading and
 * pull-to-refresh both call the summary request. Its response fills the tag strip and the three
 * chart series, rebuilds the chart fragments, then starts a detail request for the first tag's
 * type. Tapping a tag reloads the details from ACache when that type was fetched before, otherwise
 * from the network. Each list is owned by the activity and handed to its adapter by reference, so
 * it is changed in place and followed by notifyDataSetChanged.
 */
package cn.alveria.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.alveria.R;
import cn.alveria.application.ACache;
import cn.alveria.application.IHealthApplication;
import cn.alveria.dao.HorizontalListViewAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.TreeDetailListAdapter;
import cn.alveria.log.Logger;
import cn.alveria.model.BloodPressureData;
import cn.alveria.model.BloodSugarData;
import cn.alveria.model.HealthTreeData;
import cn.alveria.model.HealthTreeListData;
import cn.alveria.model.HeartRateData;
import cn.alveria.model.TreeChartsData;
import cn.alveria.model.TreeCount;
import cn.alveria.model.TreeDetail;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.HorizontalListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_healthy_trees)
public class HealthyTreesActivityNew extends DemoBase {
    private static final Logger LOGGER = Logger.getLogger(HealthyTreesActivityNew.class);

    /**
     * Taken from the application in onCreate; it issues both the summary request and the detail
     * request.
     */
    private UserService mUserService;

    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.index_class_list)
    protected HorizontalListView mClassTagListView;
    @ViewById(R.id.list_tree_detail)
    protected ListView mTreeDetailListView;
    @ViewById(R.id.main_home_sv)
    protected PullToRefreshScrollView mRefreshScrollView;
    @ViewById(R.id.chart_viewpager)
    protected ViewPager mChartViewPager;
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;



    private HorizontalListViewAdapter mClassTagListAdapter;

    private TreeDetailListAdapter mTreeDetailAdapter;

    private ImageLoaderService mImageLoaderService;

    /**
     * One entry per item type; it backs the horizontal tag strip. The summary response appends to
     * it, so refresh must clear it first.
     */
    private List<TreeCount> mClassTagList;

    /**
     * Backs the detail list. Both the network response and the cache path append rather than
     * replace, so every load is preceded by a clear.
     */
    private List<TreeDetail> mTreeDetailList;

    private ChartFragmentAdapter mChartViewPagerAdapter;

    /**
     * The same list instance is given to ChartFragmentAdapter; initViewPager refills it with
     * exactly three fragments.
     */
    private List<Fragment> mChartFragmentList;

    /**
     * These three series are rebuilt from each summary response and then handed to chart pages 0,
     * 1 and 2.
     */
    private ArrayList<BloodPressureData> mBloodPressureList;
    private ArrayList<HeartRateData> mHeartRateList;
    private ArrayList<BloodSugarData> mBloodSugarList;

    /**
     * Type of the most recently tapped tag; getAcache builds its cache key from it.
     */
    private  String itemType;
    /**
     * Item type of the first tag in the latest non-empty summary; it triggers the automatic detail
     * request.
     */
    protected String firstType;

    protected ScrollView mScrollView;

    /**
     * Read from the intent extras in initView and prefixed to every cache key.
     */
    protected String residentID;

    /**
     * Holds raw JSON responses under residentID + "charts" and residentID + itemType.
     */
    protected ACache mCache ;
    protected int data;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无Title
        mUserService = ((ActivityUtil.getApplication(this)).getUserSevice(this));
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mClassTagList = new ArrayList<TreeCount>();
        mClassTagListAdapter = new HorizontalListViewAdapter(this, mClassTagList, mImageLoaderService);
        mTreeDetailList = new ArrayList<TreeDetail>();
        mTreeDetailAdapter = new TreeDetailListAdapter(this, mTreeDetailList, mImageLoaderService);
        mChartFragmentList = new ArrayList<Fragment>();
        mChartViewPagerAdapter = new ChartFragmentAdapter(getSupportFragmentManager(), mChartFragmentList);
        mBloodPressureList = new ArrayList<BloodPressureData>();
        mHeartRateList = new ArrayList<HeartRateData>();
        mBloodSugarList = new ArrayList<BloodSugarData>();
        mCache = ACache.get(this);

    }

    @AfterViews
    protected void initView() {
        residentID = this.getIntent().getExtras().getString("residentID");

        mRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉刷新页面");
        mRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("刷新中");
        mRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开刷新界面");
        mScrollView = mRefreshScrollView.getRefreshableView();
        // A refresh empties the tags, details and chart pages and their adapters, then repeats the
        // initial summary request.
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mClassTagList.clear();
                mTreeDetailList.clear();
                mChartFragmentList.clear();
                mTreeDetailList.clear();
                mClassTagListAdapter.notifyDataSetChanged();
                mTreeDetailAdapter.notifyDataSetChanged();
                mChartViewPagerAdapter.notifyDataSetChanged();
                tryGetHealthyTreeCountList(residentID);
                // The pull header is closed right away instead of waiting for the response; the
                // LoadingUtil dialog shows progress for the request.
                mRefreshScrollView.onRefreshComplete();

            }
        });
        // The initial load follows the same path as pull-to-refresh, before the adapters are
        // attached just below.
        tryGetHealthyTreeCountList(residentID);
        mScrollView.smoothScrollTo(0, 0);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        mClassTagListView.setAdapter(mClassTagListAdapter);
        mTreeDetailListView.setAdapter(mTreeDetailAdapter);
        mChartViewPager.setAdapter(mChartViewPagerAdapter);
        // A tag tap replaces the detail list with that tag's entries. The list is cleared first
        // because getAcache and the network response both append.
        mClassTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TreeCount temp = mClassTagList.get(position);
                itemType = temp.getItemType();
                mTreeDetailList.clear();
                mTreeDetailAdapter.notifyDataSetChanged();
                // getAcache reads the itemType field assigned above, so the assignment must come
                // first.
                getAcache();
            }
        });
        mTreeDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TreeDetail temp = mTreeDetailList.get(position);
                // An entry without a URL shows a prompt instead of opening an empty web page.
                if (StringUtil.isEmpty(temp.getUrl())) {
                    PromptUtil.show(HealthyTreesActivityNew.this, "查询为空");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HealthyTreesActivityNew.this, SimpleWebView.class);
                    intent.putExtra("URL", temp.getUrl());
                    intent.putExtra("title", temp.getTitle());
                    startActivity(intent);
                }
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HealthyTreesActivityNew.this.finish();
            }
        });

    }

    /**
     * Builds the three chart pages in a fixed order. Page 0 receives the blood pressure list under
     * "mBPList", page 1 heart rate under "mHRList" and page 2 blood sugar under "mBSList". Each
     * page also gets a "No" key, for example "No1" for the heart-rate page.
     */
    private void initViewPager() {
        mChartFragmentList.clear();
        for (int i = 0; i < 3; i++) {
            IHealthApplication.str = i;
            Bundle bundle = new Bundle();
            bundle.putString("No", "No" + i);
            if (i == 0) {
                bundle.putParcelableArrayList("mBPList",  mBloodPressureList);
            }
            if (i == 1) {
                bundle.putParcelableArrayList("mHRList",  mHeartRateList);
            }
            if (i == 2) {
                bundle.putParcelableArrayList("mBSList",  mBloodSugarList);
            }

            Fragment fr = new ChartsFragmentNew(); //实例化
            fr.setArguments(bundle);    //把数据捆绑带给fragment
            mChartFragmentList.add(fr);//把fragment添加到fragments中
        }
        // The adapter reports POSITION_NONE and gives each instance a distinct id, so this notify
        // replaces the old pages instead of reusing them.
        mChartViewPagerAdapter.notifyDataSetChanged();
        mChartViewPager.setCurrentItem(0);
    }

    private void tryGetHealthyTreeCountList( String residentID) {
        // If the connectivity check fails, no loading dialog is shown and no request is sent.
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据"))
            return;
            LoadingUtil.show(this);

        String userToken = PreferenceUtils.getPreferToken(this);
        mUserService.tryGetHealthyTreeCountList(userToken,residentID,getResponseHandler(residentID));
    }

    /**
     * The handler captures residentID, so the cache key and the follow-up detail request use the
     * id of the request that produced this response.
     */
    private ResponseHandler getResponseHandler(final String residentID) {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // Any failure from here on, whether in parsing, in a missing charts object or
                    // in a malformed value, goes to the catch below. There the dialog is dismissed
                    // and the pager is left as it was.
                    HealthTreeData healthTreeData = JSONObject.parseObject(data.toString(), HealthTreeData.class);
                    // Unlike the detail cache entry, this one is stored with a lifetime argument
                    // of 300.
                    mCache.put(residentID+"charts",data.toString(),300);
                    List<TreeCount> itemList = healthTreeData.getItems();
                    // With no items the tag strip is hidden and firstType keeps its earlier value;
                    // a later response with items makes the strip visible again.
                    if (itemList.size() <= 0){
                        mClassTagListView.setVisibility(View.GONE);
                    }else {
                        mClassTagListView.setVisibility(View.VISIBLE);
                        firstType =  itemList.get(0).getItemType();
                        mClassTagList.addAll(itemList);
                        mClassTagListAdapter.notifyDataSetChanged();
                    }

                    List<TreeChartsData> bloodPressureList = healthTreeData.getCharts().getBloodPressure();
                    mBloodPressureList.clear();
                    for (int i = 0; i<bloodPressureList.size(); i++){
                        BloodPressureData temp = new BloodPressureData();
                        // Values are expected as "systolic/diastolic". For example, "120/80" gives
                        // systolic "120" and diastolic "80". A value without "/" makes
                        // valueList[1] throw, which stops the loop and skips initViewPager.
                        String[] valueList = bloodPressureList.get(i).getValue().split("/");
                        String systolic = valueList[0];
                        String diastolic = valueList[1];
                        String createdAt = bloodPressureList.get(i).getCreatedAt();
                        temp.setSystolic(systolic);
                        temp.setDiastolic(diastolic);
                        temp.setCreatedAt(createdAt);
                        mBloodPressureList.add(temp);
                    }
                    List<HeartRateData> heartRateList = healthTreeData.getCharts().getHeartRate();
                    mHeartRateList.clear();
                    for (int i = 0; i<heartRateList.size(); i++){
                        // Each entry is copied into a new object that carries only value and
                        // createdAt.
                        HeartRateData temp = new HeartRateData();
                        String value = heartRateList.get(i).getValue();
                        String createdAt = heartRateList.get(i).getCreatedAt();
                        temp.setValue(value);
                        temp.setCreatedAt(createdAt);
                        mHeartRateList.add(temp);
                    }
                    List<BloodSugarData> bloodSugarList = healthTreeData.getCharts().getBloodSugar();
                    mBloodSugarList.clear();
                    for (int i = 0; i<bloodSugarList.size(); i++){
                        BloodSugarData temp = new BloodSugarData();
                        String value = bloodSugarList.get(i).getValue();
                        String createdAt = bloodSugarList.get(i).getCreatedAt();
                        temp.setValue(value);
                        temp.setCreatedAt(createdAt);
                        mBloodSugarList.add(temp);
                    }
                     // Runs only after all three series are filled, because each fragment receives
                     // its list when it is created.
                     initViewPager();
                    mScrollView.smoothScrollTo(0, 0);
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    LoadingUtil.dismiss();

                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }
                // Placed after the try/catch, so a firstType set by an earlier successful response
                // still triggers the detail load when this parse fails. The list is not cleared
                // here; refresh has already emptied it, and on first load it is empty.
                if(firstType != null) {
                    tryGetHealthyTreeDetailList(residentID,firstType);
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // Failure shows the server-supplied message, if there is one, after the dialog is
                // dismissed.
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
                if(data != null)
                    PromptUtil.show(HealthyTreesActivityNew.this, data.toString());
            }
        };
    }

    /**
     * Fetches the detail list for one item type. The response appends to mTreeDetailList, so
     * callers empty it first.
     */
    private void tryGetHealthyTreeDetailList(String residentID,String itemType ) {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据"))
            return;

        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        mUserService.tryGetHealthyTreeDetailList(userToken,residentID,itemType,getResponseListHandler(residentID,itemType));
    }

    /**
     * The successful response is cached under residentID + itemType with no lifetime argument. A
     * later tap on the same type is then served by getAcache without a request.
     */
    private ResponseHandler getResponseListHandler(final String residentID, final String itemType) {
        return new ResponseHandler() {

            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    HealthTreeListData healthTreeListData = JSONObject.parseObject(data.toString(), HealthTreeListData.class);
                    mCache.put(residentID+itemType, data.toString());
                    List<TreeDetail> treeDetailList = healthTreeListData.getList();
                    // Appends to the current entries; clearing is the caller's job, as in the tag
                    // click and refresh handlers.
                    mTreeDetailList.addAll(treeDetailList);

                    mTreeDetailAdapter.notifyDataSetChanged();
                    mScrollView.smoothScrollTo(0, 0);
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    LoadingUtil.dismiss();

                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
                if(data != null)
                    PromptUtil.show(HealthyTreesActivityNew.this, data.toString());
            }
        };
    }
    /**
     * Loads details for the current itemType from the cache first. The key is residentID and
     * itemType joined without a separator, for example "12" and "bp" give "12bp". On a hit the
     * cached JSON is parsed and appended at once, without a loading dialog. On a miss the network
     * request runs and its handler fills the cache.
     */
    public void getAcache(){

        String itemTypeList = mCache.getAsString(residentID+itemType);
        if (itemTypeList == null) {
            tryGetHealthyTreeDetailList(residentID,itemType);
    } else {
            HealthTreeListData healthTreeListData = JSONObject.parseObject(itemTypeList, HealthTreeListData.class);
            List<TreeDetail> treeDetailList = healthTreeListData.getList();
            Log.d("--onSuccess-1-", healthTreeListData.toString());
            mTreeDetailList.addAll(treeDetailList);
            mTreeDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pages over a list reference it shares with the activity. POSITION_NONE and instance-based
     * ids make the pager drop and recreate every page each time the list is rebuilt.
     */
    public class ChartFragmentAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;
        private List<Fragment> fragmentList;

        /**
         * Keeps the caller's list reference rather than a copy, so in-place changes to
         * mChartFragmentList appear on the next notify.
         */
        public ChartFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.fragmentList = list ;
        }

        public void removeFragment(int idx) {
            this.fragmentList.remove(idx);
            this.notifyDataSetChanged();
        }

        /**
         * The old fragments are removed from the FragmentManager and executed synchronously before
         * the list is swapped, so the old instances are detached before the pager asks for new
         * items.
         */
        public void setFragments(List<Fragment> fragments) {
            if(this.fragmentList != null){
               FragmentTransaction ft = fm.beginTransaction();
                for(Fragment f:this.fragmentList){
                   ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragmentList = fragments;
            this.notifyDataSetChanged();

        }

        @Override
        public Fragment getItem(int idx) {
            // The index is wrapped into the list's range; for example, idx 4 with three fragments
            // returns the fragment at 1.
            return fragmentList.get(idx % fragmentList.size());
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Each fragment instance gets its own id, so rebuilt fragments are not matched to old ones.
         */
        @Override
        public long getItemId(int position) {
            return fragmentList.get(position % fragmentList.size()).hashCode();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
        @Override
        public int getItemPosition(Object object) {
            // Marks every page stale on notifyDataSetChanged, so all visible pages are destroyed
            // and fetched again from getItem.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
