/*
 * Stand-in for the bundled ZXing QR scanner activity, which no registry serves. There is no
 * camera scanner here: it finishes at once with RESULT_CANCELED.
 * Callers start it with extra "Tag"; on RESULT_OK they would read the extras "result" (scanned
 * text) and, in SearchOrderResidentActivity, "residentType" and "contractStatus".
 */
package com.google.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
