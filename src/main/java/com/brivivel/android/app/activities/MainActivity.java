/*
 * Makes the back button need two presses within two seconds to leave the main screen, unless the
 * navigation drawer is open.
 */
package com.brivivel.android.app.activities;

import android.os.Handler;
import android.widget.Toast;

import com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.confj9jxmu.R;

public class MainActivity extends BaseNavigationDrawerActivity {

    private Toast mExitToast;
    private boolean mCanExit = false;

    @Override protected void setupAppStageComponent(AppStageComponent component) {
        component.inject(this);
    }

    @Override protected boolean isBackAllowed() {
        boolean backAllowed = mCanExit || drawerOpen;
        if(backAllowed) {
            if(mExitToast != null) {
                mExitToast.cancel();
            }
        } else {
            // Example: a first press sets mCanExit and returns false, and a second press before
            // resetExitFlag runs 2000 ms later returns true. The toast is built and shown only
            // while mExitToast is null.
            mCanExit = true;
            if(mExitToast == null) {
                mExitToast = Toast
                        .makeText(MainActivity.this, R.string.press_again_to_exit, Toast.LENGTH_LONG);
                mExitToast.show();
            }
            new Handler().postDelayed(this::resetExitFlag, 2_000);
        }
        return backAllowed;
    }

    final void resetExitFlag() {
        mCanExit = false;
    }
}
