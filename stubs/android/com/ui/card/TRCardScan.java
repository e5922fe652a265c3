/*
 * Stand-in for the TR ID-card camera scan activity, which no registry serves. There is no
 * camera scanner here: it finishes at once with RESULT_GET_CARD_CANCLE and an empty intent.
 * On RESULT_GET_CARD_OK a caller would read the extra "cardinfo" (CardInfo) and the statics
 * HeadImgBitmap and TakeBitmap. It is started with the extra "engine" (TRECAPIImpl).
 */
package com.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.TengineID;

public class TRCardScan extends Activity {
    // Result codes kept apart from those of com.turui.bank.ocr.CaptureActivity.
    public static final int RESULT_GET_CARD_OK = 0x7B11;
    public static final int RESULT_GET_CARD_CANCLE = 0x7B12;

    public static boolean isOpenProgress = true;
    public static String ShowCopyRightTxt = "";
    public static Bitmap HeadImgBitmap;
    public static Bitmap TakeBitmap;
    private static TengineID engineType = TengineID.TUNCERTAIN;

    public static void SetEngineType(TengineID type) {
        engineType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeadImgBitmap = null;
        TakeBitmap = null;
        setResult(RESULT_GET_CARD_CANCLE, new Intent());
        finish();
    }
}
