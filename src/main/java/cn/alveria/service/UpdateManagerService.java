/*
 * Stand-in for an update service: the client has no update endpoint, so there is nothing to check
 * against and the installed version is always the latest.
 */
package cn.alveria.service;

import android.content.Context;

import cn.alveria.util.PromptUtil;

/**
 * Version checks.
 */
public class UpdateManagerService {

    private final Context mContext;

    public UpdateManagerService(Context context) {
        mContext = context;
    }

    /**
     * The automatic check when the main screen starts; it stays silent when there is nothing to
     * install.
     */
    public void checkUpdate_Active() {
    }

    /**
     * The check the user asks for; it always answers that the version is current.
     */
    public void checkUpdate_Passive() {
        PromptUtil.show(mContext, "已是最新版本");
    }
}
