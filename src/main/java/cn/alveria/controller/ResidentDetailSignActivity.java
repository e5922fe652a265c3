/*
 * Shows one resident's detail record and lets the doctor start network signing for that resident.
 * After the views bind, initView reads the doctor's settings from preferences and the resident IDs
 * from the intent, then tryGetResidentDetail asks the user service for the record. The response
 * handler parses the JSON into ResidentNewDetail, fills the fields and the tag strip, and calls
 * getBottom to grey out the action row and enable the sign entry only when the signing status
 * allows it. A tap on that entry reaches trySignResident, which checks the organisation path and
 * contract status before opening the label-choice screen with the resident's ID, tags, sex and
 * age. The fields filled by the response are read by every later step, so the sign entry only
 * becomes clickable after a successful load.
 */
package cn.alveria.controller;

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
import cn.alveria.model.ResidentNewDetail;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.BadgeView;
import cn.alveria.view.HorizontalListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_resident_detail_new)
public class ResidentDetailSignActivity  extends Activity implements View.OnClickListener{
    private static final Logger LOGGER = Logger.getLogger(ResidentDetailSignActivity.class);
    /**
     * Copied from the same qyzt value as the qyzt field; trySignResident reads this copy while
     * getBottom reads qyzt.
     */
    private String contractStatus = "";// 状态
    private String residentID = "";// 患者id
    private String residentName = "";// 姓名
    private String avatar = "";// 头像
    private String sex = "";// 性别
    private String age = "";// 年龄
    private String homeTel = "";// 住宅电话
    private String address = "";// 地址
    private String linkman = "";// 联系人
    private String linkmanTel = "";// 联系人电话
    private String tel;
    private String residentIDNum;
    private BadgeView badge = null;
    private String personalUserID = "";
    private String doctorId;
    private String doctorXzbm;
    private String canManage;
    protected String qyzt;

    private UserService mUserService;
    private ImageLoaderService mImageLoaderService;

    /**
     * Holds the most recently created instance so other code can reach the running screen; it is
     * set in onCreate and never cleared here.
     */
    public static ResidentDetailSignActivity instance = null;

    @ViewById(R.id.iv_head)
    protected ImageView im_head;
    @ViewById(R.id.tv_name)
    protected TextView tv_name;
    @ViewById(R.id.tv_age)
    protected TextView tv_age;
    @ViewById(R.id.tv_sex)
    protected TextView tv_sex;
    @ViewById(R.id.tv_home_tel)
    protected TextView tv_home_tel;
    @ViewById(R.id.tv_address)
    protected TextView tv_address;
    @ViewById(R.id.tv_linkman)
    protected TextView tv_linkman;
    @ViewById(R.id.tv_linkman_tel)
    protected TextView tv_linkman_tel;

    @ViewById(R.id.l_phone)
    protected LinearLayout l_phone;
    @ViewById(R.id.tv_phone)
    protected TextView tv_phone;
    @ViewById(R.id.iv_phone)
    protected ImageView iv_phone;

    @ViewById(R.id.l_signed)
    protected LinearLayout l_signed;
    @ViewById(R.id.tv_sign)
    protected TextView tv_sign;
    @ViewById(R.id.iv_sign)
    protected ImageView iv_sign;

    @ViewById(R.id.l_pack)
    protected LinearLayout l_pack;
    @ViewById(R.id.tv_pack)
    protected TextView tv_pack;
    @ViewById(R.id.iv_pack)
    protected ImageView iv_pack;

    @ViewById(R.id.l_exchange)
    protected LinearLayout l_exchange;
    @ViewById(R.id.tv_exchange)
    protected TextView tv_exchange;
    @ViewById(R.id.iv_exchange)
    protected ImageView iv_exchange;


    @ViewById(R.id.l_abnormal)
    protected LinearLayout l_abnormal;
    @ViewById(R.id.tv_abnormal)
    protected TextView tv_abnormal;
    @ViewById(R.id.iv_abnormal)
    protected ImageView image_abnormal;

    @ViewById(R.id.l_health_tree)
    protected LinearLayout l_health_tree;
    @ViewById(R.id.tv_health_tree)
    protected TextView tv_health_tree;
    @ViewById(R.id.iv_health_tree)
    protected ImageView iv_health_tree;

    @ViewById(R.id.l_health_interview)
    protected LinearLayout l_health_interview;
    @ViewById(R.id.tv_health_interview)
    protected TextView tv_health_interview;
    @ViewById(R.id.iv_health_interview)
    protected ImageView iv_health_interview;

    @ViewById(R.id.l_health_monitor)
    protected LinearLayout l_health_monitor;
    @ViewById(R.id.tv_health_monitor)
    protected TextView tv_health_monitor;
    @ViewById(R.id.iv_health_monitor)
    protected ImageView iv_health_monitor;

    @ViewById(R.id.l_health_file)
    protected LinearLayout l_health_file;
    @ViewById(R.id.tv_health_file)
    protected TextView tv_health_file;
    @ViewById(R.id.iv_health_file)
    protected ImageView iv_health_file;
    @ViewById(R.id.tv_resident_ID)
    protected TextView tv_resident_ID;
    @ViewById(R.id.main_mine_sv)
    protected PullToRefreshScrollView mRefreshScrollView;
    protected ScrollView mScrollView;

    @ViewById(R.id.view_item)
    protected LinearLayout hView;
    @ViewById(R.id.l_label)
    protected LinearLayout l_label;
    @ViewById(R.id.label_listview)
    protected HorizontalListView labelListView;
    /**
     * The same list object is handed to tagsListAdapter in onCreate, so it is refilled in place
     * and the adapter is then notified rather than replaced.
     */
    protected ArrayList<ResidentNewDetail.UserTagsBean> mTags;
    protected TagsListAdapter tagsListAdapter;
    /**
     * Read from preferences in initView; the value "1" chooses the direct signing path in
     * getBottom and trySignResident, and any other value goes through the organisation checks.
     */
    protected String jgSfEj;
    /**
     * The resident's organisation path from the response, compared by prefix against the doctor's
     * stored path before signing.
     */
    protected String jgPath;
    private String jgCode;
    @ViewById(R.id.rl_back)
    protected RelativeLayout rl_back;

    private int RESULT_NO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消apptitle
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
        mImageLoaderService = ActivityUtil.getApplication(this)
                .getImageLoaderManager();
        // The list and adapter are created here, before @AfterViews runs, because initView
        // attaches this adapter to labelListView.
        mTags=new ArrayList<>();
        tagsListAdapter=new TagsListAdapter(this,mTags);
        instance = this;
    }

    @AfterViews
    public void initView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Makes the header area as tall as the screen is wide in pixels, so its height follows the
        // device width rather than a fixed layout value.
        ViewGroup.LayoutParams lp = hView.getLayoutParams();
        lp.height=width;
        hView.setLayoutParams(lp);
        doctorXzbm=PreferenceUtils.getStringValueInPreferences(this,"xzCode");
        jgSfEj=PreferenceUtils.getStringValueInPreferences(this,"jgSfEj");
        doctorId = PreferenceUtils.getPreferToken(this);
        Bundle bd = getIntent().getExtras();
        if (null != bd) {
            // Without extras, residentID keeps its "" default rather than becoming null, so the
            // request below is still sent, with an empty ID.
            residentIDNum = bd.getString("residentIDNum");
            residentID = bd.getString("residentID");
        }
        mScrollView=mRefreshScrollView.getRefreshableView();
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // onRefreshComplete runs right after the request is queued, so the pull spinner
                // stops before the response arrives; the loading dialog from tryGetResidentDetail
                // covers the wait.
                tryGetResidentDetail();
                mRefreshScrollView.onRefreshComplete();
            }
        });
        if (null != residentID) {
            tryGetResidentDetail();
        } else {
            PromptUtil.show(this, "居民档案编号为NULL");
        }

        // The badge is attached to the abnormal icon but starts hidden.
        badge = new BadgeView(getApplicationContext(), image_abnormal);
        badge.setPadding(10, 0, 10, 0);
        badge.setBadgeMargin(5, 5);
        badge.setBadgePosition(2); // 设置badge显示的位置
        badge.hide();
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        labelListView.setAdapter(tagsListAdapter);
        // The tag strip stays hidden until the response handler fills the list and shows it.
        l_label.setVisibility(View.GONE);
    }

    /**
     * Resets the action row to a disabled look and then decides whether the sign entry may be
     * clicked; it runs from the response handler, so qyzt has been set by then.
     */
    private void getBottom() {
        // ImageView.setAlpha takes 0 to 255, so 100 leaves each icon at about 39% opacity.
        iv_sign.setAlpha(100);
        tv_sign.setTextColor(getResources().getColor(R.color.view_gray));
        tv_exchange.setTextColor(getResources().getColor(R.color.view_gray));
        iv_exchange.setAlpha(100);
        tv_phone.setTextColor(getResources().getColor(R.color.view_gray));
        iv_phone.setAlpha(100);
        tv_health_tree.setTextColor(getResources().getColor(R.color.view_gray));
        iv_health_tree.setAlpha(100);
        tv_pack.setTextColor(getResources().getColor(R.color.view_gray));
        iv_pack.setAlpha(100);
        tv_abnormal.setTextColor(getResources().getColor(R.color.view_gray));
        image_abnormal.setAlpha(100);
        tv_health_interview.setTextColor(getResources().getColor(R.color.view_gray));
        iv_health_interview.setAlpha(100);
        tv_health_file.setTextColor(getResources().getColor(R.color.view_gray));
        iv_health_file.setAlpha(100);
        tv_health_monitor.setTextColor(getResources().getColor(R.color.view_gray));
        iv_health_monitor.setAlpha(100);
        // The click listener is cleared first so that a refresh which finds the resident already
        // signed takes away a listener set by an earlier load.
        l_signed.setOnClickListener(null);
        // The statuses that count as signed depend on jgSfEj: with "1", qyzt "2" or "3" count as
        // signed; otherwise "1" or "3" do. For example, qyzt "2" with jgSfEj "0" still enables
        // signing.
        if (jgSfEj.equals("1")) {
            if (qyzt.equals("2") || qyzt.equals("3")) {
                Toast.makeText(this,"居民已签约",Toast.LENGTH_LONG).show();
            } else {
                tv_sign.setText("网络签约");
                tv_sign.setTextColor(getResources().getColor(R.color.black));
                l_signed.setOnClickListener(this);
            }
        } else {
            if(qyzt.equals("1")||qyzt.equals("3")){
                Toast.makeText(this,"居民已签约",Toast.LENGTH_LONG).show();
            }else{
                tv_sign.setText("网络签约");
                tv_sign.setTextColor(getResources().getColor(R.color.black));
                l_signed.setOnClickListener(this);
            }
        }
    }


    /**
     * Returns early, after the network helper shows its tip, when there is no connection.
     * Otherwise it shows the loading dialog, which both handler paths dismiss.
     */
    private void tryGetResidentDetail() {
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            return;
        }
        LoadingUtil.show(this);
        final String userToken = PreferenceUtils.getPreferToken(this);
        // The second argument is passed as an empty string, and the resident is identified by
        // residentID; the handler is built with residentIDNum.
        mUserService.tryGetResidentDetail(userToken, "", residentID, getResponseHandler(residentIDNum));
    }

    private ResponseHandler getResponseHandler(final String residentIDNum) {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object entity) {
                Log.d("--onSuccess--", entity.toString());
                ResidentNewDetail residentData;
                try {
                    // Any exception from here on, such as a null tag list or a null sex, lands in
                    // the catch below. That catch only dismisses the loading dialog, so the views
                    // keep whatever they showed before.
                    residentData = JSONObject.parseObject(entity.toString(), ResidentNewDetail.class);

                    jgCode=residentData.getJgCode();
                    avatar = residentData.getAvatar();
                    residentName = residentData.getRyxm();
                    sex = residentData.getXingbie();
                    age = residentData.getAge();
                    homeTel = residentData.getJtdh();
                    address = residentData.getXxdz();
                    linkman = residentData.getLxr();
                    linkmanTel = residentData.getLxrdh();
                    contractStatus = residentData.getQyzt();
                    jgPath=residentData.getJgPath();
                    qyzt = residentData.getQyzt();

                    List<ResidentNewDetail.UserTagsBean> tags = residentData.getUserTags();
                    // The list is cleared on every load, so a pull-to-refresh replaces the tags
                    // rather than adding to them.
                    mTags.clear();
                    // An empty tag list from the server is shown as a single "一般人群" tag of type
                    // "0". The sign and dialog code later recognise this placeholder by that type
                    // and strip it before passing tags on.
                    if(tags.size()==0){
                        l_label.setVisibility(View.VISIBLE);
                        new ArrayList<>();
                        ResidentNewDetail.UserTagsBean UTag=new ResidentNewDetail.UserTagsBean();
                        UTag.setName("一般人群");
                        UTag.setType("0");
                        mTags.add(UTag);
                        tagsListAdapter.notifyDataSetChanged();
                    }else {
                        l_label.setVisibility(View.VISIBLE);
                        mTags.addAll(tags);
                        tagsListAdapter.notifyDataSetChanged();
                    }

                    // Runs before the text fields are filled, so the sign entry's state depends
                    // only on qyzt and jgSfEj, not on the rest of the record.
                    getBottom();
                    // "1" shows 男 with the boy avatar and "2" shows 女 with the girl avatar. Any
                    // other value keeps the boy avatar and leaves tv_sex unchanged. Every branch
                    // passes an empty address along with options built from a drawable, so the
                    // avatar field read above is not used for the picture.
                    if (sex.equals("1")) {
                        tv_sex.setText("男");
                        mImageLoaderService.displayImage(
                                "",
                                im_head,
                                mImageLoaderService
                                        .defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),
                                null);
                    } else if (sex.equals("2")) {
                        tv_sex.setText("女");
                        mImageLoaderService.displayImage(
                                "",
                                im_head,
                                mImageLoaderService
                                        .defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_girl),
                                null);
                    } else {
                        mImageLoaderService.displayImage(
                                "",
                                im_head,
                                mImageLoaderService
                                        .defaultDisplayImageOptionsBuilder(R.drawable.alarm_avatar_boy),
                                null);
                    }
                    tv_name.setText(residentName);
                    // A null age would display as "null岁", since string concatenation turns null
                    // into "null".
                    tv_age.setText(age + "岁");
                    tv_home_tel.setText(homeTel);
                    tv_address.setText(address);
                    tv_linkman.setText(linkman);
                    tv_linkman_tel.setText(linkmanTel);
                    tv_resident_ID.setText(residentData.getSfzh().toString());
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFailed(Object entity) {
                // The server's failure object is shown as its text only when present; otherwise
                // the dialog just closes silently.
                LoadingUtil.dismiss();
                if (entity != null) {
                    PromptUtil.show(ResidentDetailSignActivity.this, entity.toString());
                }
            }
        };
    }

    /**
     * Only the sign entry is dispatched here, and it only has this listener while getBottom judges
     * the resident unsigned.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_signed:
                trySignResident();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key sets result code 1011 before finishing and consumes the event. The header
        // back button calls finish without setting any result, so a caller waiting for a result
        // sees different codes from the two exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent it = new Intent();
            it.setClass(this, SearchResidentActivity_.class);
            setResult(1011);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * With jgSfEj "1" it opens label choice straight away. Otherwise the doctor's stored path must
     * be present, and the resident's path must be present, free of "DEL", and start with the
     * doctor's path. For example, doctor "A/B" and resident "A/B/C" passes, while resident "A/X"
     * gets the transfer prompt. Even then, contractStatus must be "0" or "2".
     */
    public void trySignResident(){
        if(jgSfEj.equals("1")){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("mResidentID", residentID);
            bundle.putString("residentIDNum", residentIDNum);
            // A first tag of type "0" is the "一般人群" placeholder added when the server sent no
            // tags. Dropping it here makes the next screen receive an empty list instead of the
            // placeholder.
            ArrayList<ResidentNewDetail.UserTagsBean> passTags = mTags;
            if(!mTags.isEmpty() && mTags.get(0).getType().equals("0")){
                passTags = new ArrayList<>();
            }
            bundle.putSerializable("tags",passTags);
            bundle.putString("sex", sex);
            bundle.putString("age", age);
            intent.putExtras(bundle);
            intent.setClass(this, ChoiceLableActivityNew_.class);
            startActivity(intent);
        }else{
            // An empty stored path for the doctor stops here, before any of the resident checks
            // run.
            String jgPathdoctor = PreferenceUtils.getStringValueInPreferences(this,"jgPath");
            if(StringUtil.isEmpty(jgPathdoctor)){
                Toast.makeText(this,"您的机构信息异常,请退出登录后重新登录",Toast.LENGTH_LONG).show();
            }else{
                if(StringUtil.isEmpty(jgPath)){
                    Toast.makeText(this,"居民信息机构异常,请联系管理员",Toast.LENGTH_LONG).show();
                }else if(jgPath.indexOf("DEL")!=-1){
                    Toast.makeText(this,"该档案所属机构异常",Toast.LENGTH_LONG).show();
                }else if(!jgPath.startsWith(jgPathdoctor)){
                    Toast.makeText(this,"请先去平台转档",Toast.LENGTH_LONG).show();
                }else if(contractStatus.equals("0")||contractStatus.equals("2")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("mResidentID", residentID);
                    bundle.putString("residentIDNum", residentIDNum);
                    // Same placeholder rule as the direct branch: a leading type "0" tag is
                    // swapped for a fresh empty list, so mTags itself stays untouched.
                    ArrayList<ResidentNewDetail.UserTagsBean> passTags = mTags;
                    if(!mTags.isEmpty() && mTags.get(0).getType().equals("0")){
                        passTags = new ArrayList<>();
                    }
                    bundle.putSerializable("tags",passTags);
                    bundle.putString("sex", sex);
                    bundle.putString("age", age);
                    intent.putExtras(bundle);
                    intent.setClass(this, ChoiceLableActivityNew_.class);
                    startActivity(intent);
                } else{
                    Toast.makeText(this,"居民已签约",Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Builds a bottom sheet from the photo-chooser layout and relabels its three buttons as a
     * health-assessment question with yes and no answers. Both answers carry the same resident
     * extras, and each closes the dialog after starting the next screen.
     */
    private void showChoiceDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.photo_choose_dialog, null);

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

        // 将布局设置给Dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full screen height pushes the window to the bottom edge, where
        // main_menu_animstyle animates it in.
        wl.y = dm2.heightPixels;
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);// 点击外部区域关闭
        dialog.show();
        Button btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
        Button btGallery = (Button) view.findViewById(R.id.bt_changehead_gallery);
        Button btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);
        btCamera.setText("是否进行健康评估");
        btGallery.setText("是");
        btGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //webView健康评估
                Intent intent = new Intent(ResidentDetailSignActivity.this,SimpleWebViewForJKPG.class);
                Bundle bundle = new Bundle();
                bundle.putString("mResidentID", residentID);
                bundle.putString("residentIDNum", residentIDNum);
                // Unlike trySignResident, this clears the shared mTags list itself when the
                // placeholder is first. The activity's own tag list is therefore emptied too, and
                // reading index 0 needs at least one tag to be loaded.
                if(mTags.get(0).getType().equals("0")){
                    mTags.clear();
                }
                bundle.putSerializable("tags",mTags);
                bundle.putString("sex", sex);
                bundle.putString("age", age);
                intent.putExtras(bundle);
                // The assessment page address is the client's base URL plus a fixed page path,
                // with grdabh set to residentID.
                intent.putExtra("URL", IHealthClient.getBaseUrlWithoutMysdapi() +
                        "wvHR/openJkglfa.htm?grdabh="+residentID);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        btcannel.setText("否");
        btcannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("mResidentID", residentID);
                bundle.putString("residentIDNum", residentIDNum);
                // Same in-place clearing as the yes branch, but this answer skips the assessment
                // and opens label choice directly.
                if(mTags.get(0).getType().equals("0")){
                    mTags.clear();
                }
                bundle.putSerializable("tags",mTags);
                bundle.putString("sex", sex);
                bundle.putString("age", age);
                intent.putExtras(bundle);
                intent.setClass(ResidentDetailSignActivity.this, ChoiceLableActivityNew_.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

}
