/*
 * Runs a doctor review sign-up screen: the user requests a verification code for a phone number,
 * fills in name, sex, ID number, profile, title and department, picks a doctor group and a role in
 * other screens, and attaches three photos from the camera or gallery before the form is validated
 * and sent through UserService. The phone number and the code returned by the server are kept in
 * fields, and validation compares the typed values against them. mChoiceFlg is set before the
 * photo action sheet opens and decides which of the three photo slots the next image fills.
 * Gallery results and camera results below M arrive through the TakePhoto helper in takeSuccess.
 * Camera results on M and above arrive in onActivityResult. A Timer counts the resend button down
 * and posts each tick to a main-thread Handler.
 */
package cn.alveria.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.alveria.R;
import cn.alveria.dao.ResponseHandler;
import cn.alveria.log.Logger;
import cn.alveria.model.VerificationCodeData;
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
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reviewed)
public class ReviewedActivityNew extends TakePhotoActivity implements TakePhoto.TakeResultListener {

	private static final Logger LOGGER = Logger.getLogger(ReviewedActivityNew.class);

	private Uri imageUri = null;
	/**
	 * Used both as the camera activity request code and as the permission request code, so
	 * onRequestPermissionsResult and onActivityResult each test for it.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 3;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final String UPLOADDOCTORINFO = "3";
	private static final String UPDATADOCTORINFO = "4";
	private UserService mUserService;
	/**
	 * Created on demand when a photo listener is built in getOnActionSheetClicked.
	 */
	private File PHOTO_DIR;
	private Dialog mActionSheet;
	private ActionSheet.OnActionSheetSelected mOnActionSheetSelected;
	private String mPhoneNum = "";
	private String mCheckCode = "";
	private String mUserName = "";
	/**
	 * Default "1" matches the unchecked toggle, shown as 男; the toggle listener switches it to "2"
	 * when checked.
	 */
	private String mUserSex = "1";
	private String mUserIDCard = "";
	private String mDoctorGroupID = "";
	private String mDescription = "";
	private String mJob = "";
	private String mDepartment = "";
	private String role = "";
	private File mZGZPhotoImg = null;
	private File mSCZJZPhotoImg = null;
	private File mZJZPhotoImg = null;
	/**
	 * Taken from the "uploadType" intent extra, null when that extra is absent, and passed
	 * unchanged to the upload call.
	 */
	private String mUploadType = "";
	/**
	 * Photo slot selector: 1 is the certificate photo, 2 the hand-held ID photo, 3 the
	 * identification photo; any other value makes an arriving image fill no slot.
	 */
	private int mChoiceFlg = 0;
	/**
	 * Seconds left on the resend countdown, reset to 45 on each successful code request and
	 * decremented by the timer task.
	 */
	private int interval = 45;
	/**
	 * Shared by every countdown; each TimerTask cancels itself when done, so the timer can be
	 * reused for the next request.
	 */
	private Timer mTimer;
	private String doctorGroupName = "";
	private String photoPath = "";

	@ViewById(R.id.info_dc_phonenum)
	protected EditText phonenumET;
	@ViewById(R.id.info_dc_idcardnum)
	protected EditText idCardNumET;
	@ViewById(R.id.info_dc_verificationcode)
	protected EditText verificationcodeET;
	@ViewById(R.id.info_dc_name)
	protected EditText nameET;
	@ViewById(R.id.info_dc_bt_verificationcode)
	protected Button getVerificationCodeBtn;
	@ViewById(R.id.tv_doctorgroupname)
	protected TextView doctorGroupTV;
	@ViewById(R.id.tv_physician_qualification_certificate)
	protected TextView certifiedPhotoTV;
	@ViewById(R.id.tv_hand_id_photo)
	protected TextView handIDCardPhotoTV;
	@ViewById(R.id.tv_identification_photo)
	protected TextView identificationPhotoTV;
	@ViewById(R.id.sex_switch_btn)
	protected ToggleButton sexSwitchBtn;
	@ViewById(R.id.info_sex_tv)
	protected TextView sexTV;
	@ViewById(R.id.tv_doctorgroupid)
	protected TextView doctorGroupID;
	@ViewById(R.id.tv_role)
	protected TextView tv_role;
	@ViewById(R.id.info_description)
	protected EditText description;
	@ViewById(R.id.info_job)
	protected EditText job;
	@ViewById(R.id.info_department)
	protected EditText department;

	/**
	 * Built in initView on the UI thread so the timer thread can update the button through
	 * messages.
	 */
	private Handler handler;

	private CustomHelper customHelper;

	/** 选择的图片的路径，因为是可选一张，所以String类型 */
	private String imagePath1;
	/**
	 * Like imagePath1, these are set only when an image fills their slot, at the same moment the
	 * slot's label changes from "未选择"; submit reads them after isValidateInfo has checked those
	 * labels.
	 */
	private String imagePath2;
	private String imagePath3;
	/**
	 * Camera output file created by useCamera and read back in onActivityResult once the camera
	 * returns.
	 */
	public File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before the content view is attached, which the
		// framework otherwise rejects.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 进入页面时隐藏软键盘
		mUserService = ActivityUtil.getApplication(this).getUserSevice(this);
		// Folder on external storage that getOnActionSheetClicked creates if it is missing.
		PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/jkDoctor");

		// The helper later receives the action-sheet button id and the TakePhoto instance, and its
		// results come back through takeSuccess.
		customHelper = CustomHelper.of(1, 600, 780, true, true, false);

	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops any running countdown so no task keeps posting to the handler; the isDestroyed
		// check in the code response handler relies on this.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@AfterViews
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Optional extra; without a bundle mUploadType stays "".
			mUploadType = bundle.getString("uploadType");
		}
		mTimer = new Timer();
		// what 0 shows the seconds left from arg1 on the button; what 1 restores the original text
		// and enables the button again.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						getVerificationCodeBtn.setText(msg.arg1 + "s后，可\n重新获取");
						break;
					case 1:
						getVerificationCodeBtn.setText("获取验证码");
						getVerificationCodeBtn.setEnabled(true);
						break;
				}
			}
		};
		// Also makes sure PHOTO_DIR exists, because building the listener creates it.
		setOnSheetClicked(getOnActionSheetClicked());

		sexSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sexSwitchBtn.setChecked(isChecked);
				sexTV.setText(isChecked ? "女" : "男");
				// Checked means 女 and code "2", unchecked means 男 and code "1", and the label and
				// the value are updated together.
				mUserSex = String.valueOf(isChecked ? "2" : "1");
			}
		});

	}

	@Click({ R.id.info_dc_bt_verificationcode, R.id.rl_doctorgroup, R.id.rl_certifiedphoto, R.id.rl_hand_id_photo,
			R.id.rl_identification_photo, R.id.submit_btn_sure, R.id.rl_role })
	protected void onDoctorIndoClicked(View view) {
		switch (view.getId()) {
			case R.id.info_dc_bt_verificationcode:
				// Only the trimmed length is checked, so any 11 characters pass here.
				if (phonenumET.getText().toString().trim().length() != 11) {
					PromptUtil.show(this, "请输入合法的手机号");
					return;
				}
				if (NetworkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
					LoadingUtil.show(this);
					// Recorded at request time; isValidateInfo later refuses to submit if the
					// phone field no longer equals this value.
					mPhoneNum = phonenumET.getText().toString().trim();
					mUserService.tryGetVerificationCodeByphoneNum(mPhoneNum, String.valueOf(0),
							getCheckCodeResponseHandler());
				}
				break;
			case R.id.rl_role:
				// Result comes back in onActivityResult under request code 1020 with a "role"
				// extra.
				Intent intentRole = new Intent(this, ChoiceDoctorRoleActivity_.class);
				intentRole.putExtra("type","review");
				startActivityForResult(intentRole,1020);
				break;
			case R.id.rl_doctorgroup:
				// Result comes back under request code 1001 with "doctorGroupId" and
				// "doctorGroupName" extras.
				Intent intent = new Intent(this, SearchDoctorGroupActivity_.class);
				startActivityForResult(intent, 1001);
				break;
			case R.id.rl_certifiedphoto:
				// The flag must be set before the sheet opens, because the image arrives later and
				// showImg or onActivityResult reads the flag to choose the slot.
				mChoiceFlg = 1;
				showGetPhotoDialog();
				break;
			case R.id.rl_hand_id_photo:
				mChoiceFlg = 2;
				showGetPhotoDialog();
				break;
			case R.id.rl_identification_photo:
				mChoiceFlg = 3;
				showGetPhotoDialog();
				break;
			case R.id.submit_btn_sure:
				if (isValidateInfo()) {
					mUserName = nameET.getText().toString().trim();
					mUserIDCard = idCardNumET.getText().toString().trim();
					mDescription = description.getText().toString().trim();
					mJob = job.getText().toString().trim();
					mDepartment = department.getText().toString().trim();
					// Reads the label that onActivityResult filled from the role screen.
					role =tv_role.getText().toString().trim();
					LoadingUtil.show(this);
					String userOid = PreferenceUtils.getUserOidFromPreference(this);
					// Rebuilt from the stored paths so the upload always uses the latest image
					// chosen for each slot.
					mZGZPhotoImg = new File(imagePath1);
					mSCZJZPhotoImg = new File(imagePath2);
					mZJZPhotoImg = new File(imagePath3);
					mUserService.tryUpLoadReviewedDoctorInfo(userOid, mUserName, mUserSex, mUserIDCard, mDoctorGroupID,
							mZGZPhotoImg, mSCZJZPhotoImg, mZJZPhotoImg, mPhoneNum, mCheckCode, mUploadType, mDescription,
							mJob, mDepartment,role, getUpLoadDoctorInfoResponseHandler());
				}

				break;
			default:
				break;
		}
	}

	public void onActionSheetClicked(View view) {
		// Passes only the view id on, so the listener switches on ids the same way the action
		// sheet callback does.
		mOnActionSheetSelected.onClick(view.getId());
	}

	public void setOnSheetClicked(ActionSheet.OnActionSheetSelected onActionSheetSelected) {
		this.mOnActionSheetSelected = onActionSheetSelected;
	}

	public void onTitleBackClicked(View view) {
		onBackPressed();
	}

	/**
	 * 显示获取图片方式的ActionSheet
	 */
	private void showGetPhotoDialog() {
		// Kept in a field so the listener can dismiss this dialog after a button is handled.
		mActionSheet = ActionSheet.showSheet(this, R.layout.actionsheet_doctor_reviewed_photo,
				getOnActionSheetClicked(), null);
	}

	/**
	 * 获取图片方式ActionSheet按钮点击监听器
	 */
	private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		return new ActionSheet.OnActionSheetSelected() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
					case R.id.actionsheet_dc_photo_photo:
						// On M and above the camera goes through the permission check and
						// useCamera, and the photo returns in onActivityResult; below M the
						// TakePhoto helper opens the camera itself. Gallery picks always use the
						// helper.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							applyWritePermission();
						} else {
							customHelper.onClick(whichButton, getTakePhoto());
						}
						break;
					case R.id.actionsheet_dc_photo_local:
						customHelper.onClick(whichButton, getTakePhoto());
						break;
				}
				// Runs after every button id, including ids neither case matches, so the sheet
				// always closes.
				mActionSheet.dismiss();
			}
		};
	}

	/**
	 * Checks the rules in a fixed order and reports only the first failure; for example, with the
	 * phone and code both empty, only the empty-phone message is shown and false is returned.
	 */
	private boolean isValidateInfo() {
		boolean mIsCanLogin = true;
		String phoneText = phonenumET.getText().toString().trim();
		String codeText = verificationcodeET.getText().toString().trim();
		String groupText = doctorGroupTV.getText().toString().trim();
		String certifiedText = certifiedPhotoTV.getText().toString().trim();
		String handIdText = handIDCardPhotoTV.getText().toString().trim();
		String identificationText = identificationPhotoTV.getText().toString().trim();
		String nameText = nameET.getText().toString().trim();
		String idCardText = idCardNumET.getText().toString().trim();
		String descriptionText = description.getText().toString().trim();
		String jobText = job.getText().toString().trim();
		String departmentText = department.getText().toString().trim();
		String roleText=tv_role.getText().toString().trim();
		String errorStr = "";
		if (phoneText.isEmpty()) {
			errorStr = "手机号不能为空";
			mIsCanLogin = false;
		} else if (!phoneText.equals(mPhoneNum)) {
			errorStr = "手机号不能修改";
			mIsCanLogin = false;
		} else if (codeText.isEmpty()) {
			errorStr = "验证码不能为空";
			mIsCanLogin = false;
		} else if (!codeText.equals(mCheckCode)) {
			errorStr = "验证码不正确";
			mIsCanLogin = false;
		} else if (groupText.equals("未选择")) {
			errorStr = "医生组不能为空";
			mIsCanLogin = false;
		} else if (certifiedText.equals("未选择")) {
			errorStr = "请上传医师证件照";
			mIsCanLogin = false;
		} else if (handIdText.equals("未选择")) {
			errorStr = "请上传手持身份证照片";
			mIsCanLogin = false;
		} else if (identificationText.equals("未选择")) {
			errorStr = "请上传证件照";
			mIsCanLogin = false;
		} else if (nameText.isEmpty()) {
			errorStr = "姓名不能为空";
			mIsCanLogin = false;
		} else if (idCardText.isEmpty()) {
			errorStr = "请填写身份证号码";
			mIsCanLogin = false;
		} else if (!idCardText.matches("^\\d{15}|^\\d{17}([0-9]|X|x)$")) {
			errorStr = "身份证号码格式错误";
			mIsCanLogin = false;
		} else if (descriptionText.isEmpty()) {
			errorStr = "医生简介不能为空";
			mIsCanLogin = false;
		} else if (jobText.isEmpty()) {
			errorStr = "医生职称不能为空";
			mIsCanLogin = false;
		} else if (departmentText.isEmpty()) {
			errorStr = "医生科室不能为空";
			mIsCanLogin = false;
		} else if (roleText.equals("未选择")){
			errorStr = "角色不能为空";
			mIsCanLogin = false;
		}
		if (!errorStr.isEmpty()) {
			showMsg(errorStr);
		}

		return mIsCanLogin;
	}

	private void showMsg(String msg) {
		PromptUtil.show(this, msg);
	}

	private ResponseHandler getCheckCodeResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				LoadingUtil.dismiss();
				// The success payload is read as JSON text and mapped onto VerificationCodeData
				// with fastjson.
				VerificationCodeData myVerificationCodeData = JSONObject.parseObject(data.toString(),
						VerificationCodeData.class);
				mCheckCode = myVerificationCodeData.getVerificationCode();
				// Resetting here lets a later request restart a full 45-second countdown.
				interval = 45;
				getVerificationCodeBtn.setEnabled(false);
				TimerTask timerTask = new TimerTask() {

					@Override
					public void run() {
						Message message = new Message();
						// Ticks at 45 down to 2 send what 0, each showing that number; the tick at
						// 1 sends what 1 and stops, so the button unlocks after 45 ticks, about 44
						// seconds after the first.
						if (interval > 1) {
							message.what = 0;
						} else {
							message.what = 1;
							// 倒计时结束，停止本次任务
							cancel();
						}
						message.arg1 = interval;
						handler.sendMessage(message);
						interval--;
					}
				};
				if (isDestroyed()) {
					// mTimer was cancelled in onDestroy and would refuse the task
					return;
				}
				// First tick with no delay, then one every 1000 ms.
				mTimer.schedule(timerTask, 0, 1000);
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				// A failure with null data closes the loading indicator silently.
				if (data != null) {
					PromptUtil.show(ReviewedActivityNew.this, data.toString());
				}
			}
		};
	}

	private ResponseHandler getUpLoadDoctorInfoResponseHandler() {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				LoadingUtil.dismiss();
				// Closing the screen is the only success feedback; the server payload is ignored.
				finish();
			}

			@Override
			public void onRequestFailed(Object data) {
				LoadingUtil.dismiss();
				if (data != null) {
					PromptUtil.show(ReviewedActivityNew.this, data.toString());
				}
			}
		};
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// The TakePhoto result carries the picked or captured images; only the first is used.
		showImg(result.getImages());
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	/**
	 * An empty list changes nothing; otherwise the compressed path of the first image goes into
	 * the slot selected by mChoiceFlg, and the label turns green with the text "已选择".
	 */
	public void showImg(ArrayList<TImage> images) {
		if (images.size() > 0) {
			photoPath = images.get(0).getCompressPath();
			if (mChoiceFlg == 1) {
				imagePath1 = photoPath;
				mZGZPhotoImg = new File(imagePath1);
				certifiedPhotoTV.setTextColor(getResources().getColor(R.color.green_title_bar));
				certifiedPhotoTV.setText("已选择");
			} else if (mChoiceFlg == 2) {
				imagePath2 = photoPath;
				mSCZJZPhotoImg =new File(imagePath2);
				handIDCardPhotoTV.setTextColor(getResources().getColor(R.color.green_title_bar));
				handIDCardPhotoTV.setText("已选择");
			} else if (mChoiceFlg == 3) {
				imagePath3 = photoPath;
				mZJZPhotoImg = new File(imagePath3);
				identificationPhotoTV.setTextColor(getResources().getColor(R.color.green_title_bar));
				identificationPhotoTV.setText("已选择");
			}
		}
	}

	/**
	 * 使用相机
	 */
	private void useCamera() {
		// 跳转到系统的拍照界面
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定图片存放位置，指定为应用私有目录的test文件夹下，名字用系统时间命名
		file = new File(getFilesDir().getAbsolutePath() + "/test/"
				+ System.currentTimeMillis() + ".jpg");
		// 确保文件夹路径存在
		file.getParentFile().mkdirs();
		// The authority must match a FileProvider the app declares, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(this, "cn.alveria.fileprovider", file);
		// 下面这句指定调用相机拍照后的照片存储的路径
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// With EXTRA_OUTPUT the camera writes the full image to this uri, so onActivityResult
		// reads the field file instead of the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	public void applyWritePermission() {

		String[] PERMISSIONS = { Manifest.permission.CAMERA };

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Only the camera permission is checked; when it is missing, storage and camera are
			// requested together and the answer arrives in onRequestPermissionsResult.
			int permission = ContextCompat.checkSelfPermission(this, PERMISSIONS[0]);
			// 查看是否有权限
			if (permission == PackageManager.PERMISSION_GRANTED) {
				// 已经有权限了，可以调用拍照方法
				useCamera();
			} else {
				// 申请权限，第一个参数是要申请的权限，第二个参数是int requestCode
				requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA }, IMAGE_REQUEST_CODE);
			}
		} else {
			useCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == IMAGE_REQUEST_CODE) {
			// Both requested permissions must be granted, in request order, before the camera
			// opens; on any other outcome nothing happens.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				// 授权成功，则调用拍照方法
				useCamera();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass call runs first so TakePhotoActivity can handle the results it started
		// itself.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

			// Only M and above reach the camera through useCamera, so only this branch uses the
			// field file.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				//通知系统相册刷新；照片在应用私有目录，相册中看不到
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);


				Log.e("TAGSSSSSSSSS",uri.toString());


				// The source file path is also the target, so saveBitmapToFile replaces the
				// full-size photo with a downsampled copy in place.
				photoPath = file.getAbsolutePath();

				String filename =file.getName();

				Log.e("TAGQQQQQQQQQ",filename+"==="+photoPath);

				photoPath =saveBitmapToFile(file, photoPath);
				// A null result means decoding or writing threw, and no slot is updated.
				if (photoPath == null) {
					photoPath = "";
					showMsg("图片处理失败");
					return;
				}


				// The scan broadcast is sent only after the resized file has been written.
				intent.setData(uri);
				sendBroadcast(intent);


				// Same slot assignment as showImg, so both photo paths leave the form in the same
				// state.
				if(mChoiceFlg == 1){
					imagePath1 = photoPath;
					mZGZPhotoImg = new File(imagePath1);
					certifiedPhotoTV.setTextColor(getResources().getColor(R.color.green_title_bar));
					certifiedPhotoTV.setText("已选择");
				} else if (mChoiceFlg == 2) {
					imagePath2 = photoPath;
					mSCZJZPhotoImg =new File(imagePath2);
					handIDCardPhotoTV.setTextColor(getResources().getColor(R.color.green_title_bar));
					handIDCardPhotoTV.setText("已选择");
				} else if (mChoiceFlg == 3) {
					imagePath3 = photoPath;
					mZJZPhotoImg = new File(imagePath3);
					identificationPhotoTV.setTextColor(getResources().getColor(R.color.green_title_bar));
					identificationPhotoTV.setText("已选择");
				}

			} else {
				// Below M this only checks whether the file at the current photoPath exists and
				// reports it with a toast; no slot is filled here.
				File file = new File(photoPath);
				if (file.exists()) { // 判断是否生成,要显示的图片文件存在
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					Toast.makeText(this, "通过", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "图片文件不存在", Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == 1001) {
			if (data != null) {
				// An empty id keeps the previous selection by reading back the id already shown in
				// the doctorGroupID label.
				mDoctorGroupID = data.getExtras().getString("doctorGroupId");
				if(!StringUtil.isEmpty(mDoctorGroupID)){
					doctorGroupTV.setTextColor(getResources().getColor(R.color.green_title_bar));
					doctorGroupTV.setText(data.getExtras().getString("doctorGroupName"));
					doctorGroupID.setText(mDoctorGroupID);
				}else {
					mDoctorGroupID = doctorGroupID.getText().toString();
				}
			}
		}else if (requestCode == 1020){
			if (data != null) {
				// Showing any returned role replaces "未选择", which is what isValidateInfo checks.
				role = data.getExtras().getString("role");

				tv_role.setTextColor(getResources().getColor(R.color.green_title_bar));
				tv_role.setText(role);
			}
		}
	}

    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes at a
     * power-of-two sample size, then the result is written as JPEG at quality 100 to newpath.
     */
    public static String saveBitmapToFile(File file, String newpath) {
        try {
            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inSampleSize = 4;

            // factor of downsizing the image
            FileInputStream inputStream = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(inputStream, null, o);
            } finally {
                inputStream.close();
            }
            // The new size to which we want to try and reduce the image to
            final int REQUIRED_SIZE = 75;
            int scale = 1;
            // Doubles scale while both halved sides stay at least 75; if the bounds pass reports
            // 3000 by 4000, scale goes 2, 4, 8, 16, 32 and stops because 3000/32/2 is 46.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                    && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);
            Bitmap selectedBitmap;
            try {
                selectedBitmap = BitmapFactory
                        .decodeStream(inputStream, null, o2);
            } finally {
                inputStream.close();
            }

            // here i override the original image file
                File file1 = new File(newpath);

            FileOutputStream outputStream = new FileOutputStream(file1);
            try {
                // A failed decode leaves selectedBitmap null, and the exception that follows is
                // caught below, so the method returns null.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } finally {
                outputStream.close();
            }
            newpath=file1.getAbsolutePath();
            Log.e("getAbsolutePath",file1.getAbsolutePath());
        } catch (Exception e) {
        	
            // Every exception, including file-not-found and write errors, ends as null, which the
            // caller treats as a processing failure.
            return null;
        }
        return newpath;
    }

}
