// Stand-in for the Weex SDK's page instance (not served). A plain renderer: renderByUrl hands the
// listener a view that shows the bundle URL, in place of the page the JS bundle would build.
package com.taobao.weex;

import android.content.Context;
import android.widget.TextView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private IWXRenderListener renderListener;
    private String bundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public IWXImgLoaderAdapter getImgLoaderAdapter() {
        return WXSDKEngine.config == null ? null : WXSDKEngine.config.getImgAdapter();
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        if (renderListener == null) {
            return;
        }
        if (!WXEnvironment.JsFrameworkInit) {
            renderListener.onException(this, "-1", "JS framework not initialized");
            return;
        }
        TextView view = new TextView(context);
        view.setText(url);
        renderListener.onViewCreated(this, view);
    }

    public void onActivityDestroy() {
        renderListener = null;
    }
}
