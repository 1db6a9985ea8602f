package com.brivivel.android.app.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.brivivel.android.app.dagger.annotations.ApiKey;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.annotations.IsSingle;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Module;
import dagger.Provides;

/**
 * Bindings of one app stage: the app (accountId) and, for an event stage, the event
 * (appStageId, null at app level).
 */
@Module
public class AppStageModule {

    private final String mAccountId;
    private final String mAppStageId;

    public AppStageModule(String accountId, String appStageId) {
        mAccountId = accountId;
        mAppStageId = appStageId;
    }

    @Provides
    @AppId
    String provideAppId() {
        return mAccountId;
    }

    // The app id doubles as the API key ("s_" + apiKey and "s_" + appId name the same event).
    @Provides
    @ApiKey
    String provideApiKey() {
        return mAccountId;
    }

    @Provides
    @Nullable
    @EventId
    String provideEventId() {
        return mAppStageId;
    }

    // App-level briefcases are stored under the app id (bookmarks rank that event first).
    @Provides
    @BriefcaseEventId
    String provideBriefcaseEventId() {
        return mAppStageId != null ? mAppStageId : mAccountId;
    }

    @Provides
    @IsSingle
    boolean provideIsSingle(AppMetadataHelper appMetadataHelper) {
        return appMetadataHelper.isSingle();
    }

    @Provides
    @AppStageScope
    AppMetadataHelper provideAppMetadataHelper(Context context, @AppId String appId, ObjectMapper mapper) {
        return new AppMetadataHelper(context, appId, mapper);
    }

    /**
     * The stage's own storage; LogoutActivity clears it under the same name.
     */
    @Provides
    @AppStageScope
    SharedPreferences provideStagePreferences(Context context) {
        return context.getSharedPreferences(String.format("storate_%s_%s", mAccountId, mAppStageId),
                Context.MODE_PRIVATE);
    }
}
