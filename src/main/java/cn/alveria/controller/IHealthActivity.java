/*
 * Main frame activity: it puts the home fragment into the content frame, publishes itself in
 * static fields, starts an update check and forwards the JPush registration id. Static flags
 * report whether the activity is in the foreground and whether a second back press will leave. The
 * back key first pops the fragment back stack, then returns to the home fragment, and finally
 * needs two presses on home to move the task to the background.
 */
package cn.alveria.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.alveria.R;
import cn.alveria.db.GPSMainDB;
import cn.alveria.service.UpdateManagerService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.view.ActionSheet;
import cn.jpush.android.api.JPushInterface;

/**
 * 主框架
 *
 */
public class IHealthActivity extends BaseActivity {
  private UpdateManagerService mUpdateManagerService;
  private ActionSheet.OnActionSheetSelected   mOnActionSheetSelected;
  /**
   * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
   */
  public static IHealthActivity INSTANCE;
  /**
   * Armed by the first back press on the home page, or when back switches to home; the next back
   * press on home moves the task to the background.
   */
  public static boolean mCanQuitFlg;
  /**
   * True only between onResume and onPause.
   */
  public static boolean isVisible = false;
  public static GPSMainDB mGpsMainDB;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();

    INSTANCE=this;
    // 初始化变量
    mCanQuitFlg = false;
    // 初始化服务类
    mGpsMainDB = ActivityUtil.getApplication(this)
        .getGPSMainDB();
    // 初始化版本更新服务
    mUpdateManagerService = new UpdateManagerService(this);
    mUpdateManagerService.checkUpdate_Active();

    pushJPushID();
  }

  @Override
  protected void onResume() {
    super.onResume();
    isVisible = true;
  }

  public Context getContext()
  {
    return this;
  }

  @Override
  protected void onPause() {
    super.onPause();
    isVisible =false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // 销毁更新服务
    mUpdateManagerService = null;
    INSTANCE=null;
  }

  private void pushJPushID(){
    String RegistrationID=JPushInterface.getRegistrationID(ActivityUtil.getApplication(this));
    // The id is broadcast only when it is non-empty and the stored preference says it has not been
    // posted yet. JPush is initialised in every case.
    if (!PreferenceUtils.getPreferPostJPushID(this)&&!"".equals(RegistrationID)) {
      Intent intent = new Intent();
      intent.putExtra(JPushInterface.EXTRA_REGISTRATION_ID,RegistrationID);
      intent.setAction(JPushInterface.ACTION_REGISTRATION_ID);
      Log.d("--registrationID--", RegistrationID);
      sendBroadcast(intent);
    }
    JPushInterface.init(ActivityUtil.getApplication(this));
  }

  @Override
  public void setContentView() {
    super.setContentView();

    // The home fragment is created only when there is no content fragment yet. An already-added
    // fragment is shown; otherwise it is added to content_frame.
    if (mContent == null) {
      mMainHomeFragment = new MainHomeNewFragment_();
      mContent = mMainHomeFragment;
    }

    if (mContent.isAdded()) {
      getSupportFragmentManager().beginTransaction().show(mContent).commit();
    } else {
      getSupportFragmentManager().beginTransaction()
              .add(R.id.content_frame, mContent).commit();
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if(getSupportFragmentManager().getBackStackEntryCount() > 0){
      // 执行返回
      getSupportFragmentManager().popBackStackImmediate();

      // After the pop, the current fragment is taken from the manager's fragment list at the index
      // equal to the remaining back-stack count; for example, with one entry left it is the
      // fragment at index 1.
      mContent = getSupportFragmentManager().getFragments()
              .get(getSupportFragmentManager().getBackStackEntryCount());

    }else if (mContent != mMainHomeFragment) {// 最高层不是首页则切换到首页
      // Switching to home also arms the quit flag, so the next back press on home moves the task
      // to the background.
      setTabFragmentSelection(273);// 返回首页
        mCanQuitFlg = true;
        Toast.makeText(IHealthActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
                .show();
      } else if (!mCanQuitFlg) {
      mCanQuitFlg = true;
      Toast.makeText(IHealthActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
          .show();
    } else {
    // The flag is reset so that, after returning, leaving again takes two presses.
    mCanQuitFlg = false;
    moveTaskToBack(false);
      }
    }

    // Returns true for every key code, not only back.
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return true;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The switch is on resultCode; result 1004 refreshes the alarm page only when it is the
    // current content.
    switch (resultCode) {
      case 1004:// 通用反馈
        if (mContent instanceof MainAlarmFragment) {
          // 设置
          ((MainAlarmFragment) mContent).onRefresh();
        }
        break;
    }

  }

  public void onActionSheetClicked(View v){
    // setOnSheetClicked must be called before any action-sheet click reaches this method.
    mOnActionSheetSelected.onClick(v.getId());
  }

  public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onSelected){
    mOnActionSheetSelected=onSelected;
  }
}
