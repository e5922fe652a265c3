/*
 * Shows the signed-in user's profile screen with name, avatar, rating and app version, and sends
 * taps on its rows to other activities, an update check or a logout prompt. onCreate gets the
 * shared services, the photo directory and the photo helper before the views are injected. init
 * then wires the listeners and starts the first profile request, whose handler fills the views
 * when the server answers. Pulling the scroll view sends the same request again. A picked or
 * captured image arrives in takeSuccess, is stored in photoPath and AvatarPhoto, uploaded, and
 * after a successful upload shown from the local file.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.UserInfoData;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.service.UpdateManagerService;
import cn.alveria.service.UserService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.CustomHelper;
import cn.alveria.util.LoadingUtil;
import cn.alveria.util.NetworkUtils;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.alveria.util.StringUtil;
import cn.alveria.view.ActionSheet;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main_mine)
public class MainMineFragment extends TakePhotoFragment implements OnClickListener,TakePhoto.TakeResultListener {
	private static final Logger LOGGER = Logger.getLogger(MainMineFragment.class);
	private UserService mUserService;
	@ViewById(R.id.main_mine_sv)
	protected PullToRefreshScrollView mRefreshScrollView;
	/**
	 * Inner scroll view of the pull-to-refresh wrapper; it stays null until init assigns it after
	 * view injection.
	 */
	protected ScrollView mScrollView;
	private ImageLoaderService mImageLoaderService;
	@ViewById(R.id.iv_head)
	protected ImageView iv_head;
	@ViewById(R.id.rl_mywork)
	protected RelativeLayout MyWork;
	@ViewById(R.id.rl_mydoctorgroup)
	protected RelativeLayout DoctorGroup;
	@ViewById(R.id.rl_bqzp)
	protected RelativeLayout rl_bqzp;
	@ViewById(R.id.rl_changepwd)
	protected RelativeLayout ChangePWD;
	@ViewById(R.id.exit_layout)
	protected LinearLayout exit_layout;
	@ViewById(R.id.tv_name)
	protected TextView tv_name;
	@ViewById(R.id.ratingbar)
	protected RatingBar ratingBar;
	/**
	 * Photo-choice dialog built by showDialog; its button listeners close it through this field,
	 * so each new call replaces the one they close.
	 */
	private Dialog dialog;
	private Button btCamera, btGallery, btcannel;

	/**
	 * Compressed path of the last image handled by showImg; empty until one arrives, and read
	 * again after a successful upload to show the new avatar.
	 */
	private String photoPath = "";
	// 头像路径
	private File AvatarPhoto = null;

	/**
	 * Photo folder under external storage, set in onCreate and created, if missing, each time
	 * getOnActionSheetClicked runs.
	 */
	private File PHOTO_DIR;

	@ViewById(R.id.tv_version_value)
    protected TextView tv_version_value;
	@ViewById(R.id.rl_version)
    protected RelativeLayout rl_version;
	@ViewById(R.id.rl_doctor_comment)
    protected RelativeLayout rl_doctor_comment;
	private UpdateManagerService mUpdateManagerService;
	private CustomHelper customHelper;

	/**
	 * Sheet shown by showGetPhotoDialog; the sheet listener dismisses it after every button, so a
	 * sheet must have been shown before a button is handled.
	 */
	private Dialog mActionSheet;

	/**
	 * Target of onActionSheetClicked, stored by init through setOnSheetClicked; it is null before
	 * init runs.
	 */
	private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Services are taken from the application object here, before init runs, because init and
		// the response handlers use them.
		mUserService = ActivityUtil.getApplication(getActivity()).getUserSevice(getActivity());
		mImageLoaderService = ActivityUtil.getApplication(getActivity()).getImageLoaderManager();
		mUpdateManagerService=new UpdateManagerService(getActivity());
		// PHOTO_DIR must be set here, before init calls getOnActionSheetClicked, which checks and
		// creates the folder.
		PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/jkDoctor");
		// Shared photo configuration passed to every customHelper.onClick call in this class.
		customHelper = CustomHelper.of(1,600,780,true,true,true);
	}

	@AfterViews
	protected void init() {
		LOGGER.method("init").debug("runned");
		exit_layout.setOnClickListener(this);
		DoctorGroup.setOnClickListener(this);
		MyWork.setOnClickListener(this);
		ChangePWD.setOnClickListener(this);
		rl_version.setOnClickListener(this);
		// The injected view is the pull-to-refresh container, so the ScrollView itself is fetched
		// from it.
		mScrollView = mRefreshScrollView.getRefreshableView();
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The request is asynchronous, so the refresh indicator closes right after the
				// request starts, not when the data arrives.
				tryGetMyInfo();
				mRefreshScrollView.onRefreshComplete();
			}
		});
		// 获取版本号
		String version=getAppVersionName(getActivity());
		// An empty result from getAppVersionName shows just "v".
		tv_version_value.setText("v"+version);
		tryGetMyInfo();
		// Building the listener also creates PHOTO_DIR if missing; the listener is stored for
		// onActionSheetClicked.
		setOnSheetClicked(getOnActionSheetClicked());
		// The avatar gets its own listener that opens the profile editor; it is not registered
		// with this fragment's onClick.
		iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(getActivity(), EditInfoActivity_.class);
				startActivity(intent);
				
			}
		});
		rl_doctor_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyEvaluationActivity_.class);
                startActivity(intent);
            }
        });

		rl_bqzp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("sfimg","1");
				intent.putExtra("contractStatus","1");
				intent.setClass(getActivity(), SearchResidentActivity_.class);
				startActivity(intent);
			}
		});
	}

    private void showGetPhotoDialog() {
    	mActionSheet = ActionSheet.showSheet(getActivity(),R.layout.actionsheet_sign_resident_photo, getOnActionSheetClicked(),null);
    }

	/**
	 * Forwards the button's view id to the listener stored by setOnSheetClicked.
	 */
	public void onActionSheetClicked(View v) {
		mOnActionSheetSelected.onClick(v.getId());
	}

	public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
		this.mOnActionSheetSelected = onActionSheetSelected;
	}

	private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		Log.d("--onClick--",  "0");
		return new ActionSheet.OnActionSheetSelected() {
			@Override
			public void onClick(int whichButton) {

				Log.d("--onClick--",  "1");

				// Both photo buttons pass their id and the TakePhoto instance to customHelper; any
				// other id does nothing, but the sheet is still dismissed below.
				switch (whichButton) {

					case R.id.actionsheet_sr_photo_photo: {
						Log.d("--onClick--",  "3");
						customHelper.onClick(whichButton, getTakePhoto());
						break;
					}
					case R.id.actionsheet_sr_photo_local: {
						Log.d("--onClick--",  "2");
						customHelper.onClick(whichButton, getTakePhoto());
						break;
					}
					default:
						break;
				}
				mActionSheet.dismiss();
			}
		};
	}

	/**
	 * Builds a full-width dialog from photo_choose_dialog; the window attributes are applied
	 * before show, and the buttons are found afterwards in the inflated view.
	 */
	private void showDialog() {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.photo_choose_dialog, null);
				dialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
				dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = 0;
				// The y offset is set to the display height, while width matches the parent and
				// height wraps the content.
				wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
				wl.width = WindowManager.LayoutParams.MATCH_PARENT;
				wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

				dialog.onWindowAttributesChanged(wl);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				btCamera = (Button) view.findViewById(R.id.bt_changehead_camera);
				btGallery = (Button) view.findViewById(R.id.bt_changehead_gallery);
				btcannel = (Button) view.findViewById(R.id.bt_changehead_cannel);


				btCamera.setText("拍照");
				btCamera.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The result comes back through takeSuccess, takeFail or takeCancel, the
						// TakePhoto result callbacks this fragment overrides.
						customHelper.onClick(view, getTakePhoto());
						dialog.dismiss();

					}
				});

				btGallery.setText("从手机相册选择");
				btGallery.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						customHelper.onClick(view, getTakePhoto());
						dialog.dismiss();
					}
				});

				btcannel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				return ;
		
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
	public void onClick(View v) {
		// Handles only views that init registered with this fragment; each branch opens one
		// screen, starts an update check or asks before logging out.
		switch (v.getId()) {
		case R.id.iv_head:
			showDialog();
			break;
		case R.id.rl_mydoctorgroup:
			 Intent intentGroup = new Intent();
			 intentGroup.setClass(getContext(), MyDoctorGroupActivity_.class);
			 startActivity(intentGroup);
			break;	
		case R.id.rl_mywork:
			 Intent intentWork = new Intent();
			 intentWork.setClass(getContext(), MyWorkActivity_.class);
			 startActivity(intentWork);			
			break;
		case R.id.rl_changepwd:
			 Intent intent1 = new Intent();
			 intent1.setClass(getContext(), ChangePwdActivity_.class);
			 startActivity(intent1);			
			break;
		case R.id.rl_version:
			// The update check runs only when isConnectWithTip returns true.
			if (NetworkUtils.isConnectWithTip(getActivity(), "网络异常，请检查")) {
				mUpdateManagerService.checkUpdate_Passive();// 被动升级
			}
			break;
		case R.id.exit_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("注销");
			builder.setMessage("您确定要注销当前用户吗？");
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("注销", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is closed before ActivityUtil.logout takes over.
					dialog.dismiss();
					ActivityUtil.logout(getActivity());
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();

			break;
		}
	}

	/**
	 * Shows the loading indicator and sends the stored token. The handler from getResponseHandler
	 * closes the indicator on success, failure or parse error. When isConnectWithTip returns
	 * false, nothing is sent and the indicator is never shown.
	 */
	private void tryGetMyInfo() {
		if (NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，无法获取数据")) {
			LoadingUtil.show(getActivity());
			String userToken = PreferenceUtils.getPreferToken(getActivity());
			mUserService.tryGetMyInfo(userToken, getResponseHandler());
		}
	}


	private ResponseHandler getResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				Log.d("--onSuccess--",data.toString());
				try {
					// The payload is parsed from its string form; any parse error falls to the
					// catch, which still closes the indicator.
					UserInfoData userInfoData = JSONObject.parseObject(data.toString(),UserInfoData.class);
					String uname = userInfoData.getUserName();
					// A null photo leaves avatar null, so the default icon is shown while the
					// name and rating are still set.
					String avatar = userInfoData.getPhoto() == null ? null : userInfoData.getPhoto().toString();// 用户头像
					String score = userInfoData.getScore();

					tv_name.setText(uname);
					mImageLoaderService.displayImage(avatar, iv_head, mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.doctor_icon), null);
					// Score trace: "3.5" gives 3.5, "7" is capped at 5, and an empty or null score
					// leaves 0. A non-numeric score throws here after the name and avatar are
					// already set.
					Float num_score = (float) 0.0;
					if (!StringUtil.isEmpty(score)) {
						num_score = Float.parseFloat(score);
					}
					if (num_score >= 5) {
						ratingBar.setRating((float) 5.0);
					} else {
						ratingBar.setRating(num_score);
					}
					LoadingUtil.dismiss();
				} catch (Exception ex) {
					LoadingUtil.dismiss();
					ex.printStackTrace();
				}
			}
			@Override 
			public void onRequestFailed(Object data) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed",data);
				LoadingUtil.dismiss();
					// The server message is shown only when one is given; the indicator is closed
					// either way.
					if (data != null) {
						PromptUtil.show(getActivity(), data.toString());
					}
			}
		};
	}

	/**
	 * 获取版本号
	 */
	public static String getAppVersionName(Context context) {
		// Returns an empty string when the version name is null or empty, or when the package
		// lookup throws.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			long l = pi.versionCode;

			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * Uploads AvatarPhoto with the stored token; showImg calls this only after setting
	 * AvatarPhoto.
	 */
	private void UpLoadAvatar() {
		if (NetworkUtils.isConnectWithTip(getActivity(), "您未连接网络，无法获取数据")) {
			LoadingUtil.show(getActivity());
			String userToken = PreferenceUtils.getPreferToken(getActivity());
			mUserService.tryUpLoadAvatar(userToken, AvatarPhoto, getUpLoadAvatarResponseHandler());
		}
	}

	private ResponseHandler getUpLoadAvatarResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {

				Log.d("--onSuccess--",data.toString());
				LoadingUtil.dismiss();
				// Shows the local compressed file at photoPath rather than anything from the
				// response, with the default icon as fallback.
				mImageLoaderService.displayImage(photoPath, iv_head, mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.doctor_icon), null);
			}
			@Override
			public void onRequestFailed(Object data) {
				LOGGER.method("getResponseHandler").debug("onRequstFailed",data);
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(getActivity(), data.toString());
				}
			}
		};
	}
	@Override
	public void takeSuccess(TResult result){
		// The base class is called first, then the first returned image is uploaded through
		// showImg.
		super.takeSuccess(result);
		showImg(result.getImages());
	}

	@Override
	public void takeFail(TResult result, String msg){
		super.takeFail(result,msg);
	}

	@Override
	public void takeCancel(){
		super.takeCancel();
	}

	/**
	 * An empty list changes nothing. Otherwise only the first image's compressed path is stored
	 * and uploaded, and any further images are ignored.
	 */
	public void showImg(ArrayList<TImage> images) {
		if (images.size()>0) {
		photoPath = images.get(0).getCompressPath();
		AvatarPhoto = new File(photoPath);
			UpLoadAvatar();
		}
	}
}
