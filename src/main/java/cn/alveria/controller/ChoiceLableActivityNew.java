/*
 * Shows a server-fetched list of resident tags and lets the user toggle them under sex, age and
 * mutual-exclusion rules. The selection then either goes on to a resident search or service-pack
 * screen, or is uploaded for the resident. onCreate builds the services and an adapter over
 * mLableList, and initView reads the intent extras and calls onRefresh. onRefresh clears the
 * shared list and tagsType, then fetches tags, and the response handler refills the list and
 * pre-selects types the resident already has. onItemClick keeps each item's sign and tagsType in
 * step, and onSubmitClicked joins tagsType into mTags before branching on choiceLable and Tag.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.LableListAdapter;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.model.LableListData;
import cn.alveria.model.ResidentNewDetail;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.DateUtils;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.XListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choice_resident_lable)
public class ChoiceLableActivityNew extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static ChoiceLableActivityNew instance = null;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;
    @ViewById(R.id.tv_title)
    protected TextView tv_title;
    @ViewById(R.id.rl_lable_list)
    protected XListView LableListView;   //标签列表
    @ViewById(R.id.tv_submit)
    protected TextView tv_submit;   //提交
    private LableListAdapter mLableAdapter;
    /**
     * The same list object is handed to mLableAdapter, so it is cleared and refilled in place and
     * the adapter shows changes after notifyDataSetChanged.
     */
    protected List<LableListData.ListBean> mLableList;  //标签model
    protected String mResidentID;
    protected String groupID;
    private UserService mUserService;
    private ImageLoaderService mImageLoaderService;
    /**
     * Used only to pre-select fetched items whose type matches; becomes null if the extra is
     * absent, which the load handler checks.
     */
    public ArrayList<ResidentNewDetail.UserTagsBean> tags = new ArrayList<ResidentNewDetail.UserTagsBean>();
    /**
     * Holds one entry per selected item, so a type can appear more than once, and remove drops
     * only its first occurrence; joined into mTags on submit.
     */
    List<String> tagsType = new ArrayList<String>();   //已选标签类型
    /**
     * Rebuilt on every submit; reset to empty after navigating, but kept for the upload path.
     */
    public String mTags = "";
    public String doctorID = "";
    /**
     * Reset to "0" in initView when the extra is missing or empty, so the equals calls in
     * onSubmitClicked have a value.
     */
    public String Tag = "0";  //1跳转搜索居民，否则选择服务包
    public String contractStatus = "";
    public String sex = "";
    public String age = "";
    /**
     * Parsed from age only when age is non-empty, otherwise stays 0; onItemClick tests age before
     * relying on it.
     */
    int Age;
    /**
     * Stays "0" unless a non-empty extra overrides it, which makes submit upload instead of
     * navigating.
     */
    public String choiceLable = "0";
    public String jgCode = "";
    public String residentIDNum = "";//身份证
    public String imagePath1="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Services are fetched before the adapter is built because the adapter needs the image
        // loader.
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mLableList = new ArrayList<LableListData.ListBean>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mLableAdapter = new LableListAdapter(this, mLableList, mImageLoaderService);
        instance = this;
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
    public void initView() {
        // Runs after the annotated views are injected, so LableListView and the other views are
        // non-null here.
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            mResidentID = mBundle.getString("mResidentID"); // 居民Id
            residentIDNum = mBundle.getString("residentIDNum");   //身份证
            groupID = mBundle.getString("groupID"); // 分组Id
            tags = (ArrayList<ResidentNewDetail.UserTagsBean>) mBundle.getSerializable("tags");  //已有标签列表bean
            sex = mBundle.getString("sex");   //性别
            age = mBundle.getString("age");   //年龄
            imagePath1 = mBundle.getString("imagePath1");   //图片路径
            doctorID = mBundle.getString("doctorID");   //医生Id
            contractStatus = mBundle.getString("contractStatus");   //签约状态
            Tag = mBundle.getString("Tag");   //1跳转搜索居民，否则选择服务包
            jgCode = mBundle.getString("jgCode");   //机构码
            // Unlike the other extras, which are overwritten even with null, choiceLable keeps its
            // "0" default unless the extra is non-empty.
            if (!StringUtil.isEmpty(mBundle.getString("choiceLable"))) {
                choiceLable = mBundle.getString("choiceLable");  //选择标签：0选择标签，否则保存标签
            }
        }
        if (StringUtil.isEmpty(Tag)) {
            Tag = "0";
        }
        if (!StringUtil.isEmpty(age)) {
            // For example age "70" gives Age 70, which later blocks selecting type "1" but allows
            // type "2".
            Age = Integer.parseInt(age);
        }

        // The fetch starts before the adapter is attached below; because the adapter already wraps
        // mLableList, items added later still appear.
        onRefresh();// 刷新
        PreferenceUtils.modifyStringValueInPreferences(ChoiceLableActivityNew.this, "image1", null);   //清空图片
        PreferenceUtils.modifyStringValueInPreferences(ChoiceLableActivityNew.this, "image2", null);   //清空图片
        rl_back.setOnClickListener(this);
        //以下ListView对应
        LableListView.setPullRefreshEnable(true);//支持刷新
        // Load-more stays off because onLoadMore does nothing.
        LableListView.setPullLoadEnable(false);//暂不支持加载
        LableListView.setXListViewListener(this);//设置回调接口

        LableListView.setAdapter(mLableAdapter);   //标签列表
        mLableAdapter.notifyDataSetChanged();
        LableListView.setOnItemClickListener(this);   //标签点击事件
        tv_submit.setOnClickListener(this);//添加标签
    }

    // 事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:   //返回
                finish();
                break;
            case R.id.tv_submit:   //提交
                onSubmitClicked();  //添加标签
                break;
        }
    }

    @Override  //标签点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // n stays true only if no rule below blocks the click.
        boolean n = true;
        //性别、年龄不符或与已选类型互斥时不可选
        if (!StringUtil.isEmpty(sex) && sex.equals("1") && mLableList.get(position - 1).getType().equals("3")) {
            n = false;
        } else if (!StringUtil.isEmpty(age) && Age > 6 && mLableList.get(position - 1).getType().equals("1") && mLableList.get(position - 1).getSign().equals("0")) {  //sign 0未选择 1选择
            n = false;
        } else if (!StringUtil.isEmpty(age) && Age < 65 && mLableList.get(position - 1).getType().equals("2") && mLableList.get(position - 1).getSign().equals("0")) {
            n = false;
        } else if (mLableList.get(position - 1).getSign().equals("0") && tagsType != null && tagsType.size() != 0
                && ((mLableList.get(position - 1).getType().equals("2") && tagsType.contains("1"))
                || mLableList.get(position - 1).getType().equals("3") && tagsType.contains("1")
                || mLableList.get(position - 1).getType().equals("c") && tagsType.contains("1"))) {
            n = false;
        } else if (mLableList.get(position - 1).getSign().equals("0") && tagsType != null && tagsType.size() != 0
                && ((mLableList.get(position - 1).getType().equals("1") && tagsType.contains("2"))
                || mLableList.get(position - 1).getType().equals("1") && tagsType.contains("3"))) {
            n = false;
        } else if (mLableList.get(position - 1).getSign().equals("0") && tagsType != null && tagsType.size() != 0
                && mLableList.get(position - 1).getType().equals("1") && tagsType.contains("c")) {
            n = false;
        }
        if (n) {
            // Toggle: sign "1" means selected, so a selected item is cleared and one copy of its
            // type removed, otherwise it is marked and its type added.
            if (mLableList.get(position - 1).getSign().equals("1")) {
                mLableList.get(position - 1).setSign("0");
                tagsType.remove(mLableList.get(position - 1).getType());
            } else {
                mLableList.get(position - 1).setSign("1");
                tagsType.add(mLableList.get(position - 1).getType());
            }
            mLableAdapter.notifyDataSetChanged();
        }
    }

    //network tag resident list 标签获取
    private void tryLableResidentList() {
        // When offline, onLoad still runs so the pull-to-refresh indicator stops.
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);   //获取userToken
            mUserService.tryLableResidentList(userToken, getLableResponseHandler());
        } else {
            onLoad();
        }
    }

    private ResponseHandler getLableResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try { //JSON数据解析
                    // Any failure while parsing or adding, including a missing list making addAll
                    // throw, falls to the catch, which shows a prompt.
                    LableListData lableList = JSONObject.parseObject(data.toString(),LableListData.class);
                    List<LableListData.ListBean> lableListItems = lableList.getList();
                    // Appends rather than replaces; this relies on onRefresh having cleared the
                    // list first.
                    mLableList.addAll(lableListItems);
                    if (mLableList.size() > 0) {
                        // Every fetched item whose type matches an existing tag is marked and
                        // recorded; e.g. two existing tags of type "1" and one type "1" item give
                        // tagsType ["1","1"].
                        if (tags != null && tags.size() > 0) {
                            for (int i = 0; i < tags.size(); i++) {
                                for (int n = 0; n < mLableList.size(); n++) {
                                    if (tags.get(i).getType().equals(mLableList.get(n).getType())) {
                                        mLableList.get(n).setSign("1");
                                        tagsType.add(mLableList.get(n).getType());
                                    }
                                }
                            }
                        }
                        mLableAdapter.notifyDataSetChanged();
                    }
                    // Both the success and failure paths stop the refresh indicator and dismiss
                    // loading.
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    onLoad();
                    PromptUtil.show(ChoiceLableActivityNew.this, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(ChoiceLableActivityNew.this, data.toString());
                }
            }
        };
    }

    // 以下为XListView
    @Override
    public void onLoadMore() {
    }

    // 刷新
    @Override
    public void onRefresh() {
        // tagsType is cleared with the list so old selections never outlive a reload; they are
        // re-derived from tags when data returns.
        mLableList.clear();
        tagsType.clear();
        mLableAdapter.notifyDataSetChanged();
        // Kept off on each refresh, matching the empty onLoadMore.
        LableListView.setPullLoadEnable(false);
        tryLableResidentList();// 获取标签数据
    }

    // 结束刷新并更新时间
    private void onLoad() {
        LableListView.stopRefresh();
        LableListView.stopLoadMore();
        LableListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    public void onSubmitClicked() {
        // Joins with commas and trims the trailing one: tagsType ["1","c"] gives "1,c," then
        // "1,c"; an empty selection gives "".
        if (tagsType.size() == 0) {
            mTags = "";
        } else {
            mTags = "";
            for (int i = 0; i < tagsType.size(); i++) {
                mTags = mTags + tagsType.get(i) + ",";
            }
            mTags = mTags.substring(0, mTags.length() - 1);
        }
        if (choiceLable.equals("0")) {
            // The search path always sends contractStatus "1", whatever value arrived in the
            // extras.
            if (Tag.equals("1")) {   //跳转搜索居民
                Intent intent = new Intent(ChoiceLableActivityNew.this, SearchResidentActivity_.class);
                intent.putExtra("residentType", mTags);
                intent.putExtra("contractStatus", "1");
                intent.putExtra("doctorID", doctorID);
                intent.putExtra("groupID", groupID);
                intent.putExtra("jgCode", jgCode);
                intent.putExtra("residentIDNum", residentIDNum);
                startActivity(intent);
                mTags = "";
            } else {
                Intent intent = new Intent(ChoiceLableActivityNew.this, ChoiceServicePackActivity_.class);
                // Incoming extras are copied first, so the explicit puts below override any keys
                // of the same name.
                intent.putExtras(getIntent()); // a renewal's qyid, qytype, yszName, lastJzrq go on
                intent.putExtra("mResidentID", mResidentID);
                intent.putExtra("residentIDNum", residentIDNum);
                intent.putExtra("doctorID", doctorID);
                intent.putExtra("groupID", groupID);
                intent.putExtra("sex", sex);
                intent.putExtra("age", age);
                intent.putExtra("residentType", mTags);
                intent.putExtra("imagePath1", imagePath1);
                // Request 1011 pairs with onActivityResult, which reacts to result code 1011.
                startActivityForResult(intent, 1011);
                mTags = "";
            }
        } else {
            // Uploads the mTags just built; mTags is not reset on this path.
            tryUpLoadLable();   //保存标签
        }
    }

    //network upload lable  更新 标签
    public void tryUpLoadLable() {
        // When offline nothing else happens: no loading is shown and no request is made.
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            LoadingUtil.show(this);
            String userToken = PreferenceUtils.getPreferToken(this);   //获取userToken
            mUserService.tryUpLoadLable(userToken, mResidentID, mTags, getUpLoadLableResponseHandler());
        }
    }

    private ResponseHandler getUpLoadLableResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                Toast.makeText(ChoiceLableActivityNew.this, "更新成功", Toast.LENGTH_LONG).show();
                // Returns result code 1009 to the caller; the intent is built with the resident
                // detail screen as its target class.
                Intent intent = new Intent(ChoiceLableActivityNew.this, ResidentDetailActivityNew_.class);
                setResult(1009, intent);
                finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(ChoiceLableActivityNew.this, data.toString());
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1011 is acted on, whatever the request code; when the service-pack
        // screen returns 1011, this screen passes 1011 back and finishes, so the chain closes back
        // to the caller.
        if (resultCode != 0) {
            switch (resultCode) {
                case 1011:
                    Intent intent = new Intent(ChoiceLableActivityNew.this, ResidentDetailActivityNew_.class);
                    setResult(1011, intent);
                    finish();
                    break;
            }
        }
    }
}
