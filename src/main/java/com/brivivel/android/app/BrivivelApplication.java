/*
 * Casts the application context of any Context to this build's application class for typed access.
 */
package com.brivivel.android.app;

import android.content.Context;

/**
 * The application of this build.
 */
public class BrivivelApplication extends BaseBrivivelApplication {

    public static BrivivelApplication getApp(Context context) {
        return (BrivivelApplication) context.getApplicationContext();
    }
}
