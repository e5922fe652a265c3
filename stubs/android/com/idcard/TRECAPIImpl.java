/*
 * Stand-in for the TR ID-card OCR engine SDK, which no registry serves. There is no engine here:
 * start-up, engine choice and image loading succeed, recognition finds nothing (TR_FAIL), every
 * field reads "" and there is no head image. The app then opens its own dialog where the user
 * types the fields. Serializable because it is passed as the intent extra "engine".
 */
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public class TRECAPIImpl implements Serializable {
    private static final long serialVersionUID = 1L;

    public String TR_GetEngineTimeKey() {
        return "";
    }

    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_OK;
    }

    public String TR_GetCopyrightInfo() {
        return "";
    }

    public String TR_GetVersion() {
        return "";
    }

    public String TR_GetUseTimeString() {
        return "";
    }

    public TStatus TR_SetParam(TParam param, int value) {
        return TStatus.TR_OK;
    }

    public TStatus TR_SetSupportEngine(TengineID engine) {
        return TStatus.TR_OK;
    }

    public TStatus TR_LoadImage(String path) {
        return path != null && new File(path).isFile() ? TStatus.TR_OK : TStatus.TR_FAIL;
    }

    public TStatus TR_LoadMemBitMap(Bitmap bitmap) {
        return bitmap != null ? TStatus.TR_OK : TStatus.TR_FAIL;
    }

    /** Recognises nothing. */
    public TStatus TR_RECOCR() {
        return TStatus.TR_FAIL;
    }

    public TStatus TR_FreeImage() {
        return TStatus.TR_OK;
    }

    public String TR_GetOCRStringBuf() {
        return "";
    }

    public String TR_GetOCRFieldStringBuf(TFieldID field) {
        return "";
    }

    public byte[] TR_GetHeadImgBuf() {
        return new byte[0];
    }

    public int TR_GetHeadImgBufSize() {
        return 0;
    }

    public TStatus TR_ClearUP() {
        return TStatus.TR_OK;
    }
}
