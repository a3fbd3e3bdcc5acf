/*
 * Declares two string constants in a nested permission class, each a permission name prefixed with
 * this package.
 */
package com.telvaren.zxsq;

public final class Manifest { 
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.telvaren.zxsq.permission.C2D_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE="com.telvaren.zxsq.permission.MIPUSH_RECEIVE";
    }
}
