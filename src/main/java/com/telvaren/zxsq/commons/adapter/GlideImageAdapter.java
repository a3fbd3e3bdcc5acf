/*
 * Weex's image loader. Each request is posted to the main looper and handled there. Glide then
 * loads the URL into the view, or, when the URL is empty, clears any pending load and the
 * drawable.
 */
package com.telvaren.zxsq.commons.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Weex 图片加载（Glide）
 *
 */

public class GlideImageAdapter implements IWXImgLoaderAdapter {

    /**
     * Loads url into view on the main thread; an empty url clears the view.
     */
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // Posting matters because the call can come off the main thread, while views and Glide's
        // into() must be used on the main thread. A null view is skipped there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    Glide.clear(view);
                    view.setImageDrawable(null);
                    return;
                }
                Glide.with(view.getContext()).load(url).into(view);
            }
        });
    }
}
