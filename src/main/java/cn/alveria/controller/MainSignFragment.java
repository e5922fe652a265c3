/*
 * Shows a summary of signed residents: a total count, a grid of sign-up categories, and a pie
 * chart of category counts drawn in a WebView. init wires up pull-to-refresh, sizes the chart
 * area, configures the WebView and starts the first request through tryGetIndexData. On a
 * successful response, the handler refills mContractCounts for the grid, collects nonzero
 * categories into mSeriesData, and reloads the local asset page. When that page finishes loading,
 * MyWebViewClient calls showPieChart, which serializes an ECharts Option and passes it to the
 * page's JavaScript. Tapping a grid cell or the total opens the resident search screen with a
 * category type and status "1".
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.MainGridAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.ContractCount;
import cn.alveria.model.MainClassData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.github.abel533.echarts.Option;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.data.Data;
import com.github.abel533.echarts.series.Pie;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 【历史签约】
 */
@EFragment(R.layout.fragment_main_sign)
public class MainSignFragment extends IHealthFragment implements AdapterView.OnItemClickListener{
    private static final Logger LOGGER = Logger.getLogger(MainSignFragment.class);

    @ViewById(R.id.index_class_list) protected GridView mIndexClassList;
    @ViewById(R.id.layout_webview) protected LinearLayout mLayoutWebview;
    @ViewById(R.id.index_totle_signcount_layout) protected LinearLayout mTotleSignCountLayout;
    @ViewById(R.id.index_totle_signcount_tv) protected TextView mTotleSignCountTv;

    /**
     * Shown with a retry message when the response has no categories or cannot be parsed; the
     * reload button hides it again.
     */
    @ViewById(R.id.index_class_list_tip_tv) protected TextView tipView;

    @ViewById(R.id.main_index_sv)
    protected PullToRefreshScrollView mRefreshScrollView;
    /**
     * Not injected. init takes it from mRefreshScrollView, so onResume relies on init having
     * already run.
     */
    protected ScrollView mScrollView;
    @ViewById(R.id.barchart_webview)
    protected WebView mBarChartWebView;//显示统计图

    private MainGridAdapter mMainClassAdapter;
    /**
     * Grid positions map one-to-one onto this list, so onItemClick indexes it directly with the
     * grid position.
     */
    private List<ContractCount> mContractCounts;//功能分类list
    private List<String> mLegendData;
    /**
     * Pie slices as title/count pairs, limited to categories whose count is neither empty nor "0".
     * showPieChart reads it only after the asset page has loaded.
     */
    private List<Data> mSeriesData;
    private UserService mUserService;
    private ImageLoaderService mImageLoaderService;
    /**
     * When true, the success handler empties all three lists before appending new data. It is set
     * to true on creation and on every pull-to-refresh.
     */
    private boolean isNeedClear;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserService = ActivityUtil.getApplication(getActivity()).getUserSevice(getActivity());
        mImageLoaderService = ActivityUtil.getApplication(getActivity()).getImageLoaderManager();
        isNeedClear = true;
        mContractCounts = new ArrayList<ContractCount>();
        // The adapter is built over mContractCounts, and the handler calls notifyDataSetChanged
        // after each change to that list.
        mMainClassAdapter = new MainGridAdapter(getActivity(), mContractCounts, mImageLoaderService);
        mLegendData = new ArrayList<String>();
        mSeriesData = new ArrayList<Data>();
    }

    @AfterViews
    protected void init() {
        LOGGER.method("init").debug("runned");
        hideTool();

        mScrollView = mRefreshScrollView.getRefreshableView();
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isNeedClear = true;
                tryGetIndexData();
                // The request is asynchronous, so this stops the pull indicator right after the
                // request starts, not when the data arrives; LoadingUtil shows progress in the
                // meantime.
                mRefreshScrollView.onRefreshComplete();
            }
        });
        //动态改变webview大小（屏幕高度的5/14）
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLayoutWebview.getLayoutParams();
        int height = ActivityUtil.getScreenHeight(getActivity());
        // Multiplying before dividing keeps integer precision. A 1400 px screen gives 7000 / 14 =
        // 500 px; a 1000 px screen gives 5000 / 14 = 357, whereas 1000 / 14 * 5 would give 355.
        lp.height = height*5/14;
        mLayoutWebview.setLayoutParams(lp);

        mIndexClassList.setOnItemClickListener(this);
        mIndexClassList.setAdapter(mMainClassAdapter);

        mBarChartWebView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        // WebView默认是不能解析Javascript的，所以如果要显示的网页带有JavaScript脚本，就要进行如下的设置
        mBarChartWebView.getSettings().setJavaScriptEnabled(true);
        mBarChartWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        mBarChartWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        // The chart can only be drawn after the page has loaded, and this client is what calls
        // showPieChart at that point.
        mBarChartWebView.setWebViewClient(new MyWebViewClient());

        tryGetIndexData();

        mScrollView.smoothScrollTo(0,0);
        // Scrolling back to the top keeps the total and the chart in view after the grid has been
        // laid out.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScrollView.smoothScrollTo(0,0);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header offset is needed here: grid position 0 is mContractCounts index 0.
        Intent i = new Intent(getActivity(),SearchResidentActivity_.class);
        i.putExtra("residentType", mContractCounts.get(position).getType());//签约分类编号
        i.putExtra("contractStatus", "1"); //1签约  0待签约 2点击首页 除了待签约 ，其他的按1（已签约）的接口数据
        startActivity(i);
    }

    /**
     * 总签约人数跳转到获取历史签约列表接口
     */
    @Click(R.id.index_totle_signcount_layout)
    protected void onSignCountLayoutClicked(){
        Intent i = new Intent(getActivity(),SearchResidentActivity_.class);
        // Type "0" is passed when the whole total is tapped rather than a single category.
        i.putExtra("residentType", "0");//签约分类编号
        i.putExtra("contractStatus", "1"); //1签约  0待签约 2点击首页 除了待签约 ，其他的按1（已签约）的接口数据
        startActivity(i);
    }

    @Click(R.id .index_class_list_reload_btn)
    protected void onReLoadClicked(){
        tipView.setVisibility(View.GONE);
        tryGetIndexData();
    }
    /**
     * 显示提示
     */
    private void showTip(String tip) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tip);
    }
    /**
     * 尝试获取首页xx类别数据
     */
    private void tryGetIndexData() {
        // When there is no connection, the utility shows the given tip and no request or loading
        // dialog is started.
        if(NetworkUtils.isConnectWithTip(getActivity(),"您未连接网络，无法获取数据")) {
            LoadingUtil.show(getActivity());
            String userToken = PreferenceUtils.getPreferToken(getActivity());
            // The token stored in preferences authorizes the call; the result arrives later
            // through getResponseHandler.
            mUserService.tryGetIndexData(userToken,getResponseHandler());
        }
    }

    /**
     * 获取首页数据的ResponseHandler
     * @return
     */
    private ResponseHandler getResponseHandler(){
        return new ResponseHandler(){
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try{
                    // fastjson maps the response into MainClassData. A parse failure, or a null
                    // category list reaching addAll, lands in the catch block, which shows the
                    // retry tip.
                    MainClassData myMainClassDatas = JSONObject.parseObject(data.toString(),MainClassData.class);
                    String myTotleSignCount = myMainClassDatas.getTotal();//总签约人数
                    List<ContractCount> contractCounts = myMainClassDatas.getContractCount();
                    if(isNeedClear){//清除数据
                        mContractCounts.clear(); //注意要最先被清除
                        mLegendData.clear();
                        mSeriesData.clear();
                        // Notifying right after clearing keeps the grid from drawing rows that
                        // were just removed, before the new data is added.
                        mMainClassAdapter.notifyDataSetChanged();
                    }
                    mTotleSignCountTv.setText("共签约"+myTotleSignCount+"人");
                    mContractCounts.addAll(contractCounts);
                    // With no categories, the tip is shown and the chart page is not reloaded, so
                    // the previous chart stays.
                    if(mContractCounts.size()==0) {//当前数据为空
                        showTip("当前数据为空，点击重试...");
                    }else{
                        mMainClassAdapter.notifyDataSetChanged();

                        for(int i=0;i<mContractCounts.size();i++){  //过滤签约人数为0的数据
                            // Example: counts "3", "0" and "" give one slice, for the first
                            // category only.
                            if(!StringUtil.isEmpty(mContractCounts.get(i).getCount()) && !mContractCounts.get(i).getCount().equals("0")){
                                mLegendData.add(mContractCounts.get(i).getTitle());
                                mSeriesData.add(new Data(mContractCounts.get(i).getTitle(), mContractCounts.get(i).getCount()));
                            }
                        }

                        // 加载页面
                        mBarChartWebView.loadUrl("file:///android_asset/index.html");

                    }
                    mScrollView.smoothScrollTo(0,0);
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    LoadingUtil.dismiss();
                }catch(Exception ex){
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    showTip("当前数据为空，点击重试...");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // On failure only the loading dialog is closed; the grid and tip keep their
                // previous state.
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
            }
        };
    }

    /**
     * 加载饼图
     */
    private void showPieChart(List legendData,List seriesData){
        // Clears the chart already on the page before the new option is applied.
        mBarChartWebView.loadUrl("javascript:clear()");

        Option option = new Option();
        // The tooltip is configured but hidden, so values appear only through the slice labels.
        option.tooltip().trigger(Trigger.item).formatter("{b}:{c}").show(false);

        Pie p1 = new Pie();
        p1.clockWise(false).radius("65%").setData(seriesData);
        // ECharts fills {b} with the name, {c} with the value and {d} with the percentage, e.g. "A
        // : 3" followed by "(30%)" on a new line.
        p1.itemStyle().normal().label().formatter("{b} : {c} \n ({d}%)").show(true);
        option.series(p1);

        Gson gson = new Gson();
        String jsonOption = gson.toJson(option);
        // The Gson JSON is placed directly into the call as a JavaScript object literal for the
        // page's setOption.
        mBarChartWebView.loadUrl("javascript:setOption("+jsonOption+")");
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Fires for every finished load, including the first one, and always reads the fields
            // as they are at that moment.
            showPieChart(mLegendData,mSeriesData);
        }
    }

}
