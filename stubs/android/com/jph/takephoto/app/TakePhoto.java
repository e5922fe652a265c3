/*
 * Stand-in for the TakePhoto library, which no registry serves: starts the camera or the gallery
 * and reports the picked image to a TakeResultListener. Implemented by TakePhotoImpl.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Takes a photo with the camera into outPutUri (a file:// or content:// uri). */
    void onPickFromCapture(Uri outPutUri);

    /** Picks one image from the gallery. */
    void onPickFromGallery();

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /** Handles the results of the requests started here; other request codes are ignored. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
