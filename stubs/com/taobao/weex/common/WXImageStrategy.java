// Stand-in for the Weex SDK's image strategy (not served).
package com.taobao.weex.common;

public class WXImageStrategy {
}
