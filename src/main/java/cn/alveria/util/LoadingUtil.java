/*
 * Keeps a single non-cancelable loading dialog tied to the last context passed to show, plus a
 * count of show calls.
 */
package cn.alveria.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.alveria.R;

public class LoadingUtil {

	private static Context mContext;
	private static Dialog mProgressDialog;

	private static int mShowCount = 0;

	public static void show(Context context) {
		// A different context rebuilds the dialog from dialog_loading, dismissing the old one
		// first.
		if (mContext != context) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					mProgressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// the old context's window is already gone
				}
			}
			mContext = context;
			View loadingView = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
			mProgressDialog = new Dialog(mContext, R.style.LoadingDialog);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setContentView(loadingView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		mShowCount++;

		if ((mShowCount > 0) && (!mProgressDialog.isShowing())) {
			mProgressDialog.show();
		}

	}

	/**
	 * Hides the dialog on every call whatever the count, then lowers the count, floored at 0: two
	 * shows then one dismiss leave the dialog hidden with a count of 1. show must run first so the
	 * dialog exists.
	 */
	public static void dismiss() {
		mProgressDialog.dismiss();

		mShowCount--;
		if (mShowCount < 0) {
			mShowCount = 0;
		}
	}
}
