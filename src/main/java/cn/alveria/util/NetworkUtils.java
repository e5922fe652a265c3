/*
 * Reports whether the device has a connected active network and can show a prompt when it does
 * not.
 */
package cn.alveria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.alveria.log.Logger;

public class NetworkUtils {
  private static final Logger LOGGER = Logger.getLogger(NetworkUtils.class);

  public static boolean isConnect(Context context) {
    boolean Result = false;
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null) {
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        LOGGER.method("isConnected").debug(activeNetInfo);
        // True needs all three: an active network, isConnected, and state CONNECTED; a null
        // manager or any exception leaves the result false.
        if ((activeNetInfo != null) && activeNetInfo.isConnected()
          && (activeNetInfo.getState() == NetworkInfo.State.CONNECTED)) {
          Result = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return Result;
  }
  
  public static boolean isConnectWithTip(Context context,String tip){
    boolean isConnect = isConnect(context);
    // The tip is shown only when offline; the check's result is returned either way.
    if(!isConnect){
      PromptUtil.show(context, tip);
    }
    return isConnect;
  }
}
