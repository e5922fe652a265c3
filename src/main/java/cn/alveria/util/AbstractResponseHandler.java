/*
 * Adapts ResponseHandler so subclasses implement only succeeded; failures hide the loading dialog
 * and are routed by payload type.
 */
package cn.alveria.util;

import android.app.Activity;

import cn.alveria.controller.IHealthActivity;
import cn.alveria.dao.ResponseHandler;

public abstract class AbstractResponseHandler extends ResponseHandler {
	
	@Override
	public void onRequestSucceeded(Object data){
		succeeded(data);
	}
	
	@Override
	public void onRequestFailed(Object data){
		LoadingUtil.dismiss();
		try {
			// A String message fails this cast and is shown by the catch; an Integer of 401 logs
			// out, and other non-negative codes do nothing.
			if((Integer)data > -1){
				onLoginError(IHealthActivity.INSTANCE,data);
			}
		} catch (Exception e) {
			PromptUtil.show(IHealthActivity.INSTANCE, data.toString());
		}
		
	}
	
	@Override
	public boolean onLoginError(Activity activity,Object object){
		int errorCode = (Integer)object;
		if(errorCode == 401){
			ActivityUtil.logout(activity);
			return false;
		}
		return true;
	}
	
	public abstract void succeeded(Object data);
	
}
