/*
 * Stand-in for the TR bank-card / ID-card scan activity, which no registry serves. The app never
 * starts it; it only compares result codes and reads the statics, so only those are here.
 */
package com.turui.bank.ocr;

import android.graphics.Bitmap;

import com.idcard.TengineID;

public class CaptureActivity {
    public static final int RESULT_SCAN_BANK_OK = 0x7B01;
    public static final int RESULT_SCAN_IDCAD_OK = 0x7B02;
    public static final int RESULT_SCAN_CANCLE = 0x7B03;

    public static TengineID tengineID = TengineID.TUNCERTAIN;
    public static Bitmap SmallBitmap;
    public static Bitmap TakeBitmap;
}
