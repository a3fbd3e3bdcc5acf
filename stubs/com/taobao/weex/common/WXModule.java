// Stand-in for the Weex SDK's module base (not served): the page a module call comes from.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
