/*
 * Subclass of ResidentDetailActivityNew that binds its view fields to the activity_resident_detail
 * layout and offers intent builders for starting it. During onCreate it swaps in its own
 * OnViewChangedNotifier, registers itself and runs the parent's onCreate, then restores the
 * previous notifier and sets the layout. Every setContentView overload notifies that notifier,
 * which calls onViewChanged to look up each view by id into the parent's fields and then run
 * initView. IntentBuilder_ starts this activity from a Context, a framework Fragment or a support
 * Fragment, and returns the result to whichever of these started it.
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

public final class ResidentDetailActivityNew_ extends ResidentDetailActivityNew implements HasViews, OnViewChangedListener {


    /**
     * Per-instance notifier; listeners registered while it is the current global notifier are
     * attached to this activity only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, and that one is put back
        // after super.onCreate. Registrations made during this create therefore land on this
        // activity's notifier without affecting other instances.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registers this activity before the parent's onCreate runs, so a setContentView call
        // inside it would already bind the fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call: the override notifies the notifier, which runs
        // onViewChanged and so initView.
        setContentView(R.layout.activity_resident_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; it returns null when the id is not in the current content, and a view of
        // the wrong type fails only at the caller's cast.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the content is set, so each content change rebinds every
     * field and runs initView again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ResidentDetailActivityNew_.IntentBuilder_ intent(Context context) {
        return new ResidentDetailActivityNew_.IntentBuilder_(context);
    }

    public static ResidentDetailActivityNew_.IntentBuilder_ intent(Fragment fragment) {
        return new ResidentDetailActivityNew_.IntentBuilder_(fragment);
    }

    public static ResidentDetailActivityNew_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ResidentDetailActivityNew_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is set by id lookup; an id missing from the layout leaves that field null.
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
        l_xy = ((LinearLayout) hasViews.internalFindViewById(R.id.l_xy));
        l_tjorder = ((LinearLayout) hasViews.internalFindViewById(R.id.l_tjorder));
        l_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.l_bottom));
        l_jkpg = ((LinearLayout) hasViews.internalFindViewById(R.id.l_jkpg));
        l_label = ((LinearLayout) hasViews.internalFindViewById(R.id.l_label));
        labelListView = ((HorizontalListView) hasViews.internalFindViewById(R.id.label_listview));
        l_iv_exchange = ((LinearLayout) hasViews.internalFindViewById(R.id.l_iv_exchange));
        l_iv_abnormal = ((LinearLayout) hasViews.internalFindViewById(R.id.l_iv_abnormal));
        // Runs only after every field above has been assigned, and again after each later
        // setContentView.
        initView();
    }

    /**
     * Holds the starting fragment, if any, so that startForResult can deliver the result to that
     * fragment rather than to its activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ResidentDetailActivityNew_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ResidentDetailActivityNew_.class);
        }

        /**
         * The context comes from the fragment's host activity, so the fragment must be attached
         * when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ResidentDetailActivityNew_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ResidentDetailActivityNew_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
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
            // The starter wraps the same context, so calls chained after the start act on the
            // context that launched it.
            return new PostActivityStarter(context);
        }
    }

}
