/*
 * Lets the user pick resident label types from a pull-to-refresh list. Submit then opens a
 * resident search filtered by those types, signs the resident up with photos and package data, or
 * updates the resident's labels. initView reads the caller's extras and starts the fetch, and the
 * success handler fills mLableList and preselects labels whose type matches a passed tag. Taps
 * toggle a label's sign between "0" and "1" under sex, age and exclusivity rules and keep
 * tagsType, the list of chosen types, in step. On submit, tagsType is joined into mTags, and
 * choiceLable and Tag decide which of the three actions runs.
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choice_resident_lable)
public class ChoiceLableActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Shared with the adapter. A label counts as chosen when its sign is "1".
     */
    protected List<LableListData.ListBean> mLableList;
    private UserService mUserService;
    private LableListAdapter mLableAdapter;
    private ImageLoaderService mImageLoaderService;

    @ViewById(R.id.tv_title)
    protected TextView tv_title;

    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;

    @ViewById(R.id.tv_submit)
    protected TextView tv_submit;

    @ViewById(R.id.rl_lable_list)
    protected XListView LableListView;


    protected String packageListString;
    protected String groupID;
    protected String mResidentID;
    protected String imagePath1;
    protected String imagePath2;

    private File idCardPhoto = null;
    private File protocolPhoto = null;

    /**
     * The tags already attached to the resident, taken from the "tags" extra. Only their types are
     * used, for preselection.
     */
    public ArrayList<ResidentNewDetail.UserTagsBean> tags = new ArrayList<ResidentNewDetail.UserTagsBean>();
    /**
     * Holds one entry per chosen label, so a type appears twice when two chosen labels share it.
     * Submit joins this list, not mLableList.
     */
    List<String> tagsType = new ArrayList<String>();
    /**
     * Static handle to the live instance. onDestroy clears it only while it still points here, so
     * an older instance being destroyed does not wipe a newer one.
     */
    public static ChoiceLableActivity instance = null;
    public String mTags = "";
    public String doctorID = "";
    /**
     * When choiceLable is "0", the value "1" routes submit to the search screen instead of the
     * sign-up upload.
     */
    public String Tag = "0";
    public String contractStatus = "";
    public String sex = "";
    public String age = "";
    int Age;
    /**
     * "0", the default kept when the extra is empty, means search or sign-up on submit. Any other
     * value means a label update.
     */
    public String choiceLable = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mLableList = new ArrayList<LableListData.ListBean>();
        mImageLoaderService = ActivityUtil.getApplication(this).getImageLoaderManager();
        mLableAdapter=new LableListAdapter(this,mLableList,mImageLoaderService);
        instance=this;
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
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @AfterViews
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mResidentID = bundle.getString("mResidentID");
            imagePath1=bundle.getString("imagePath1");
            imagePath2=bundle.getString("imagePath2");
            packageListString = bundle.getString("packageListString");
            groupID = bundle.getString("groupID");
            tags=(ArrayList) bundle.getSerializable("tags");
            sex = bundle.getString("sex");
            age = bundle.getString("age");
            doctorID = bundle.getString("doctorID");
            contractStatus = bundle.getString("contractStatus");
            Tag = bundle.getString("Tag");
            if(!StringUtil.isEmpty(bundle.getString("choiceLable"))) {
                choiceLable = bundle.getString("choiceLable");
            }
        }
        // The photos are only wrapped as files here. A missing path leaves the file null, and it
        // goes to the sign-up upload that way.
        if(imagePath1!=null) {
            idCardPhoto = new File(imagePath1);
        }
        if(imagePath2!=null) {
            protocolPhoto = new File(imagePath2);
        }
        if (StringUtil.isEmpty(Tag)) {
            Tag = "0";
        }
        // When age is non-empty it must be plain decimal digits, since Integer.parseInt throws on
        // anything else. The parsed Age feeds the tap rules in onItemClick.
        if(!StringUtil.isEmpty(age)) {
            Age = Integer.parseInt(age.toString());
        }
        onRefresh();
        // Clears the stored image1 and image2 entries as soon as this screen opens. The sign-up
        // success handler clears them again.
        PreferenceUtils.modifyStringValueInPreferences(this, "image1", null);
        PreferenceUtils.modifyStringValueInPreferences(this, "image2", null);
        rl_back.setOnClickListener(this);
        LableListView.setPullRefreshEnable(true);
        LableListView.setPullLoadEnable(false);
        LableListView.setXListViewListener(this);
        LableListView.setAdapter(mLableAdapter);
        mLableAdapter.notifyDataSetChanged();
        LableListView.setOnItemClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                onSubmitClicked();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tags that don't fit the resident's sex or age, or that conflict with an already chosen tag, can't be toggled
        boolean n = true;
        // The sex rule checks no sign. So when sex is "1", a type "3" label can be neither
        // selected nor cleared, even if it was preselected.
        if ((!StringUtil.isEmpty(sex) && sex.equals("1") && mLableList.get(position - 1).getType().equals("3"))) {
            n = false;
        } else if (!StringUtil.isEmpty(age) && Age > 6 && mLableList.get(position - 1).getType().equals("1") && mLableList.get(position - 1).getSign().equals("0")) {
            n = false;
        } else if (!StringUtil.isEmpty(age) && Age < 65 && mLableList.get(position - 1).getType().equals("2") && mLableList.get(position - 1).getSign().equals("0")) {
            n = false;
        } else if (mLableList.get(position - 1).getSign().equals("0") && tagsType != null && tagsType.size() != 0 && ((mLableList.get(position - 1).getType().equals("2") && tagsType.contains("1"))
                || (mLableList.get(position - 1).getType().equals("3") && tagsType.contains("1"))|| (mLableList.get(position - 1).getType().equals("c") && tagsType.contains("1"))
                ||(mLableList.get(position - 1).getType().equals("1") && tagsType.contains("2"))|| (mLableList.get(position - 1).getType().equals("1") && tagsType.contains("3"))
                ||(mLableList.get(position - 1).getType().equals("1") && tagsType.contains("c")))) {
            // Reached when the label is unselected and its type clashes with a chosen one: type
            // "1" against "2", "3" or "c", or the reverse. For example, with tagsType ["c"],
            // tapping a type "1" label does nothing.
            n = false;
        }
        if (n) {
            // List.remove(Object) drops only the first matching entry. So with two chosen type "2"
            // labels, clearing one leaves tagsType ["2"].
            if(mLableList.get(position - 1).getSign().equals("1")){
                mLableList.get(position - 1).setSign("0");
                tagsType.remove(mLableList.get(position - 1).getType());
            }else{
                mLableList.get(position - 1).setSign("1");
                tagsType.add(mLableList.get(position - 1).getType());
            }
            mLableAdapter.notifyDataSetChanged();
        }
    }

    private void tryLableResidentList() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {

            LoadingUtil.show(ChoiceLableActivity.this);
            String userToken = PreferenceUtils.getPreferToken(this);
            mUserService.tryLableResidentList(userToken,getLableResponseHandler());
        }
    }

    private ResponseHandler getLableResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    LableListData lableList = JSONObject.parseObject(data.toString(), LableListData.class);
                    List<LableListData.ListBean> lableListItems = lableList.getList();
                    // Appends to a list that onRefresh has just emptied. tagsType was cleared too,
                    // so choices made by hand before a pull-to-refresh are lost and only the
                    // passed tags are applied again.
                    mLableList.addAll(lableListItems);
                    if(mLableList.size()>0) {
                        if (tags != null && tags.size() > 0) {
                            for (int i = 0; i < tags.size(); i++) {
                                for (int n = 0; n < mLableList.size(); n++) {
                                    // Labels are preselected by type, not by identity. Every label
                                    // sharing a passed tag's type is marked, and each marked label
                                    // adds its type once. For example, two passed tags of type "2"
                                    // and one matching label give tagsType ["2"].
                                    if (tags.get(i).getType().equals(mLableList.get(n).getType())
                                            && !"1".equals(mLableList.get(n).getSign())) {
                                        mLableList.get(n).setSign("1");
                                        tagsType.add(mLableList.get(n).getType());
                                    }
                                }
                            }
                        }
                        mLableAdapter.notifyDataSetChanged();
                    }
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    // A parse error, or a response without a list, ends here with the loader
                    // hidden, the header stopped and an error prompt shown.
                    LoadingUtil.dismiss();
                    onLoad();
                    PromptUtil.show(ChoiceLableActivity.this, "获取数据失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(ChoiceLableActivity.this, data.toString());
                }
            }
        };
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Both lists are reset together so tagsType never counts labels that are no longer on
        // screen.
        mLableList.clear();
        tagsType.clear();
        mLableAdapter.notifyDataSetChanged();
        LableListView.setPullLoadEnable(false);
        tryLableResidentList();
    }

    private void onLoad() {
        LableListView.stopRefresh();
        LableListView.stopLoadMore();
        LableListView.setRefreshTime("上次更新时间：" + DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyy-MM-dd HH:mm"));
    }

    public void onSubmitClicked() {
        // Builds a comma-separated string of the chosen types. For example, tagsType ["1", "c",
        // "c"] gives "1,c,c", and no choice gives an empty string.
        if (tagsType.size() == 0) {
            mTags = "";
        } else {
            mTags = "";
            for (int i = 0; i < tagsType.size(); i++) {
                mTags = mTags + tagsType.get(i) + ",";
            }
            // Drops the trailing comma left by the loop.
            mTags = mTags.substring(0, mTags.length() - 1);
        }
        if(choiceLable.equals("0")) {
            // On the search route this screen stays open underneath, and mTags is reset because
            // the search intent already carries its value.
            if (Tag.equals("1")) {
                Intent intent = new Intent(ChoiceLableActivity.this, SearchResidentActivity_.class);
                intent.putExtra("residentType", mTags);
                intent.putExtra("contractStatus", "1");
                intent.putExtra("doctorID", doctorID);
                intent.putExtra("groupID", groupID);
                startActivity(intent);
                mTags = "";
            } else {
                tryUpLoadSignResident();
            }
        }else{
            tryUpLoadLable();
        }
    }

    public void tryUpLoadSignResident() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {

            LoadingUtil.show(ChoiceLableActivity.this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // Read from preferences and sent unchanged with the token and form data.
            String jgSfEj = PreferenceUtils.getStringValueInPreferences(this, "jgSfEj");
            // The photo files are null when no path was passed in.
            mUserService.tryUpLoadSignResident(userToken,mResidentID, idCardPhoto, protocolPhoto,packageListString,groupID,mTags,jgSfEj,getUpLoadSignInfoResponseHandler());
        }
    }

    private ResponseHandler getUpLoadSignInfoResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                PreferenceUtils.modifyStringValueInPreferences(ChoiceLableActivity.this, "image1", null);
                PreferenceUtils.modifyStringValueInPreferences(ChoiceLableActivity.this, "image2", null);
                Toast.makeText(ChoiceLableActivity.this, "签约成功", Toast.LENGTH_LONG).show();
                // The intent only carries result code 1006 back to the caller. Its target class is
                // not started.
                Intent intent = new Intent(ChoiceLableActivity.this, SignResidentNewActivity_.class);
                setResult(1006, intent);
                finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                // On failure the screen stays open with the current choices, so submit can be
                // pressed again.
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(ChoiceLableActivity.this, data.toString());
                }
            }
        };
    }

    public void tryUpLoadLable() {
        if (NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {

            LoadingUtil.show(ChoiceLableActivity.this);
            String userToken = PreferenceUtils.getPreferToken(this);
            // Sends only the resident id and the joined types. The photo, package and group fields
            // are not used on this path.
            mUserService.tryUpLoadLable(userToken,mResidentID,mTags,getUpLoadLableResponseHandler());
        }
    }

    private ResponseHandler getUpLoadLableResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                LoadingUtil.dismiss();
                Toast.makeText(ChoiceLableActivity.this, "更新成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ChoiceLableActivity.this, ResidentDetailActivityNew_.class);
                // The caller has to match result code 1009 to learn the labels were updated.
                setResult(1009, intent);
                finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(ChoiceLableActivity.this, data.toString());
                }
            }
        };
    }
}
