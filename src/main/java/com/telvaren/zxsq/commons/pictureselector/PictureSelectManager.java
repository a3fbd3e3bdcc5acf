/*
 * Keeps one static PictureSelectorCallback, which setCallback replaces on every call.
 */
package com.telvaren.zxsq.commons.pictureselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 图片选择(PictureSelector)
 *
 */

public class PictureSelectManager {

    private static boolean isFlag;

    private static PictureSelectorCallback _callback;

    /**
     * Passing null clears the stored callback.
     */
    public static void setCallback(PictureSelectorCallback callback) {
        _callback = callback;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void getSinglePicture(Context activity, int outputX, int outputY, boolean crop) {
    }

    public static void getMostPicture(Context activity, int selectLimit) {
    }

    public static void userPictureSelector(Activity activity, int outputX, int outputY, boolean crop, int select, PictureSelectorCallback callback) {
    }

    public static void getPicture(Activity activity, int outputX, int outputY, boolean crop, int selectLimit, PictureSelectorCallback callback) {
    }
}
