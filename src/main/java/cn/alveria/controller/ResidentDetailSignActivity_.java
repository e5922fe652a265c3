/*
 * Binds the widgets of a resident detail screen and provides a builder that starts it. In
 * onCreate, this instance's notifier is made current while init_ registers the activity as a
 * view-change listener and the parent onCreate runs, and then the previous notifier is restored.
 * Each setContentView overload calls the superclass and then notifies, which runs onViewChanged:
 * it looks up every widget by id, stores it in the parent's fields and calls initView.
 * IntentBuilder_ chooses what starts the activity from the support fragment, framework fragment or
 * context it was built with.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.view.HorizontalListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResidentDetailSignActivity_ extends ResidentDetailSignActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered in init_. It is the current notifier only during the first
     * part of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this one is installed before
        // init_ and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The widget fields are filled only when a setContentView call notifies. That happens
        // here, after super.onCreate has returned.
        setContentView(R.layout.activity_resident_detail_new);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The caller's expected type decides T. A mismatch fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // savedInstanceState is not used here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the superclass call so that the new layout's views can be
        // found. Without it onViewChanged never runs and the widget fields stay null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the current layout, and casting null
        // succeeds, so the field silently stays null. A view of the wrong class throws
        // ClassCastException instead.
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        mRefreshScrollView = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.main_mine_sv));
        hView = ((LinearLayout) hasViews.internalFindViewById(R.id.view_item));
        im_head = ((ImageView) hasViews.internalFindViewById(R.id.iv_head));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_sex = ((TextView) hasViews.internalFindViewById(R.id.tv_sex));
        tv_age = ((TextView) hasViews.internalFindViewById(R.id.tv_age));
        tv_home_tel = ((TextView) hasViews.internalFindViewById(R.id.tv_home_tel));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_linkman = ((TextView) hasViews.internalFindViewById(R.id.tv_linkman));
        tv_linkman_tel = ((TextView) hasViews.internalFindViewById(R.id.tv_linkman_tel));
        l_signed = ((LinearLayout) hasViews.internalFindViewById(R.id.l_signed));
        iv_sign = ((ImageView) hasViews.internalFindViewById(R.id.iv_sign));
        tv_sign = ((TextView) hasViews.internalFindViewById(R.id.tv_sign));
        l_exchange = ((LinearLayout) hasViews.internalFindViewById(R.id.l_exchange));
        iv_exchange = ((ImageView) hasViews.internalFindViewById(R.id.iv_exchange));
        tv_exchange = ((TextView) hasViews.internalFindViewById(R.id.tv_exchange));
        l_phone = ((LinearLayout) hasViews.internalFindViewById(R.id.l_phone));
        iv_phone = ((ImageView) hasViews.internalFindViewById(R.id.iv_phone));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        l_health_tree = ((LinearLayout) hasViews.internalFindViewById(R.id.l_health_tree));
        iv_health_tree = ((ImageView) hasViews.internalFindViewById(R.id.iv_health_tree));
        tv_health_tree = ((TextView) hasViews.internalFindViewById(R.id.tv_health_tree));
        l_pack = ((LinearLayout) hasViews.internalFindViewById(R.id.l_pack));
        iv_pack = ((ImageView) hasViews.internalFindViewById(R.id.iv_pack));
        tv_pack = ((TextView) hasViews.internalFindViewById(R.id.tv_pack));
        l_abnormal = ((LinearLayout) hasViews.internalFindViewById(R.id.l_abnormal));
        image_abnormal = ((ImageView) hasViews.internalFindViewById(R.id.iv_abnormal));
        tv_abnormal = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormal));
        l_health_interview = ((LinearLayout) hasViews.internalFindViewById(R.id.l_health_interview));
        tv_health_interview = ((TextView) hasViews.internalFindViewById(R.id.tv_health_interview));
        iv_health_interview = ((ImageView) hasViews.internalFindViewById(R.id.iv_health_interview));
        l_health_file = ((LinearLayout) hasViews.internalFindViewById(R.id.l_health_file));
        tv_health_file = ((TextView) hasViews.internalFindViewById(R.id.tv_health_file));
        iv_health_file = ((ImageView) hasViews.internalFindViewById(R.id.iv_health_file));
        l_health_monitor = ((LinearLayout) hasViews.internalFindViewById(R.id.l_health_monitor));
        tv_health_monitor = ((TextView) hasViews.internalFindViewById(R.id.tv_health_monitor));
        iv_health_monitor = ((ImageView) hasViews.internalFindViewById(R.id.iv_health_monitor));
        tv_resident_ID = ((TextView) hasViews.internalFindViewById(R.id.tv_resident_ID));

        l_label = ((LinearLayout) hasViews.internalFindViewById(R.id.l_label));
        labelListView = ((HorizontalListView) hasViews.internalFindViewById(R.id.label_listview));
        // All fields are bound before initView runs, so it can use them. It runs again after every
        // later setContentView call.
        initView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used.
         * Both are null when the builder was made from a Context.
         */
        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ResidentDetailSignActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the builder's context.
            super(fragment.getActivity(), ResidentDetailSignActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResidentDetailSignActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The overload that takes an options bundle exists only from Jelly Bean. On
                    // older versions lastOptions is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat performs its own API-level check before it passes
                        // lastOptions on.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter wraps the same context the builder used.
            return new PostActivityStarter(context);
        }

    }

}
