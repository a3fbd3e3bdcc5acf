package com.telvaren.zxsq.commons.imagepicker;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 图片选择器回调
 *
 */

public interface ImagePickerCallback {

    // 回调结果，未选择时为 null
    void onResult(List<ImageItem> result);

}
