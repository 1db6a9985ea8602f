/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.brivivel.android.app;

public final class Manifest$permission {
    public static final String C2D_MESSAGE = "com.brivivel.confj9jxmu.permission.C2D_MESSAGE";
}
