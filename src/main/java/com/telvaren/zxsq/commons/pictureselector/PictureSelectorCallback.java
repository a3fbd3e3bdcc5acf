package com.telvaren.zxsq.commons.pictureselector;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 图片选择器回调(PictureSelector)
 *
 */

public interface PictureSelectorCallback {

    // 回调结果
    void onResult(List<LocalMedia> result);
}
