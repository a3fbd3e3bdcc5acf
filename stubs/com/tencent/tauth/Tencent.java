// Stand-in for Tencent's QQ SDK entry (not served): there is no QQ SDK to grant anything to.
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
