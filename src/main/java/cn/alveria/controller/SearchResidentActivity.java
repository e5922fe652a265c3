/*
 * Searches residents by ID number or name and pages the results into a pull-to-refresh list, then
 * opens a detail screen for a tapped row. onCreate gets the services and builds two result
 * adapters over one shared list, and init (after view injection) reads the launch extras, picks
 * the adapter from the contract status, fills the type dropdown and asks for the renew status.
 * Every search goes through trySearchResidentList, where isNeedClear decides between offset 0 with
 * list replacement and offset nextID with appending. The renew response can turn the dropdown into
 * signed/pending-renew choices and starts a search with the current term.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.SearchResidentAdapter;
import cn.alveria.dao.SearchResidentNoSignAdapter;
import cn.alveria.dao.SpinnerListAdapter;
import cn.alveria.log.Logger;
import cn.alveria.model.IfXyData;
import cn.alveria.model.ResidentData;
import cn.alveria.model.ResidentResult;
import cn.alveria.model.SpinnerData;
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
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_resident)
public class SearchResidentActivity extends Activity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private static final Logger LOGGER = Logger.getLogger(SearchResidentActivity.class);

    /**
     * 搜索输入框
     */
    @ViewById(R.id.search_resident_view)
    protected EditText searchEditText;

    /**
     * 搜索提交按钮
     */
    @ViewById(R.id.tv_search)
    protected TextView tv_search;

    /**
     * 未查询到结果文本view
     */
    @ViewById(R.id.l_no_message)
    protected LinearLayout NoResult;

    /**
     * 显示搜索结果列表
     */
    @ViewById(R.id.search_result_list)
    protected XListView searchResultView;

    /**
     * 返回键
     */
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;

    /**
     * 扫一扫
     */
    @ViewById(R.id.rl_scan)
    protected RelativeLayout scan;

    /**
     * 二维码显示图片
     */
    @ViewById(R.id.iv_ewm)
    public ImageView ewm;

    /**
     * 搜索类型
     */
    @ViewById(R.id.tv_type)
    protected TextView tv_type;
    @ViewById(R.id.lin_input_num)
    protected LinearLayout input_num;
    @ViewById(R.id.iv_icon)
    protected ImageView iv_icon;
    @ViewById(R.id.type_listview)
    protected ListView type_listview;

    /**
     * Accepts 15 digits, or 17 digits followed by a digit or X/x; for example "12345678901234567X"
     * matches, while a 16-digit string does not.
     */
    public static final String REGEX_ID_CARD = "^\\d{15}$|^\\d{17}[0-9Xx]$";

    /**
     * 当前搜索字符窜
     */
    private String mCurrSearchStr = "";

    /**
     * 老人分类类型
     */
    private String mClassType = "";

    /**
     * 老人签约状态类型
     */
    private String mSignState = "";

    /**
     * 老人服务接口管理类
     */
    private UserService mUserService;

    private ImageLoaderService mImageLoaderService;

    private ResidentResultComparator mComparator;

    /**
     * 是否清空list
     */
    private boolean isNeedClear;

    /**
     * Owned by this activity and shared by both result adapters, so it is cleared and appended in
     * place rather than replaced, keeping the adapters pointed at the same data.
     */
    private List<ResidentResult> residentResultList;

    private SearchResidentAdapter searchResidentAdapter;

    private SearchResidentNoSignAdapter noSignResidentAdapter;

    private SpinnerListAdapter spinnerListAdapter;

    /**
     * 当前mNextID
     */
    private int nextID = 0;

    /**
     * 每次加载15条数据
     */
    private final int mLimit = 15;
    private String idNum;
    private int RESULT_NO = 100;
    /**
     * Backs the type dropdown; init fills it with adult/child entries, and the renew response may
     * clear it and put in signed/pending-renew entries, with the same adapter notified.
     */
    private List<SpinnerData> spinnerDatas = new ArrayList<SpinnerData>();
    /**
     * Set from the dropdown: 0 for adult, 1 for child, and sent with every search request.
     */
    private int type = 0;
    /**
     * Comes from the launch extras, is sent with each search and forwarded to the detail screen,
     * and is cleared when a screen returns result code 1015.
     */
    private String sfimg = "";
    /**
     * Renew flag from the server; the value "1" together with contract status "1" changes what the
     * dropdown positions mean.
     */
    public String sfXy = "";
    /**
     * "1" selects signed and "0" pending renew; it stays empty until the renew response or the
     * dropdown sets it.
     */
    public String xyType = "";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before a content view is set, so it sits here rather
        // than in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mComparator = new ResidentResultComparator();
        isNeedClear = true;

        residentResultList = new ArrayList<ResidentResult>();
        // Both adapters wrap residentResultList; which one the list shows is decided in init.
        searchResidentAdapter = new SearchResidentAdapter(this, residentResultList, mImageLoaderService);
        noSignResidentAdapter = new SearchResidentNoSignAdapter(this, residentResultList, mImageLoaderService);
        spinnerListAdapter=new SpinnerListAdapter(this,spinnerDatas,mImageLoaderService);
    }

    @AfterViews
    protected void init(){
        Bundle bundle = this.getIntent().getExtras();//获取Bundle
        if(null != bundle){
            mClassType = bundle.getString("residentType");
            mSignState = bundle.getString("contractStatus");

            idNum = bundle.getString("Number");
            sfimg=bundle.getString("sfimg");
            // The adapter is only attached when contractStatus is present; "1" shows signed
            // residents with the type selector hidden, and any other value uses the unsigned
            // adapter with an ID-number-only hint.
            if(!StringUtil.isEmpty(mSignState)){
                if(mSignState.equals("1")){
                    searchEditText.setHint("身份证号/姓名");
                    tv_type.setVisibility(View.GONE);
                    iv_icon.setVisibility(View.GONE);
                    searchResultView.setAdapter(searchResidentAdapter);
                }else{
                    searchEditText.setHint("身份证号");
                    searchResultView.setAdapter(noSignResidentAdapter);
                }
            }
            }
        // Default dropdown entries; their positions 0 and 1 are the ones the item-click handler
        // below maps to adult and child.
        SpinnerData sData=new SpinnerData();
        sData.setType("0");
        sData.setName("成年人");
        spinnerDatas.add(sData);
        SpinnerData sData1=new SpinnerData();
        sData1.setType("1");
        sData1.setName("儿童");
        spinnerDatas.add(sData1);
        type_listview.setAdapter(spinnerListAdapter);
        // The renew request is asynchronous; its success handler may rewrite the dropdown and runs
        // the search, so nothing is searched until it answers.
        tryGetRenewTime();
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_listview.setVisibility(View.VISIBLE);
            }
        });
        type_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //成年人
                if(StringUtil.isEmpty(sfXy)||!(sfXy.equals("1")&&mSignState.equals("1"))){
                    if (position==0){
                        type=0;
                        tv_type.setText("成年人");
                        searchEditText.setHint("身份证号");
                    }else if (position==1){
                        tv_type.setText("儿童");
                        searchEditText.setHint("身份证号/姓名/首字母");
                        type=1;
                    }
                    type_listview.setVisibility(View.GONE);
                }else{
                    if (position==0){
                        xyType = "1";
                        tv_type.setText("已签约");
                        onRefresh();
                    }else if (position==1){
                        tv_type.setText("待续约");
                        xyType ="0";
                        onRefresh();
                    }
                    type_listview.setVisibility(View.GONE);
                }

            }
        });

        // Load-more is left off here and only switched on by a response that fills a whole page.
        searchResultView.setPullRefreshEnable(true);
        searchResultView.setXListViewListener(this);
        searchResultView.setOnItemClickListener(this);

        // The empty placeholder is shown until a search returns rows.
        NoResult.setVisibility(View.VISIBLE);

        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A button search always restarts from offset 0 and replaces the list.
                isNeedClear = true;
                // Empty input sends no request; the list keeps its rows, the active adapter
                // redraws and the placeholder is shown.
                if(StringUtil.isEmpty(searchEditText.getText().toString())){
                    if(!StringUtil.isEmpty(mSignState)){
                        if(mSignState.equals("1")) {
                            searchResidentAdapter.notifyDataSetChanged();
                        }else{
                            noSignResidentAdapter.notifyDataSetChanged();
                        }
                    }
                    NoResult.setVisibility(View.VISIBLE);
                }else{
                    if(type==0){
                        mCurrSearchStr = searchEditText.getText().toString().trim();
                        NoResult.setVisibility(View.GONE);
                        trySearchResidentList(mCurrSearchStr);
                    }else{
                        mCurrSearchStr = searchEditText.getText().toString().trim();
                        NoResult.setVisibility(View.GONE);
                        trySearchResidentList(mCurrSearchStr);
                    }
                }
            }
        });
        // 按下搜索(软键盘)按钮时
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Either the IME send action or a hardware Enter key-down triggers the search;
                // returning true consumes the event so the editor does not handle it again.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden first so it does not cover the results.
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    isNeedClear = true;
                    if(StringUtil.isEmpty(searchEditText.getText().toString())){
                        if(!StringUtil.isEmpty(mSignState)){
                            if(mSignState.equals("1")) {
                                searchResidentAdapter.notifyDataSetChanged();
                            }else{
                                noSignResidentAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        mCurrSearchStr = searchEditText.getText().toString().trim();
                            trySearchResidentList(mCurrSearchStr);
                    }
                    flag = true;
                }
                return flag;
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchResidentActivity.this.finish();
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's answer comes back through onActivityResult with request code 0.
                Intent openCameraIntent = new Intent(SearchResidentActivity.this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            }
        });
        // A launch ID number becomes the current term, so the next refresh searches for it, though
        // the search box stays empty.
        if(idNum!=null){
            mCurrSearchStr = idNum;
        }
    }

    /**
     * The request code is not checked; RESULT_OK is handled as a scan result and 1015 as a return
     * from a detail screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The scanned text becomes the current term, so refresh and load-more keep it.
                String scanResult = bundle.getString("result");
                searchEditText.setText(scanResult);
                mCurrSearchStr = scanResult;
                onRefresh();
        } else if(resultCode==1015){
                // After a 1015 return the image flag is dropped and the current term is searched
                // again from offset 0.
                sfimg="";
                onRefresh();
            }
    }

    /**
     * isNeedClear picks the offset: if the last response reported nextID 15, load-more sends 15
     * while a refresh or new search sends 0; the page size is always mLimit.
     */
    private void trySearchResidentList(String residentIDNum) {
        if(NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            Log.d("mSignState",mSignState);
            mUserService.tryGetResidentList(userToken,type,xyType, residentIDNum,mClassType,mSignState,isNeedClear ? 0 : nextID,mLimit,sfimg,xyType, getResponseHandler(residentIDNum));
        } else {
            // Offline, the list's refresh and load-more indicators are still stopped so a pull
            // does not spin forever.
            onLoad();
        }
    }

    /**
     * Builds the callback for one search; success parses the page into the shared list and updates
     * the placeholder and load-more state, failure empties the list.
     */
    private ResponseHandler getResponseHandler(final String residentIDNum){
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                // Null data only closes the loading dialog; the list and its indicators are left
                // as they are.
                if(data==null){
                    LoadingUtil.dismiss();
                }else {
                    Log.d("--onSuccess--", data.toString());
                    try {
                        ResidentData residentData = JSONObject.parseObject(data.toString(), ResidentData.class);
                        // Kept for the next onLoadMore, which sends it as the offset.
                        nextID = residentData.getNextID();
                        List<ResidentResult> ResultList = residentData.getList();
                        if (isNeedClear) {
                            residentResultList.clear();
                        }
                        residentResultList.addAll(ResultList);

                        // Load-more stays on only for a full page: 15 rows enable it, 9 rows
                        // disable it.
                        searchResultView.setPullLoadEnable(!(ResultList.size() < mLimit));
                        if (residentResultList.size() > 0) {
                            NoResult.setVisibility(View.GONE);
                            // With rows, only the adapter for the current mode is notified; with
                            // none, both are, since either may be attached.
                            if (!StringUtil.isEmpty(mSignState)) {
                                if (mSignState.equals("1")) {
                                    searchResidentAdapter.notifyDataSetChanged();
                                } else {
                                    noSignResidentAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            NoResult.setVisibility(View.VISIBLE);
                            searchResidentAdapter.notifyDataSetChanged();
                            noSignResidentAdapter.notifyDataSetChanged();
                        }
                        LOGGER.method("onRequstSuceess").debug(residentResultList.size());
                        onLoad();
                        LoadingUtil.dismiss();
                    }catch (Exception ex){
                        LoadingUtil.dismiss();
                        ex.printStackTrace();
                        onLoad();
                    }
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                // Any failure empties the list, even during load-more; a message and the
                // placeholder appear only when data is non-null.
                residentResultList.clear();
                searchResidentAdapter.notifyDataSetChanged();
                noSignResidentAdapter.notifyDataSetChanged();
                LoadingUtil.dismiss();
                onLoad();
                if(data != null){
                    PromptUtil.show(SearchResidentActivity.this, data.toString());
                    NoResult.setVisibility(View.VISIBLE);
                }
            }
        };

        return responseHandler;
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off until the response shows whether a full page came back.
        isNeedClear = true;
        searchResultView.setPullLoadEnable(false);
        trySearchResidentList(mCurrSearchStr);
    }

    @Override
    public void onLoadMore() {
        // Keeps the current rows so the next page is appended from nextID.
        isNeedClear = false;
        trySearchResidentList(mCurrSearchStr);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(residentResultList.size() != 0) {
            // The click position is shifted down by one before indexing the shared list, so the
            // first result row is at position 1.
            ResidentResult item = residentResultList.get(position-1);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("residentIDNum", item.getResidentIDNum());//传递老人身份证号码
            bundle.putString("residentID", item.getResidentID());//传递老人ID属性
            bundle.putString("residentName", item.getResidentName());//传递老人姓名
            bundle.putString("contractStatus", item.getContractStatus());//传递老人签约状态
            bundle.putString("sex", item.getSex());
            bundle.putString("qyid", item.getId());
            bundle.putString("sfimg",sfimg);
            // Signed mode also passes the doctor fields and the renew flag and opens the new
            // detail screen; other modes open the signing detail screen with the common fields
            // only.
            if(mSignState.equals("1")){//签约老人
                bundle.putString("ysid",item.getYsid());
                bundle.putString("yszid",item.getYszid());
                bundle.putString("yszName",item.getYszName());
                bundle.putString("sfxy",sfXy);
                intent.putExtras(bundle);
                intent.setClass(this, ResidentDetailActivityNew_.class);
            }else{//未签约老人
                intent.putExtras(bundle);
                intent.setClass(this, ResidentDetailSignActivity_.class);
            }
            // Started for a result so that a 1015 return reruns the search.
            startActivityForResult(intent,1011);
        }
    }

    /**
     * 刷新列表函数
     */
    private void onLoad() {
        // Called after every finished, failed or skipped request to stop both pull indicators and
        // stamp the update time.
        searchResultView.stopRefresh();
        searchResultView.stopLoadMore();
        searchResultView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }
    public static boolean isIDCard(String idCard)
    {
        // Pattern.matches needs the whole string to match REGEX_ID_CARD.
        return Pattern.matches(REGEX_ID_CARD, idCard); //验证身份证

    }

    //获取续约状态
    private void tryGetRenewTime() {
        // Offline, no renew request is made, so no automatic search follows either.
        if(NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);
            Log.d("mSignState",mSignState);
            mUserService.tryGetRenewTime(userToken, getRenewTimeResponseHandler());
        }
    }
    /**
     * Success reads the renew flag, may swap the dropdown entries and searches with the current
     * term; failure only shows the message.
     */
    private ResponseHandler getRenewTimeResponseHandler(){
        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                try{
                    // A null or malformed response throws here and is caught below, closing the
                    // dialog without a search.
                    IfXyData sfxyData= JSONObject.parseObject(data.toString(), IfXyData.class);
                    sfXy=sfxyData.getSfxy();
                    if(!StringUtil.isEmpty(sfXy)){
                        // Only a flag of "1" in signed mode swaps the dropdown to signed/pending
                        // renew, starts on "已签约" with xyType "1" and shows the selector that init
                        // hid.
                        if (sfXy.equals("1")&&!StringUtil.isEmpty(mSignState)&&mSignState.equals("1")){
                            tv_type.setText("已签约");
                            xyType="1";
                            tv_type.setVisibility(View.VISIBLE);
                            iv_icon.setVisibility(View.VISIBLE);
                            spinnerDatas.clear();
                            SpinnerData sData=new SpinnerData();
                            sData.setSfXy("1");
                            sData.setName("已签约");
                            spinnerDatas.add(sData);
                            SpinnerData sData1=new SpinnerData();
                            sData1.setSfXy("0");
                            sData1.setName("待续约");
                            spinnerDatas.add(sData1);
                            spinnerListAdapter.notifyDataSetChanged();
                        }
                        // Any non-empty flag triggers a search from offset 0; an empty flag leaves
                        // the list untouched.
                        onRefresh();
                    }
                    LoadingUtil.dismiss();
                }catch (Exception ex){
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                }

            }

            @Override
            public void onRequestFailed(Object data) {
                // A failed renew request starts no search; the placeholder stays visible when a
                // message is shown.
                LOGGER.method("getResponseHandler").debug("onRequstFailed", data);
                LoadingUtil.dismiss();
                if(data != null){
                    PromptUtil.show(SearchResidentActivity.this, data.toString());
                    NoResult.setVisibility(View.VISIBLE);
                }
            }
        };

        return responseHandler;
    }

}
