// Stand-in for Alibaba trade's AlibcTradeSDK (not served; its service can't be reached here): the
// init always answers onFailure.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public enum InitStrategy { INIT }

    public static void init(Application application, AlibcTradeInitCallback callback, InitStrategy strategy) {
        callback.onFailure(-1, "Alibaba trade service is not available");
    }

    public static void setTaokeParams(Object taokeParams) {
    }

    public static void setChannel(String typeName, String channelName) {
    }

    public static void setISVVersion(String version) {
    }
}
