/*
 * Subclass of ReviewedActivityNew that binds the review screen's widgets to the parent's fields,
 * sends their clicks to onDoctorIndoClicked, and offers an intent builder for launching the
 * screen. onCreate makes this instance's notifier current while the parent's onCreate runs, so
 * that init_ registers this activity on it, and then puts the previous notifier back. Each
 * setContentView overload fires the notifier after the layout is set, which runs onViewChanged.
 * onViewChanged looks up the views, attaches the listeners and calls initView last. The builder
 * launches from a support fragment first, then a platform fragment, then the plain context.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.alveria.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReviewedActivityNew_ extends ReviewedActivityNew
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier. Every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns whichever notifier was current before the swap, so it can be
        // restored once the parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate runs while this notifier is current, so any registration made
        // during it also attaches here.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier has already been restored, but the override below still fires
        // onViewChangedNotifier_, so onViewChanged runs against the views of activity_reviewed.
        setContentView(R.layout.activity_reviewed);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. A view of another type fails with ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that is current at this point, which onCreate has just set
        // to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the parent has set the layout lets the lookups in onViewChanged
        // find the views.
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

    /**
     * Launches go through this context, and startForResult uses startActivityForResult only when
     * the context is an Activity.
     */
    public static ReviewedActivityNew_.IntentBuilder_ intent(Context context) {
        return new ReviewedActivityNew_.IntentBuilder_(context);
    }

    public static ReviewedActivityNew_.IntentBuilder_ intent(Fragment fragment) {
        return new ReviewedActivityNew_.IntentBuilder_(fragment);
    }

    public static ReviewedActivityNew_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ReviewedActivityNew_.IntentBuilder_(fragment);
    }

    /**
     * Runs after each setContentView. An id that is missing from the layout yields null, so a
     * field can be null and the click wiring for an absent view is skipped.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        phonenumET = ((EditText) hasViews.internalFindViewById(R.id.info_dc_phonenum));
        verificationcodeET = ((EditText) hasViews.internalFindViewById(R.id.info_dc_verificationcode));
        nameET = ((EditText) hasViews.internalFindViewById(R.id.info_dc_name));
        sexTV = ((TextView) hasViews.internalFindViewById(R.id.info_sex_tv));
        idCardNumET = ((EditText) hasViews.internalFindViewById(R.id.info_dc_idcardnum));
        description = ((EditText) hasViews.internalFindViewById(R.id.info_description));
        job = ((EditText) hasViews.internalFindViewById(R.id.info_job));
        department = ((EditText) hasViews.internalFindViewById(R.id.info_department));
        tv_role = ((TextView) hasViews.internalFindViewById(R.id.tv_role));
        doctorGroupTV = ((TextView) hasViews.internalFindViewById(R.id.tv_doctorgroupname));
        doctorGroupID = ((TextView) hasViews.internalFindViewById(R.id.tv_doctorgroupid));
        certifiedPhotoTV = ((TextView) hasViews.internalFindViewById(R.id.tv_physician_qualification_certificate));
        handIDCardPhotoTV = ((TextView) hasViews.internalFindViewById(R.id.tv_hand_id_photo));
        identificationPhotoTV = ((TextView) hasViews.internalFindViewById(R.id.tv_identification_photo));
        sexSwitchBtn = ((ToggleButton) hasViews.internalFindViewById(R.id.sex_switch_btn));
        // These rows are needed only for click wiring, so they stay in locals and are not stored
        // in fields.
        View view_rl_doctorgroup = hasViews.internalFindViewById(R.id.rl_doctorgroup);
        View view_rl_certifiedphoto = hasViews.internalFindViewById(R.id.rl_certifiedphoto);
        View view_rl_hand_id_photo = hasViews.internalFindViewById(R.id.rl_hand_id_photo);
        View view_rl_identification_photo = hasViews.internalFindViewById(R.id.rl_identification_photo);
        View view_submit_btn_sure = hasViews.internalFindViewById(R.id.submit_btn_sure);
        View view_rl_role = hasViews.internalFindViewById(R.id.rl_role);
        getVerificationCodeBtn = ((Button) hasViews.internalFindViewById(R.id.info_dc_bt_verificationcode));
        // All seven clickable views pass themselves to the same onDoctorIndoClicked handler, so
        // the view argument is the only thing that tells them apart.
        if (getVerificationCodeBtn!= null) {
            getVerificationCodeBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReviewedActivityNew_.this.onDoctorIndoClicked(view);
                }

            }
            );
        }
        if (view_rl_doctorgroup != null) {
            view_rl_doctorgroup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReviewedActivityNew_.this.onDoctorIndoClicked(view);
                }

            }
            );
        }
        if (view_rl_certifiedphoto != null) {
            view_rl_certifiedphoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReviewedActivityNew_.this.onDoctorIndoClicked(view);
                }

            }
            );
        }
        if (view_rl_hand_id_photo != null) {
            view_rl_hand_id_photo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReviewedActivityNew_.this.onDoctorIndoClicked(view);
                }

            }
            );
        }
        if (view_rl_identification_photo != null) {
            view_rl_identification_photo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReviewedActivityNew_.this.onDoctorIndoClicked(view);
                }

            }
            );
        }
        if (view_submit_btn_sure != null) {
            view_submit_btn_sure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReviewedActivityNew_.this.onDoctorIndoClicked(view);
                }

            }
            );
        }
        if (view_rl_role!= null) {
            view_rl_role.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReviewedActivityNew_.this.onDoctorIndoClicked(view);
                }

            }
            );
        }
        // initView runs after every field above is assigned and every listener is attached.
        initView();
    }

    /**
     * Collects extras and options through ActivityIntentBuilder and launches ReviewedActivityNew_.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReviewedActivityNew_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReviewedActivityNew_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context. The fragment itself is kept so that
            // startForResult can launch through it.
            super(fragment.getActivity(), ReviewedActivityNew_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReviewedActivityNew_.class);
            // Same as the platform-fragment case, but for the support-library Fragment.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence, then the platform fragment, then the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Platform fragments accept an options bundle only from Jelly Bean on, so
                    // lastOptions is dropped on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot receive a result, so the code falls
                    // back to startActivity and requestCode is ignored.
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
            // Returned for chaining after the launch in every branch.
            return new PostActivityStarter(context);
        }

    }

}
