/*
 * Shows one image full screen and closes on any touch. After the layout is bound, it reads
 * "oldUrl", "newUrl" and "type" from the launching intent. A non-empty "newUrl" is decoded from
 * local storage; otherwise "oldUrl" is loaded through the application's shared image loader, with
 * a placeholder chosen by "type". The loader service is fetched in onCreate, which runs before the
 * @AfterViews method that uses it.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import cn.alveria.R;
import cn.alveria.service.ImageLoaderService;
import cn.alveria.util.ActivityUtil;
import cn.alveria.util.CommonUtil;
import cn.alveria.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.image_show)
public class ImageShowActivity extends Activity {
	@ViewById(R.id.iv_show)
	protected ImageView iv_show;
	private String OldUrl;
	private String NewUrl;
	//记录是否是doctor
	private String type="0";
	private ImageLoaderService mImageLoaderService = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, so this comes before
		// the annotated layout is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImageLoaderService = ActivityUtil.getApplication(ImageShowActivity.this).getImageLoaderManager();
	}

	@AfterViews
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		OldUrl = bundle.getString("oldUrl");
		NewUrl = bundle.getString("newUrl");
			type=bundle.getString("type");
		// A local file wins over the remote address. With no local file, type "1" uses the doctor
		// icon as placeholder and any other value uses the patient photo.
		if(StringUtil.isEmpty(NewUrl)){
			if(type.equals("1"))//doctor
			mImageLoaderService.displayImage(OldUrl, iv_show,mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.doctor_icon), null);
			else//patient
			mImageLoaderService.displayImage(OldUrl, iv_show,mImageLoaderService.defaultDisplayImageOptionsBuilder(R.drawable.edit_photo), null);
		}else {
			iv_show.setImageBitmap(CommonUtil.getBitmapInLocal(NewUrl));
		}
	}



	/**
	 * 触摸屏幕退出
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch closes the screen; returning true marks the event handled.
		this.finish();
		return true;
	}

}
