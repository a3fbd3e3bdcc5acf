/*
 * Wraps the shared ImagePicker singleton so callers can pick, shoot or crop images and get the
 * result through one callback. Each start method stores the callback in a static field, configures
 * the singleton (image loader, rectangular frame as wide as the screen with the requested aspect
 * ratio, output size, camera tile), then launches ImageGridActivity with this class's request
 * code. The host activity must pass its onActivityResult through to this class, which hands either
 * the selected items or null to the stored callback. Only one callback is held, so starting a new
 * pick replaces the previous one.
 */
package com.telvaren.zxsq.commons.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.telvaren.zxsq.commons.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择对象业务封装
 *
 */

public class ImagePickerManager {

    /**
     * Request code that marks launches made from here; onActivityResult ignores results carrying
     * any other code.
     */
    private static final int INTENT_RESULT_CODE = 33301;

    /**
     * Shared by every start method; the last one set wins, and it is not cleared after a result is
     * delivered.
     */
    private static ImagePickerCallback _callback;

    public static void setCallback(ImagePickerCallback callback) {
        _callback = callback;
    }

    /**
     * The callback gets the list only for result code 1004 with data holding a non-empty item
     * list; a cancel, any other result code, null data or an empty list all lead to
     * onResult(null). With no callback set, nothing happens.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_RESULT_CODE) {
            if (resultCode == 1004 && data != null) {
                // The extra is cast to ArrayList, so a value of another Serializable type would
                // throw ClassCastException here.
                List<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (_callback != null && items != null && items.size() > 0) {
                    _callback.onResult(items);
                    // Returning here keeps the fallback below from also sending null after a
                    // successful result.
                    return;
                }
            }

            if (_callback != null) {
                _callback.onResult(null);
            }
        }
    }

    /**
     * 拍摄并选择图片
     * @param activity
     * @param isCrop
     * @param width
     * @param height
     * @param selectLimit
     * @param callback
     */
    public static void startSelectPhoto(Activity activity, boolean isCrop, int width, int height, int selectLimit, ImagePickerCallback callback) {
        // Stored before launching so that the result of this launch reaches this callback.
        setCallback(callback);

        // The picker is a singleton, so options persist between launches; every start method
        // therefore sets each option it depends on.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        int screenWidth = DeviceUtils.getDisplayWidth(activity);
        imagePicker.setFocusWidth(screenWidth);   //裁剪框的宽度。单位像素
        // Frame height keeps the output's aspect ratio at screen width: with a 1080 px screen and
        // 800x600 output, 1080*600/800 = 810 px. width must be non-zero; the float division by
        // zero would give a meaningless size.
        imagePicker.setFocusHeight((int) ((float) (screenWidth * height) / width));
        imagePicker.setOutPutX(width);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(height);//保存文件的高度。单位像素
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(isCrop);        //是否开启裁剪功能
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // A limit of 1 or less selects single mode; only larger limits allow several images.
        imagePicker.setMultiMode(selectLimit > 1);
        imagePicker.setSelectLimit(selectLimit);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, INTENT_RESULT_CODE);
    }

    /**
     * 拍摄并裁剪图片
     * @param activity
     * @param width
     * @param height
     * @param callback
     */
    public static void startTakePhoto(Activity activity, int width, int height, ImagePickerCallback callback) {
        setCallback(callback);

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        int screenWidth = DeviceUtils.getDisplayWidth(activity);
        imagePicker.setFocusWidth(screenWidth);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight((int) ((float) (screenWidth * height) / width));
        imagePicker.setOutPutX(width);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(height);//保存文件的高度。单位像素
        imagePicker.setShowCamera(true);
        // Cropping is always on here, whatever sizes are passed.
        imagePicker.setCrop(true);        //是否开启裁剪功能
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("TAKE", true); // 是否是直接打开相机
        activity.startActivityForResult(intent, INTENT_RESULT_CODE);
    }

    /**
     * 选择图片（不裁剪）
     * @param activity
     * @param width
     * @param height
     * @param callback
     */
    public static void selectAndTailorPhoto(Activity activity, int width, int height, ImagePickerCallback callback) {
        // Although cropping is off, width and height still set the frame and output size, so width
        // must still be non-zero.
        setCallback(callback);

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        int screenWidth = DeviceUtils.getDisplayWidth(activity);
        imagePicker.setFocusWidth(screenWidth);   //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight((int) ((float) (screenWidth * height) / width));
        imagePicker.setOutPutX(width);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(height);//保存文件的高度。单位像素
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);        //是否开启裁剪功能
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, INTENT_RESULT_CODE);
    }

}
