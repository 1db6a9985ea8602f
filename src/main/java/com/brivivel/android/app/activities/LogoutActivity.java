/*
 * Wipes stored preferences on logout, then restarts MainActivity for the same app. onCreate does
 * everything at once: it clears the injected app preferences and the per-event and app-level
 * storage files, resets the application's graphs, finishes, and starts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and a null eventId.
 */
package com.brivivel.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import javax.inject.Inject;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.utils.Utils;

import java.util.Collections;
import java.util.List;

public class LogoutActivity extends BaseAppActivity {

    @ForApplication
    @Inject SharedPreferences appPreferences;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Collections.emptyList() is given as the fallback for missing extras or a missing key, in
        // which case the loop clears nothing.
        List<String> eventsList = Utils.nullSafe(() ->
                getIntent().getExtras().getStringArrayList("eventsList"), Collections.emptyList());

        //remove others data
        appPreferences.edit().clear().apply();

        //remove eventsData
        for(String eventId : eventsList) {
            clearEventData(eventId);
        }

        //remove appData
        clearEventData(null);

        BrivivelApplication.getApp(this).resetGraphs();

        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        putArgs(intent, appId, null);
        startActivity(intent);
    }

    @Override protected void setupAppStageComponent(AppStageComponent component) {
        component.inject(this);
    }

    private void clearEventData(String eventId) {
        // For appId "demo" and eventId null, String.format gives "storate_demo_null", the
        // app-level file.
        String sharedPreferencesName = String.format("storate_%s_%s", appId, eventId);
        SharedPreferences prefs = getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }

    @Override public Toolbar getToolbar() {
        // No layout is set, so a new detached Toolbar is returned on each call.
        return new Toolbar(this);
    }
}
