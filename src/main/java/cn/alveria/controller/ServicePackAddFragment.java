/*
 * Shows a pull-to-refresh list of service packs for the stored xzCode, jgCode and jgPath and the
 * type given through setArguments, and lets the user pick one to add, swap or hand back.
 * setArguments is expected to run before the view is created, because initView ends with
 * onRefresh, which clears servicePackAddList and sends the list request right away. The response
 * handler refills that same list, which the adapter also holds, keeping only packs whose sfej
 * matches the stored jgSfEj flag. A tap checks age, sex and type, copies the row into fields, and
 * opens a bottom dialog whose confirm button either returns the pack to the host activity with
 * result 4 or sends a buy or update request that finishes the host with result 5.
 */
package cn.alveria.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.dao.ServicePackAddAdapter;
import cn.alveria.model.ServicePackAdd;
import cn.alveria.model.ServicePackAddData;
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

public class ServicePackAddFragment extends Fragment implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * Result code for the host activity: 5 after a buy or update request succeeds, and
     * PACKAGE_CODE - 1, that is 4, when the chosen pack is handed back without a request.
     */
    private static final int PACKAGE_CODE = 5;
    /**
     * type is sent with the list request and checked in onItemClick; residentID is passed as the
     * user ID of both the buy and the update request.
     */
    public String type, residentID;  // 服务包类型（1 限6岁及以下；2 限65岁及以上；3 限性别为2，女）
    /**
     * deletePackageID is the pack removed by tryUpdatePackage; only an ifAdd of exactly "revise"
     * takes the update path, while null, empty or any other value takes the buy path.
     */
    public String deletePackageID, ifAdd; // revise :表示修改
    /**
     * Only a sign of exactly "sign" makes the dialog hand the pack back instead of sending a
     * request; age must hold a decimal integer because onItemClick parses it, and sex is compared
     * with "2".
     */
    public String sign, age, sex;  // 表示签约
    /**
     * Copied onto every listed pack after each load, then read back from the tapped row; it is
     * sent as the "name" extra of each result and detail intent.
     */
    public String name;
    /**
     * The same list object is given to the adapter, so it is cleared and refilled in place, never
     * replaced; the adapter only shows changes after notifyDataSetChanged.
     */
    public List<ServicePackAdd> servicePackAddList; //服务包数据源
    public ServicePackAddAdapter mServicePackAddAdapter;
    public ImageLoaderService mImageLoaderService;
    public UserService mUserService;
    /**
     * Hold the row last tapped in onItemClick; the dialog buttons read them when clicked, so they
     * describe the pack the dialog was opened for.
     */
    public String packageID, title, fwbms, price, gxhbj, sfej; //服务包的id + 标题 + 类型 + 价格
    public String groupID;
    /**
     * Read from preferences in initView; xzCode, jgCode and jgPath go into every list request.
     */
    public String xzCode, jgCode, jgPath;
    public XListView packageListView;
    public LinearLayout NoResult;
    public int Age;
    private View view; // 缓存根视图，防止重复加载
    private Dialog dialog;

    /**
     * Sent with both the buy request and the update request.
     */
    public String qyid; //签约ID传递

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first call builds the view, services, list and adapter and starts the first load;
        // later calls reuse the cached view and keep the data already loaded.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_service_pack_add,
                    container, false);
            packageListView = (XListView) view.findViewById(R.id.listview_pack);
            NoResult = (LinearLayout) view.findViewById(R.id.l_no_message);
            mUserService = ActivityUtil.getApplication(getActivity())
                    .getUserSevice(getActivity());
            mImageLoaderService = ActivityUtil.getApplication(
                    getActivity()).getImageLoaderManager();
            servicePackAddList = new ArrayList<>();
            mServicePackAddAdapter = new ServicePackAddAdapter(getActivity(),
                    servicePackAddList, mImageLoaderService);
            initView();
        }
        // A reused view may still be attached to its former container, and a view that has a
        // parent cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 初始化视图
     */
    public void initView() {
        xzCode = PreferenceUtils.getStringValueInPreferences(getActivity(),
                "xzCode");
        jgCode = PreferenceUtils.getStringValueInPreferences(getActivity(),
                "jgCode");
        jgPath = PreferenceUtils.getStringValueInPreferences(getActivity(),
                "jgPath");
        // Pull-to-refresh drives onRefresh; onRefresh turns load-more off and onLoadMore is empty,
        // so the list holds one page.
        packageListView.setPullRefreshEnable(true);
        packageListView.setXListViewListener(this);
        packageListView.setOnItemClickListener(this);
        packageListView.setAdapter(mServicePackAddAdapter);
        mServicePackAddAdapter.notifyDataSetChanged();
        Log.d("--onSuccess--", xzCode + "----" + type);
        // Starts the first request at once, so type must already be set by setArguments.
        onRefresh();
    }

    /**
     * Builds a new dialog on each call and stores it in dialog, so each button listener dismisses
     * the most recent one.
     */
    private void showDialog() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_package_choose, null);
        dialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = w.getAttributes();
        // Full width, wrapped height and a y offset of one screen height push the window downward
        // before the attributes are applied.
        lp.x = 0;
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        lp.y = screenHeight;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button bt_title = (Button) root.findViewById(R.id.bt_title);
        Button bt_sure = (Button) root.findViewById(R.id.bt_sure);
        Button bt_cannel = (Button) root.findViewById(R.id.bt_cannel);
        // The title shows the confirm-change text only when ifAdd is "revise"; null, empty or any
        // other value shows the confirm-add text.
        if (!StringUtil.isEmpty(ifAdd)) {
            if (ifAdd.equals("revise")) {
                bt_title.setText("确认修改为此服务包");
            } else {
                bt_title.setText("确认新增此服务包");
            }
        } else {
            bt_title.setText("确认新增此服务包");
        }
        bt_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decision: sign equal to "sign" hands the pack back with result 4 and finishes;
                // otherwise ifAdd "revise" sends an update swapping deletePackageID for packageID,
                // and every other case sends a buy request. Example: sign null and ifAdd "revise"
                // leads to tryUpdatePackage.
                if (!StringUtil.isEmpty(sign)) {
                    if (sign.equals("sign")) {
                        Intent intent = new Intent();
                        intent.putExtra("fwbmc", title);
                        intent.putExtra("fwbms", fwbms);
                        intent.putExtra("fwbjg", price);
                        intent.putExtra("packageID", packageID);
                        intent.putExtra("gxhbj", gxhbj);
                        intent.putExtra("name", name);
                        intent.setClass(getActivity(),
                                ServicePackAddActivity_.class);
                        // setResult hands these extras to whichever activity started the host; the
                        // class set on the intent does not pick the receiver.
                        getActivity().setResult(PACKAGE_CODE - 1, intent);
                        getActivity().finish();
                    } else {
                        if (!StringUtil.isEmpty(ifAdd)) {
                            if (ifAdd.equals("revise")) {
                                tryUpdatePackage(deletePackageID,
                                        packageID, residentID, groupID);
                            } else {
                                tryGetSubmitBuyPack(packageID, residentID,
                                        groupID);
                            }
                        } else {
                            tryGetSubmitBuyPack(packageID, residentID,
                                    groupID);
                        }
                    }
                } else {
                    if (!StringUtil.isEmpty(ifAdd)) {
                        if (ifAdd.equals("revise")) {
                            tryUpdatePackage(deletePackageID,
                                    packageID, residentID, groupID);
                        } else {
                            tryGetSubmitBuyPack(packageID, residentID,
                                    groupID);
                        }
                    } else {
                        tryGetSubmitBuyPack(packageID, residentID,
                                groupID);
                    }
                }
                // Dismissed as soon as a request is sent, before its response arrives, so a
                // failure is reported with the dialog already closed.
                dialog.dismiss();
            }

        });
        // bt_sure is relabelled as a details button that opens the detail screen for the tapped
        // pack and leaves the host open.
        bt_sure.setText("查看详情");
        bt_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ServicePackAddDetailActivity_.class);
                intent.putExtra("title", title);
                intent.putExtra("packageID", packageID);
                intent.putExtra("fwbms", fwbms);
                intent.putExtra("gxhbj", gxhbj);
                intent.putExtra("name", name);
                intent.putExtra("sfej",sfej);
                getActivity().startActivity(intent);
                dialog.dismiss();
            }

        });
        bt_cannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }

    // 接收页面传过来的数据
    @Override
    public void setArguments(Bundle bundle) {
        // Copies values into fields without calling super, so getArguments() stays null and these
        // fields are the only copy; a key missing from the bundle becomes null, and a null bundle
        // throws.
        type = bundle.getString("type");
        residentID = bundle.getString("residentID");
        sign = bundle.getString("sign");
        sex = bundle.getString("sex");
        age = bundle.getString("age");
        groupID = bundle.getString("groupID");
        name = bundle.getString("name");
        deletePackageID = bundle.getString("deletePackageID");
        ifAdd = bundle.getString("ifAdd");
        qyid =bundle.getString("qyid");
    }

    private void tryGetServicePackAddList(String xzqh, String type) {
        // When offline, isConnectWithTip shows the tip, the adapter is refreshed against the list
        // onRefresh just emptied, and onLoad closes the refresh header, leaving an empty list.
        boolean isConnected = NetworkUtils.isConnectWithTip(getActivity(),
                "您未连接网络，无法获取数据");
        if (!isConnected) {
            mServicePackAddAdapter.notifyDataSetChanged();
            onLoad();
            return;
        }
        // The loading overlay shown here is dismissed on the success, exception and failure paths
        // of the response handler.
        LoadingUtil.show(getActivity());
        String token = PreferenceUtils.getPreferToken(getActivity());
        // xzqh receives the caller's xzCode; jgCode and jgPath come straight from fields.
        mUserService.tryGetServicePackAddList(token, xzqh, jgCode,
                jgPath, type, getResponseHandler());
    }

    private ResponseHandler getResponseHandler() {
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                Log.d("--onSuccess--", data.toString());
                try {
                    // Any exception while parsing or filtering is caught below, where the overlay
                    // and refresh header are closed and the list keeps whatever was added before
                    // the error.
                    ServicePackAddData servicePackAddData = JSONObject
                            .parseObject(data.toString(),
                                    ServicePackAddData.class);
                    List<ServicePackAdd> servicePackJsons = servicePackAddData
                            .getList();
                    // 判断是否一级机构
                    if (PreferenceUtils.getStringValueInPreferences(
                            getActivity(), "jgSfEj").equals("0")) {
                        // 是一级机构，则只保留一级服务包
                        for (int i = 0; i < servicePackJsons.size(); i++) {
                            // Keeps only packs whose sfej is "0"; for sfej values "0", "1", "0"
                            // the first and third are kept.
                            if (servicePackJsons.get(i).getSfej()
                                    .equals("0")) {
                                servicePackAddList.add(servicePackJsons.get(i));
                            }
                        }
                    } else {// 是二级机构，则只保留二级服务包
                        // Any jgSfEj other than "0" lands here and keeps only sfej "1"; a pack
                        // with any other sfej, such as "2", is dropped in both branches.
                        for (int i = 0; i < servicePackJsons.size(); i++) {
                            if (servicePackJsons.get(i).getSfej()
                                    .equals("1")) {
                                servicePackAddList.add(servicePackJsons.get(i));
                            }
                        }
                    }
                    // Every kept pack gets this fragment's name, which onItemClick later reads
                    // back from the tapped row.
                    if (servicePackAddList.size() > 0) {
                        for (int i = 0; i < servicePackAddList.size(); i++) {
                            servicePackAddList.get(i).setName(name);
                        }
                        NoResult.setVisibility(View.GONE);
                        mServicePackAddAdapter.notifyDataSetChanged();
                    } else {
                        // The empty-result view is shown when no pack passed the filter.
                        NoResult.setVisibility(View.VISIBLE);
                        mServicePackAddAdapter.notifyDataSetChanged();
                    }
                    onLoad();
                    LoadingUtil.dismiss();
                } catch (Exception e) {
                    LoadingUtil.dismiss();
                    e.printStackTrace();
                    onLoad();
                }
            }

            @Override
            public void onRequestFailed(Object data) {
                // Failure closes the overlay and the refresh header and shows the returned message
                // only when one is given.
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(getActivity(), data.toString());
                }
            }
        };
        return handler;
    }


    /**
     * 提交购买
     */
    private void tryGetSubmitBuyPack(String fwbid, String userID,
                                     String groupID) {
        // Offline, nothing is sent and only the tip from isConnectWithTip appears; the dialog is
        // already closed.
        boolean isConnected = NetworkUtils.isConnectWithTip(getActivity(),
                "您未连接网络，无法获取数据");
        if (!isConnected) {
            return;
        }
        LoadingUtil.show(getActivity());
        String token = PreferenceUtils.getPreferToken(getActivity());
        // Sends the tapped packageID with residentID as user ID, plus groupID and qyid.
        mUserService.tryGetSubmitBuyPack(token, fwbid, userID, groupID,qyid,
                getSubmitResponseHandler());
    }

    private ResponseHandler getSubmitResponseHandler() {
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                // The response body is not read; success only closes the overlay, sets result 5
                // and finishes the host.
                LoadingUtil.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServicePackAddActivity_.class);
                getActivity().setResult(PACKAGE_CODE, intent);
                getActivity().finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                // On failure the fragment stays open so another pack can be picked; onLoad only
                // resets the list header.
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(getActivity(), data.toString());
                }
            }
        };
        return handler;
    }

    /**
     * 修改服务包
     */
    private void tryUpdatePackage(String delPackageID, String addPackageID,
                                  String userID, String groupID) {

        boolean isConnected = NetworkUtils.isConnectWithTip(getActivity(),
                "您未连接网络，无法获取数据");
        if (!isConnected) {
            return;
        }
        LoadingUtil.show(getActivity());
        String token = PreferenceUtils.getPreferToken(getActivity());

        // One request removes delPackageID and adds addPackageID for the same user, group and
        // qyid.
        mUserService.tryUpdatePackage(token, delPackageID, addPackageID,
                userID, groupID,qyid, getUpdateResponseHandler());
    }

    private ResponseHandler getUpdateResponseHandler() {
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void onRequestSucceeded(Object data) {
                // Same outcome as a successful buy: result 5 and the host finishes.
                LoadingUtil.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServicePackAddActivity_.class);
                getActivity().setResult(PACKAGE_CODE, intent);
                getActivity().finish();
            }

            @Override
            public void onRequestFailed(Object data) {
                LoadingUtil.dismiss();
                onLoad();
                if (data != null) {
                    PromptUtil.show(getActivity(), data.toString());
                }
            }
        };
        return handler;
    }

    /**
     * Ends both the refresh and load-more states and stamps the header with the current time,
     * formatted by DateUtils with the pattern given.
     */
    private void onLoad() {
        packageListView.stopRefresh();
        packageListView.stopLoadMore();
        packageListView.setRefreshTime("上次更新时间："
                + DateUtils.formatDate(new Date(System.currentTimeMillis()),
                "yyy-MM-dd HH:mm"));
    }

    /**
     * Left empty; onRefresh turns pull-load off.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Clears first so the handler's add calls build a fresh list; the adapter only sees the
        // change when the response or the offline path calls notifyDataSetChanged.
        servicePackAddList.clear();
        packageListView.setPullLoadEnable(false);
        tryGetServicePackAddList(xzCode, type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps on an empty list do nothing.
        if (servicePackAddList.size() == 0) {
        } else {
            // A null or non-numeric age throws NumberFormatException here, before any eligibility
            // check.
            Age = Integer.parseInt(age);//年龄
            if (!StringUtil.isEmpty("age")) {
                // Each rule ends the tap with a toast: type "1" needs Age at most 6, type "2"
                // needs Age at least 65, type "3" needs sex "2". Example: Age 40 with type "2"
                // fails the second check; Age 70, sex "1", type "3" passes two and fails the
                // third.
                if (Age <= 6) {
                } else {
                    if (type.equals("1")) {
                        Toast.makeText(getActivity(), "无法选择该服务包", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }
                if (Age >= 65) {
                } else {
                    if (type.equals("2")) {
                        Toast.makeText(getActivity(), "无法选择该服务包", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }

                // sex must be non-null here, since equals is called on it.
                if (sex.equals("2")) {
                } else {
                    if (type.equals("3")) {
                        Toast.makeText(getActivity(), "无法选择该服务包", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }
                // List positions run one ahead of list indexes, so position 1 maps to the first
                // pack.
                packageID = servicePackAddList.get(position - 1).getId();
                title = servicePackAddList.get(position - 1).getFwbmc();
                fwbms = servicePackAddList.get(position - 1).getFwblb();
                price = servicePackAddList.get(position - 1).getFwbjg();
                gxhbj = servicePackAddList.get(position - 1).getGxhbj();
                name = servicePackAddList.get(position - 1).getName();
                sfej = servicePackAddList.get(position - 1).getSfej();
                // The dialog reads the fields copied just above.
                showDialog();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // resultCode 1 forwards the returned pack to the host with result 4 and finishes; 2 sets
        // result 5 and finishes; any other code is ignored. For code 1, data must carry extras.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            final String fwbmc = bundle.getString("fwbmc");
            final String fwbms = bundle.getString("fwbms");
            final String fwbjg = bundle.getString("fwbjg");
            final String packageID = bundle.getString("packageID");
            final String gxhbj = bundle.getString("gxhbj");
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChoiceServicePackActivity_.class);
            intent.putExtra("fwbmc", fwbmc);
            intent.putExtra("fwbms", fwbms);
            intent.putExtra("fwbjg", fwbjg);
            intent.putExtra("packageID", packageID);
            intent.putExtra("gxhbj", gxhbj);
            // name comes from this fragment's field, not from the returned bundle.
            intent.putExtra("name", name);
            getActivity().setResult(PACKAGE_CODE - 1, intent);
            Log.d("--onSuccess--", "ServicePackAddFragment");
            getActivity().finish();
        } else if (resultCode == 2) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ServicePackActivity_.class);
            getActivity().setResult(PACKAGE_CODE, intent);
            getActivity().finish();
        }
    }

}
