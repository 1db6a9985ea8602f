/*
 * Test application whose app stage graph is built from the inherited system component plus a stage
 * module that overrides only the metadata helper, so its settings carry the hash of PASSWORD with
 * protection switched on.
 */
package com.brivivel.android.app.dagger;

import android.content.Context;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.dagger.components.DaggerAppStageComponent;
import com.brivivel.android.app.model.AppInfo;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The app with its access protection turned on by the test's own settings: its graph hands out an
 * AppMetadataHelper whose settings ask for the password "open sesame".
 */
public class ProtectedApplication extends BrivivelApplication {

    /**
     * Public so that tests can use the same plain text whose hash the settings below hold.
     */
    public static final String PASSWORD = "open sesame";

    @Override
    public synchronized AppStageComponent getOrCreateAppStageComponent(String accountId, String appStageId) {
        // A new component is built on each call, with nothing cached here, so two calls give two
        // separate graphs.
        return DaggerAppStageComponent.builder()
                .systemComponent(systemComponent)
                .appStageModule(new AppStageModule(accountId, appStageId) {
                    @Override
                    AppMetadataHelper provideAppMetadataHelper(Context context, String appId, ObjectMapper mapper) {
                        return new AppMetadataHelper(context, appId, mapper) {
                            @Override
                            public AppInfo.Settings getAppSettings() {
                                // Only the output of Utils.hashPassword is stored, not the text
                                // itself, so a password check matches only if it hashes the
                                // entered text the same way.
                                return new AppInfo.Settings(true, "", Utils.hashPassword(PASSWORD), "help@example.com");
                            }
                        };
                    }
                })
                .build();
    }
}
