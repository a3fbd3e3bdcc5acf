// Stand-in for Weex's PluginManager (not served): there are no plug-ins to load here.
package com.alibaba.weex.pluginmanager;

import android.content.Context;

public class PluginManager {
    public static void init(Context context) {
    }
}
