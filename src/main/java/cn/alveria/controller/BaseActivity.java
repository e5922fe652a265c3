/*
 * Abstract base activity for the main screen: it holds the toolbar, the bottom tab bar, the alarm
 * badge and four tab fragments shown in R.id.content_frame. Subclasses must call setContentView()
 * first; it inflates activity_main and binds the view fields, and the view methods dereference
 * those fields. setTabFragmentSelection hides each created tab fragment, creates or shows the
 * chosen one, sets the title and icon highlight through setBottomBarFocus, and records it in
 * mContent. mContent is saved and restored with the instance state, and onTitleBackClicked resets
 * it from the fragment manager.
 */
package cn.alveria.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.util.StringUtil;
import cn.alveria.view.BadgeView;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created in initView and attached to the alarm icon's container, so it is null until
     * setContentView() has run; badgeAddCount, setBadge and hideBadge need it, while
     * setTabFragmentSelection checks for null.
     */
    private BadgeView badge = null;

    // 首页
    public static final int FRAGMENT_INDEX = 0x111;
    // 预警
    public static final int FRAGMENT_ALARM = 0x112;
    // 我的
    public static final int FRAGMENT_MINE = 0x113;
    // 签约居民
    public static final int FRAGMENT_SIGN = 0x114;

    public static final int FROM_BOTTOMFRAGMENT = 0x101;
    public static final int FROM_OTHERRAGMENT = 0x102;

    /**
     * Fragment currently on screen; it is written to and read from the saved state under the key
     * "mContent".
     */
    public Fragment mContent;
    /**
     * Each tab fragment stays null until its tab is first selected; setTabFragmentSelection treats
     * null as not yet added to the manager.
     */
    public Fragment mMainHomeFragment = null;
    public Fragment mMainSignFragment = null;
    public Fragment mMainAlarmFragment = null;
    public Fragment mMainMineFragment = null;

    /**
     * 顶部
     */
    private Toolbar title_bar;
    private RelativeLayout titleBack;
    private RelativeLayout titleMsg;
    private TextView titleTV;

    /**
     * 下部
     */
    private LinearLayout bottom_layout;
    private ImageView mainindex_image;
    private ImageView mainsign_image;

    private ImageView mainalarm_image;
    private ImageView mainmine_image;
    private LinearLayout l_mainalarm_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored through the fragment manager under the same key that onRestoreInstanceState reads
        // back, so both keys must stay equal.
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        // When nothing was restored, a new home fragment becomes the current content and is also
        // kept as the home tab fragment.
        if (mContent == null) {
            mMainHomeFragment = new MainHomeNewFragment_();
            mContent = mMainHomeFragment;
        }
        // 显示fragment
        if (mContent.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(mContent).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mContent).commit();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Order matters: the layout must be inflated before initView looks up views, and initView must
     * run before initActionBar, which uses title_bar.
     */
    public void setContentView() {
        setContentView(R.layout.activity_main);
        initView();
        initActionBar();
    }

    /**
     * Overloads Activity.setTitle for String arguments and writes into the custom titleTV, since
     * initActionBar turns off the action bar's own title.
     */
    public void setTitle(String title) {
        titleTV.setText(title); //设置标题
    }

    /**
     * Adds count to the number the badge currently shows and redisplays it: text "3" with count 2
     * gives "5"; empty text with count 2 gives "2". Text that is not an integer makes
     * Integer.valueOf throw NumberFormatException, and a negative count lowers the number.
     */
    public void badgeAddCount(int count) {
        String scount = badge.getText().toString();
        if (!StringUtil.isEmpty(scount)) {
            int icount = Integer.valueOf(scount);
            icount = icount + count;
            scount = String.valueOf(icount);
            setBadge(scount);
        } else {
            scount = "" + count;
            setBadge(scount);
        }
    }

    /**
     * Sets the text at size 10 and makes the badge visible, which badgeAddCount relies on for each
     * update.
     */
    public void setBadge(String scount) {
        badge.setText(scount);
        badge.setTextSize(10);
        badge.show(); //开启动画显示
    }

    public void hideBadge() {
        badge.hide();
    }

    /**
     * 显示返回键
     */
    public void showBackButton(){
        titleBack.setVisibility(View.VISIBLE);
    }

    /**
     * 显示消息按钮
     */
    public void showMsgButton(){
        titleMsg.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏工具栏
     */
    public void hideTool() {
        title_bar.setVisibility(View.GONE);
    }

    /**
     * 显示工具栏
     */
    public void showTool() {
        title_bar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏返回键和消息按钮
     */
    public void hideMenuButton(){
        titleBack.setVisibility(View.GONE);
        titleMsg.setVisibility(View.GONE);
    }

    /**
     * 显示返回键，隐藏消息按钮
     */
    public void showMenuSearch(){
        titleBack.setVisibility(View.VISIBLE);
        titleMsg.setVisibility(View.GONE);
    }

    /**
     * 返回按钮点击事件
     *
     * @param view
     */
    public void onTitleBackClicked(View view) {
        getSupportFragmentManager().popBackStackImmediate();
        // popBackStackImmediate pops at once, so the count read here no longer includes the popped
        // entry; with two entries the fragment at position 1 of the manager's list becomes
        // mContent.
        mContent = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * 主标题点击事件
     *
     * @param view
     */
    public void onTitleClicked(View view) {

    }

    /**
     * 消息按钮点击事件
     *
     * @param view
     */
    public void onTitleMainMsgClicked(View view) {
    }

    /**
     * Puts all four icons in the unchecked state so setBottomBarFocus can then mark a single one.
     */
    public void resetBottomBar() {
        mainindex_image.setImageResource(R.drawable.bottom_index_icon_unchecked);
        mainsign_image.setImageResource(R.drawable.bottom_sign_icon_unchecked);
        mainalarm_image.setImageResource(R.drawable.bottom_alarm_icon_unchecked);
        mainmine_image.setImageResource(R.drawable.bottom_mine_icon_unchecked);
    }

    /**
     * Also makes the bottom bar visible; a flag matching none of the four constants leaves every
     * icon unchecked.
     */
    public void setBottomBarFocus(int fragmentFlg) {
        //显示底部菜单
        showBottomBarLayout();

        resetBottomBar();
        switch (fragmentFlg) {
            case FRAGMENT_INDEX:
                mainindex_image.setImageResource(R.drawable.bottom_index_icon_checked);
                break;
            case FRAGMENT_ALARM:
                mainalarm_image.setImageResource(R.drawable.bottom_alarm_icon_checked);
                break;
            case FRAGMENT_MINE:
                mainmine_image.setImageResource(R.drawable.bottom_mine_icon_checked);
                break;
            case FRAGMENT_SIGN:
                mainsign_image.setImageResource(R.drawable.bottom_sign_icon_checked);
                break;
        }
    }

    /**
     * 底部菜单-主页
     *
     * @param view
     */
    public void onBottomIndexClicked(View view) {
        setTabFragmentSelection(FRAGMENT_INDEX);
    }

    /**
     * 底部菜单-签约居民
     *
     * @param view
     */
    public void onBottomSignClicked(View view) {
        setTabFragmentSelection(FRAGMENT_SIGN);
    }

    /**
     * 底部菜单-预警
     *
     * @param view
     */
    public void onBottomAlarmClicked(View view) {
        setTabFragmentSelection(FRAGMENT_ALARM);
    }

    /**
     * 底部菜单-我的
     *
     * @param view
     */
    public void onBottomMineClicked(View view) {
        setTabFragmentSelection(FRAGMENT_MINE);
    }

    /***
     * 显示底部菜单
     */
    public void showBottomBarLayout() {
        bottom_layout.setVisibility(View.VISIBLE);
    }

    /***
     * 隐藏底部菜单
     */
    public void hideBottomBarLayout() {
        bottom_layout.setVisibility(View.GONE);
    }

    /**
     * Hides each tab fragment created so far, each in its own transaction, then adds or shows the
     * requested one. With a value matching no case, everything is hidden while the title, the
     * icons and mContent stay as they were.
     */
    public void setTabFragmentSelection(int whichFragment) {
        if (mMainHomeFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mMainHomeFragment).commit();
        }
        if (mMainSignFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mMainSignFragment).commit();
        }
        if (mMainAlarmFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mMainAlarmFragment).commit();
        }
        if (mMainMineFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mMainMineFragment).commit();
        }

        switch (whichFragment) {
            case FRAGMENT_INDEX:
                setTitle("首页");
                setBottomBarFocus(FRAGMENT_INDEX);

                // The fragment is created and added on its first selection only; later selections
                // show the same instance, so its state survives tab switches.
                if (mMainHomeFragment == null) {
                    mMainHomeFragment = new MainHomeNewFragment_();
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mMainHomeFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mMainHomeFragment).commit();
                }
                mContent = mMainHomeFragment;
                break;
            case FRAGMENT_SIGN:
                setTitle("签约居民");
                setBottomBarFocus(FRAGMENT_SIGN);

                if (mMainSignFragment == null) {
                    mMainSignFragment = new MainSignFragment_();
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mMainSignFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mMainSignFragment).commit();
                }
                mContent = mMainSignFragment;
                break;
            case FRAGMENT_ALARM:
                setTitle("异常告警");
                setBottomBarFocus(FRAGMENT_ALARM);

                if (mMainAlarmFragment == null) {
                    mMainAlarmFragment = new MainAlarmFragment_();
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mMainAlarmFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mMainAlarmFragment).commit();
                }
                mContent = mMainAlarmFragment;
                // Opening the alarm tab hides the badge; the null check covers a call made before
                // initView has created it.
                if (badge != null) {
                    badge.hide(); //隐藏
                }
                break;
            case FRAGMENT_MINE:
                // The mine tab shows an empty title.
                setTitle("");
                setBottomBarFocus(FRAGMENT_MINE);

                if (mMainMineFragment == null) {
                    mMainMineFragment = new MainMineFragment_();
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mMainMineFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mMainMineFragment).commit();
                }
                mContent = mMainMineFragment;
                break;
        }
    }

    /**
     * Installs the toolbar as the support action bar and disables its built-in title, so
     * setTitle(String) controls the text shown through titleTV.
     */
    private void initActionBar() {
        setSupportActionBar(title_bar); //将自定义控件放至ActionBar位置 ，隐藏标题
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Binds the view fields from activity_main; the remaining methods assume these lookups found
     * their views.
     */
    private void initView() {
        title_bar = (Toolbar) findViewById(R.id.id_toolbar);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        mainindex_image = (ImageView) findViewById(R.id.main_index_image);
        mainsign_image = (ImageView) findViewById(R.id.main_sign_image);

        mainalarm_image = (ImageView) findViewById(R.id.main_alarm_image);
        mainmine_image = (ImageView) findViewById(R.id.main_mine__image);
        titleTV = (TextView) findViewById(R.id.title_tv); //根据布局文件自动生成的resid
        titleBack = (RelativeLayout) findViewById(R.id.title_bar_back); //根据布局文件自动生成的resid
        titleMsg = (RelativeLayout) findViewById(R.id.title_bar_msg); //根据布局文件自动生成的resid

        l_mainalarm_image = (LinearLayout) findViewById(R.id.l_main_alarm_image);
        // Built with the application context and anchored to the alarm icon's layout; it starts
        // hidden and appears only after setBadge or badgeAddCount.
        badge = new BadgeView(getApplicationContext(), l_mainalarm_image);
        badge.setPadding(10, 0, 10, 0);
        badge.setBadgeMargin(42, -1);
        badge.setBadgePosition(2);
        badge.hide(); //隐藏
    }
}
