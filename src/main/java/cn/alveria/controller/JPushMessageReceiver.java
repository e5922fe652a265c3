/*
 * Broadcast receiver that reacts to push-service intents by their action. A new registration id is
 * sent to the server with the stored user token, and success records "post_jpush_id" in
 * preferences. When a notification is opened, its extras are parsed as JSON and the "source" field
 * picks which screen to start: the main screen with an alarm count, a resident alarm page, or a
 * web view of a discharge record. Other actions are only logged. Every screen is started from the
 * application context with a new-task flag, because a receiver is not an activity.
 */
package cn.alveria.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.alveria.dao.ResponseHandler;
import cn.alveria.service.PushService;
import cn.alveria.util.PreferenceUtils;
import cn.alveria.util.PromptUtil;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 自定义接收器
 */
public class JPushMessageReceiver extends BroadcastReceiver {
	/**
	 * Replaced with a fresh service each time a registration id arrives.
	 */
	private PushService mPushService;
	private static final String TAG = "JPush";

	/**
	 * Holds the last discharge-record address taken from a notification.
	 */
	public String URL = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Sends the registration id together with the saved login token, so the server can link
		// this device to the user.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			String token = PreferenceUtils.getPreferToken(context);

			mPushService = new PushService(context);
			mPushService.tryPushJPushID(token, regId, getResponseHandler(context));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// Starts empty, so when the extras don't parse into a JSON object none of the source
			// checks below match.
			String source = "";
			// 打开自定义的Activity
			String notifyTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String notifyContent = bundle.getString(JPushInterface.EXTRA_ALERT);
			JSONObject customContent = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

			if (!TextUtils.isEmpty(JPushInterface.EXTRA_EXTRA) && customContent != null)
				source = customContent.getString("source");

			// getString returns null when the key is absent, which this check skips. Each source
			// value matches at most one of these independent ifs. Example: extras
			// {"source":"healthAlarm"} open the main screen with a push count of 1.
			if (source != null) {
				if (source.equals("healthAlarm")) {
					updateAlarmCount(context, 1);
				}
				if (source.equals("personalHealthAlarm")) {// 重点人群健康预警提示
					String residentID = customContent.getString("residentID");
					showHealthyAlarm(context, residentID);
				}
				if (source.equals("hospitalRecordsAlarm")) {// 医院出院记录
					URL = customContent.getString("url");

					Intent intent1 = new Intent();
					intent1.setClass(context.getApplicationContext(), SimpleWebView.class);
					intent1.putExtra("URL", URL);
					intent1.putExtra("title", "出院记录");
					// Required because the start comes from a non-activity context.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent1);
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * On failure, a numeric code above -1 is passed to the shared login-error handling with the
	 * context treated as an activity. If data is not an Integer or the context is not an activity,
	 * the cast throws and the catch shows data as plain text.
	 */
	private ResponseHandler getResponseHandler(final Context context) {
		return new ResponseHandler() {
			@Override
			public void onRequestSucceeded(Object data) {
				PreferenceUtils.modifyBooleanValueInPreferences(context, "post_jpush_id", true);
			}

			@Override
			public void onRequestFailed(Object data) {
				try {
					if ((int) data > -1) {
						super.onLoginError((Activity) context, data);
					}
				} catch (Exception e) {
					PromptUtil.show(context, data.toString());
				}
			}
		};
	}

	private void sendMsgToMainActivity(Context context, Bundle bundle) {
		if (IHealthActivity.INSTANCE != null) {
			// 广播接收后更新Tab提醒
			Intent sendIntent = new Intent("cn.alveria.AlarmMsg.ACTION_Receiver");
			sendIntent.putExtra("count", 1);
			context.sendBroadcast(sendIntent);
		}
	}

	private void showMessage(Context context, String URL, String source, String title, String content) {
		Log.d(TAG, "updateContent");

		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), WebViewForShowContent.class);
		intent.putExtra("URL", URL);
		intent.putExtra("type", source);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	// 通知栏作消息提醒完毕，提醒tab栏
	private void updateAlarmCount(Context context, int count) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), IHealthActivity.class);
		intent.putExtra("pushcount", count);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * Passes the resident id from the notification so the alarm screen can show that person's
	 * warnings.
	 */
	public void showHealthyAlarm(Context context, String residentID) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), ResidentAlarmActivity_.class);
		intent.putExtra("residentID", residentID);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	/**
	 * Builds the same web-view intent as showMessage, plus an "imgUrl" extra.
	 */
	public void showHospitalRecords(Context context, String URL, String source, String title, String content,String imgUrl) {
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), WebViewForShowContent.class);
		intent.putExtra("URL", URL);
		intent.putExtra("type", source);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("imgUrl", imgUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

}
