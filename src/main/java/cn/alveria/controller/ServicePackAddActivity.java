/*
 * Shows a tabbed screen where each tab is a category of service packs fetched from the server.
 * After views are bound, initView copies the caller's extras into fields and requests the category
 * list. The success handler puts a fixed category first, then builds one RadioButton tab and one
 * ServicePackAddFragment page per category in the same order, so a tab's index equals its page's
 * index. Selecting a page checks the matching tab and scrolls it toward the screen centre, and
 * checking a tab moves the pager to that page. Every fragment receives its category plus the same
 * copied extras.
 */
package cn.alveria.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.ViewPageFragmentAdapter;
import cn.alveria.model.LableListData;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_pack_add)
public class ServicePackAddActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    @ViewById(R.id.hvChannel)
    public HorizontalScrollView hvChannel;
    @ViewById(R.id.rgChannel)
    public RadioGroup rgChannel;
    @ViewById(R.id.list_service_pack)
    public ViewPager viewPager;
    @ViewById(R.id.rl_back)
    public RelativeLayout rl_back;

    /**
     * Categories in display order; position i is both the tab's view id and the pager index, so
     * the list must not be reordered once initTab and initViewPager have used it.
     */
    public List<LableListData.ListBean> channelList = new ArrayList<>();
    public List<Fragment> fragmentList;
    public ViewPageFragmentAdapter viewPageFragmentAdapterdapter;

    /**
     * Filled from the launching intent in initView; each may be null when its extra or the whole
     * bundle is absent, and is passed on unchanged to every fragment.
     */
    public String residentID, sign, age, sex, groupID, name, deletePackageID, ifAdd,qyid;

    private UserService mUserService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before @AfterViews runs, so initViewPager has a list to append pages to.
        fragmentList = new ArrayList<>();
        mUserService = ActivityUtil.getApplication(this).getUserSevice(this);

    }

    @AfterViews
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            residentID = bundle.getString("residentID");
            sign = bundle.getString("sign");
            age = bundle.getString("age");
            sex = bundle.getString("sex");
            groupID = bundle.getString("groupID");
            name = bundle.getString("name");
            deletePackageID = bundle.getString("deletePackageID");
            ifAdd = bundle.getString("ifAdd");
            qyid = bundle.getString("qyid");
        }
        // The request is sent only after views are bound, because its handler adds tabs to
        // rgChannel and pages to viewPager.
        tryLableResidentList();
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initTab() {
        for (int i = 0; i < channelList.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_rb,null);
            // The index is used as the id so that rgChannel.check(0) and the id passed to
            // onCheckedChanged can serve directly as pager positions.
            rb.setId(i);
            rb.setText(channelList.get(i).getName());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rgChannel.addView(rb, params);
        }
    }

    private void initViewPager() {
        for (int i = 0; i < channelList.size(); i++) {
            ServicePackAddFragment frag = new ServicePackAddFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", channelList.get(i).getType());
            bundle.putString("name", channelList.get(i).getName());
            bundle.putString("residentID", residentID);
            bundle.putString("groupID", groupID);
            bundle.putString("sign", sign);
            bundle.putString("sex", sex);
            bundle.putString("age", age);
            bundle.putString("deletePackageID", deletePackageID);
            bundle.putString("ifAdd", ifAdd);
            bundle.putString("qyid",qyid);
            frag.setArguments(bundle);
            fragmentList.add(frag);
        }
        viewPageFragmentAdapterdapter = new ViewPageFragmentAdapter(super.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPageFragmentAdapterdapter);
        viewPager.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    private void setTab(int position) {
        // Relies on there being one tab per page, so a pager position is always a valid child
        // index of rgChannel.
        RadioButton rb = (RadioButton) rgChannel.getChildAt(position);
        rb.setChecked(true);
        //水平滚动条
        int left = rb.getLeft();
        int w = rb.getMeasuredWidth();
        // 测试屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        //获取窗口属性
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
//获得屏幕的宽度
        int screenWidth = dm.widthPixels;
        // Offset that puts the tab's centre at the screen's centre, e.g. left 600, width 200 and
        // screen 1080 give 600 + 100 - 540 = 160.
        int len = left + w / 2 - screenWidth / 2;
        hvChannel.smoothScrollTo(len, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the checked tab in step when the user changes pages by swiping.
        setTab(position);
    }

    private void tryLableResidentList() {
        // When offline the tip text is shown and no request or loading indicator is started.
        if (!NetworkUtils.isConnectWithTip(this, "您未连接网络，无法获取数据")) {
            return;  //判断网络
        }

        LoadingUtil.show(this);
        String userToken = PreferenceUtils.getPreferToken(this);
        /**connection*/
        this.mUserService.tryLableResidentList(userToken,getLableResponseHandler());
    }

    private ResponseHandler getLableResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // 解析获取到的数据
                    LableListData lableList = JSONObject.parseObject(data.toString(), LableListData.class);
                    List<LableListData.ListBean> lableListItems = lableList.getList();
                    // A fixed general-population category with type "0" is inserted at index 0, so
                    // the first tab and page always show it, whatever the server returns.
                    LableListData.ListBean ybrq = new LableListData.ListBean();
                    ybrq.setType("0");
                    ybrq.setName("一般人群");
                    lableListItems.add(0,ybrq);
                    channelList.addAll(lableListItems);
                    initTab();
                    initViewPager();
                    // Checked before the listener is attached, so this first check does not call
                    // setCurrentItem; the pager is already at page 0.
                    rgChannel.check(0);
                    rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // The checked id is the tab's index, so it maps straight to the page
                            // position.
                            viewPager.setCurrentItem(i);
                        }
                    });
                    LoadingUtil.dismiss();
                } catch (Exception ex) {
                    LoadingUtil.dismiss();
                    ex.printStackTrace();
                    PromptUtil.show(ServicePackAddActivity.this, "获取数据失败");
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // The server's message is shown only when the failure carries one; otherwise the
                // screen just stays without tabs.
                LoadingUtil.dismiss();
                if (data != null) {
                    PromptUtil.show(ServicePackAddActivity.this, data.toString());
                }
            }
        };
    }
}
