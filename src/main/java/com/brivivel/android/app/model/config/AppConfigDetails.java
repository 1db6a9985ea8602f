package com.brivivel.android.app.model.config;

import android.text.TextUtils;

import com.brivivel.android.app.model.Ticketing;

/**
 * Config of the app itself. single marks a single-event app, whose app config is its event's.
 */
public class AppConfigDetails extends ConfigDetails {

    public boolean single;
    public Appearance appearance;
    public Ticketing ticketing;

    /**
     * The app's appearance; the same fields as the header's Appearance.
     */
    public static class Appearance extends com.brivivel.android.app.model.config.Appearance {
    }

    @Override
    public AppStageType getType() {
        return AppStageType.application;
    }

    @Override
    public boolean isSingle() {
        return single;
    }

    @Override
    public boolean hasEventbrite() {
        return ticketing != null && !TextUtils.isEmpty(ticketing.eventId);
    }
}
