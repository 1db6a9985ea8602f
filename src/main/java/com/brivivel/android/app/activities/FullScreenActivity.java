/*
 * Opens a full-screen activity that hosts a single BaseFragment, rebuilt from the class name and
 * arguments carried in the Intent. The intent helpers write those extras plus appId and eventId
 * through BaseAppActivity.putArgs. onCreate reads them back and adds the fragment to
 * content_frame.
 */
package com.brivivel.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.confj9jxmu.R;

public class FullScreenActivity extends BaseAppActivity {

    public static Intent intent(Context ctx, String appId, String eventId, BaseFragment fragment) {
        Intent i = new Intent(ctx, FullScreenActivity.class);
        BaseAppActivity.putArgs(i, appId, eventId);

        // Only the class name and the arguments Bundle travel, not the fragment object, so state
        // held outside its arguments does not reach the new fragment.
        i.putExtra("fragmentName", fragment.getClass().getName())
                .putExtra("fragmentArgs", fragment.getArguments());

        return i;
    }

    public static Intent intent(BaseAppActivity from, BaseFragment fragment) {
        return intent(from, from.appId, from.eventId, fragment);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        // On recreation the FragmentManager restores the fragment itself, and adding it again here
        // would stack a second copy.
        if(savedInstanceState == null) {
            BaseFragment initialFragment = (BaseFragment) Fragment
                    .instantiate(this, getIntent().getStringExtra("fragmentName"),
                            getIntent().getBundleExtra("fragmentArgs"));

            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, initialFragment).commit();
        }
    }

    @Override protected void setupAppStageComponent(AppStageComponent component) {
        component.inject(this);
    }
}
