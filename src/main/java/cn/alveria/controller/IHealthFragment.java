/*
 * Base class for pages hosted in IHealthActivity. It keeps the host from onAttach and forwards
 * title, toolbar, badge, bottom-bar and tab calls to it.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.alveria.util.ResourceUtil;

/**
 * 主框架分页父类
 *
 */
public abstract class IHealthFragment extends Fragment
{

  // 主Activity对象
  private IHealthActivity mActivity;

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);

    // 获取主界面实例
    mActivity = ((IHealthActivity) activity);
  }

  public void setTitle(String title)
  {
    mActivity.setTitle(title);
  }

  public void setTitle(int titleId)
  {

    setTitle(ResourceUtil.getResourcesString(getActivity(), titleId));
  }

  public void showBackButton()
  {
    mActivity.showBackButton();
  }

  public void showMsgButton()
  {
    mActivity.showMsgButton();
  }

  public void hideTool()
  {
    mActivity.hideTool();
  }

  public void showTool()
  {
    mActivity.showTool();
  }

  public void hideMenuButton() {
    mActivity.hideMenuButton();
  }

  public void showMenuSearch() {
    mActivity.showMenuSearch();
  }

  public void setBadge(String badgeTxt) {
    mActivity.setBadge(badgeTxt);
  }

  public void hideBadge() {
    mActivity.hideBadge();
  }

  public void setBottomBarFocus(int whichScreen){
    mActivity.setBottomBarFocus(whichScreen);
  }

  public void setTabFragmentSelection(int whichFragment) {
    // Unlike the other forwards, this one checks the live host, so calling it while detached does
    // nothing.
    if (getActivity() != null && getActivity() instanceof IHealthActivity) {
      IHealthActivity activity = (IHealthActivity) getActivity();
      activity.setTabFragmentSelection(whichFragment);
    }
  }

}
