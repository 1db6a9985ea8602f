package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Social switch for a network the user links or unlinks: once connected it offers to disconnect.
 */
public class SocialConnectSwitch extends SocialSwitch {

    public SocialConnectSwitch(Context context) {
        super(context);
    }

    public SocialConnectSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConnected(boolean connected) {
        setAccountName(mDisconnectString);
        setActive(connected);
    }
}
