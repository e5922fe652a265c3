/*
 * Shows a menu of ten resident categories and, on a tap, starts HealthyInterviewActivity_ with the
 * category's code in the "residentType" extra. init makes this activity the click listener for the
 * back row and all ten category rows, and onClick maps each row id to a string code from "1" to
 * "10". The back row closes the screen instead of navigating.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.alveria.R;
import cn.alveria.log.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_healthy_interview_list)
public class HealthyInterviewListActivity extends Activity implements
		View.OnClickListener {

	private static final Logger LOGGER = Logger
			.getLogger(HealthyInterviewListActivity.class);

	@ViewById(R.id.rl_back)
	protected RelativeLayout rl_back;

	@ViewById(R.id.rl_child)
	protected RelativeLayout rl_child;

	@ViewById(R.id.rl_old)
	protected RelativeLayout rl_old;

	@ViewById(R.id.rl_pregnant)
	protected RelativeLayout rl_pregnant;

	@ViewById(R.id.rl_hypertension)
	protected RelativeLayout rl_hypertension;

	@ViewById(R.id.rl_heart)
	protected RelativeLayout rl_heart;

	@ViewById(R.id.rl_brain)
	protected RelativeLayout rl_brain;

	@ViewById(R.id.rl_sugar)
	protected RelativeLayout rl_sugar;

	@ViewById(R.id.rl_psychiatry)
	protected RelativeLayout rl_psychiatry;

	@ViewById(R.id.rl_disabilities)
	protected RelativeLayout rl_disabilities;

	@ViewById(R.id.rl_lung)
	protected RelativeLayout rl_lung;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Runs once the annotated views are injected, so every row field is set before its listener is
	 * attached.
	 */
	@AfterViews
	protected void init() {

		rl_back.setOnClickListener(this);
		rl_child.setOnClickListener(this);
		rl_old.setOnClickListener(this);
		rl_pregnant.setOnClickListener(this);
		rl_hypertension.setOnClickListener(this);
		rl_heart.setOnClickListener(this);
		rl_brain.setOnClickListener(this);
		rl_sugar.setOnClickListener(this);
		rl_psychiatry.setOnClickListener(this);
		rl_disabilities.setOnClickListener(this);
		rl_lung.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new intent and bundle are built on every click, so no code carries over from an
		// earlier tap.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		// Returns before the intent is sent, so back never opens the next screen.
		case R.id.rl_back:
			finish();
			return;

		// Tapping the child row, for example, sends residentType "1"; the other rows follow the
		// same pattern up to "10" for the lung row.
		case R.id.rl_child:
			// 儿童类型
			bundle.putString("residentType", "1");
			break;

		case R.id.rl_old:
			// 老人
			bundle.putString("residentType", "2");
			break;

		case R.id.rl_pregnant:
			// 孕妇
			bundle.putString("residentType", "3");
			break;

		case R.id.rl_hypertension:
			// 高血压
			bundle.putString("residentType", "4");
			break;

		case R.id.rl_heart:
			// 冠心病
			bundle.putString("residentType", "5");
			break;

		case R.id.rl_brain:
			// 脑卒中
			bundle.putString("residentType", "6");
			break;

		case R.id.rl_sugar:
			// 糖尿病
			bundle.putString("residentType", "7");
			break;

		case R.id.rl_psychiatry:
			// 重性精神疾病
			bundle.putString("residentType", "8");
			break;

		case R.id.rl_disabilities:
			// 残疾人
			bundle.putString("residentType", "9");
			break;

		case R.id.rl_lung:
			// 肺结核患者
			bundle.putString("residentType", "10");
			break;

		// Any other view id still falls through and starts the next screen, with an empty bundle.
		default:
			break;
		}

		// The chosen code reaches the next screen only through these extras.
		intent.putExtras(bundle);
		intent.setClass(HealthyInterviewListActivity.this,
				HealthyInterviewActivity_.class);
		startActivity(intent);

	}

}
