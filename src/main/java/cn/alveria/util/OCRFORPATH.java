/*
 * Runs a recognition engine over an image file: start it with the key, enable head-image output,
 * select TIDCARD2, load, recognize, print the NAME field, decode the head-image bytes, then clear
 * up.
 */
package cn.alveria.util;

import android.graphics.BitmapFactory;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;

public class OCRFORPATH {

	/**
	 * Declared void, so this is an ordinary method sharing the class name, not a constructor; it
	 * must be called on an instance.
	 */
	public void OCRFORPATH(String path, String TimeKey) {
		
		TRECAPIImpl handle = new TRECAPIImpl();
		TStatus nRet = TStatus.TR_FAIL;
		nRet = handle.TR_StartUP(null, TimeKey);
		// Only TR_TIME_OUT stops here, before any TR_ClearUP; other startup statuses continue.
		if (nRet == TStatus.TR_TIME_OUT) {
			System.out.print("引擎过期\n");
			return;
		}
		handle.TR_SetParam(TParam.T_SET_HEADIMG, 1);
		nRet = handle.TR_SetSupportEngine(TengineID.TIDCARD2);

		if (nRet != TStatus.TR_OK) {
			System.out.print("引擎不支持\n");
			handle.TR_ClearUP();
			return;
		}
		nRet = handle.TR_LoadImage(path);

		if (nRet != TStatus.TR_OK) {
			System.out.print("引擎加载图片失败\n");
			handle.TR_ClearUP();
			return;
		}
		handle.TR_RECOCR();
		handle.TR_FreeImage();
		handle.TR_GetOCRStringBuf();
		String strname = handle.TR_GetOCRFieldStringBuf(TFieldID.NAME);

		System.out.print("name ----\n" + strname + "\n");
		
		byte[] byHead = handle.TR_GetHeadImgBuf();
		int nHeadLen  = handle.TR_GetHeadImgBufSize();
		
		if (nHeadLen > 0 && byHead != null && byHead.length > 0)
		{
			BitmapFactory.decodeByteArray(byHead, 0, nHeadLen);
		}
		
		handle.TR_ClearUP();
		return;
	}
}
