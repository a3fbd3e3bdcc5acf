// Stand-in for BindingX's Weex plug-in (not served): it has no renderer to bind to here.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

public class BindingX {
    public static void register() throws WXException {
    }
}
