/*
 * Shows one Weex page. onCreate builds a WXSDKInstance, registers this activity as its render
 * listener and asks it to render the intent's data URL asynchronously. When the instance reports
 * its root view, onViewCreated makes that view the activity's content. Render errors only go to
 * the log, and onDestroy tells the instance that the activity is gone.
 */
package com.telvaren.zxsq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvaren.zxsq.commons.util.LogUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex 页面：渲染 intent 所带的 URL
 *
 */

public class WXPageActivity extends Activity implements IWXRenderListener {

    private WXSDKInstance mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before rendering starts so that onViewCreated and onException
        // reach this activity.
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        Uri uri = getIntent().getData();
        // With no data URL there is nothing to render, so the activity closes at once and no
        // render is requested.
        if (uri == null) {
            finish();
            return;
        }
        String url = uri.toString();
        Map<String, Object> options = new HashMap<>();
        // The same URL is passed both as the page to render and in the options under bundleUrl.
        options.put("bundleUrl", url);
        mInstance.renderByUrl(getPackageName(), url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        setContentView(view);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        LogUtil.e("weex render failed: " + errCode + " " + msg);
    }

    /**
     * Hands the result on to ShareModule's storage permission gate as a local broadcast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = new Intent("requestPermission");
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the Weex instance release what it holds for this page when the activity ends.
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
    }
}
