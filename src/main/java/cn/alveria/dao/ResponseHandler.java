/*
 * Base callback for requests; the success and failure methods do nothing until a subclass
 * overrides them, and onLoginError logs out on code 401.
 */
package cn.alveria.dao;

import android.app.Activity;

import cn.alveria.util.ActivityUtil;

public class ResponseHandler {

	public void onRequestSucceeded(Object resultData) {
	}

	public void onRequestFailed(Object errorData) {

	}

	/**
	 * 请求返回错误状态码时调用；状态码为 401 时退出登录并返回 false，表示不处理当次请求对象
	 * 
	 * @param errorCode
	 */
	public boolean onLoginError(Activity activity, Object errorCode) {
		boolean handled = true;
		// errorCode must be an Integer; every code except 401 returns true.
		switch ((Integer) errorCode) {
			case 401:
				ActivityUtil.logout(activity);
				handled = false;
				break;
		}
		return handled;

	}
}
