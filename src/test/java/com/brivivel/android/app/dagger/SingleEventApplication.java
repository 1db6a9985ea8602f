/*
 * Test application whose stage module hands out a metadata helper with isSingle always true.
 * Components are cached per account and stage in a map that is reached only inside the
 * synchronized method. A stage id equal to "s_" plus the account id counts as no stage.
 */
package com.brivivel.android.app.dagger;

import android.content.Context;

import com.brivivel.android.app.BrivivelApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.dagger.components.DaggerAppStageComponent;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The app as a single-event build: its graph hands out an AppMetadataHelper that says so. */
public class SingleEventApplication extends BrivivelApplication {

    /**
     * A plain HashMap, so it relies on the synchronized method for thread safety; keys are the
     * account id, an underscore, then the stage or the text null.
     */
    private final java.util.Map<String, AppStageComponent> stages = new java.util.HashMap<>();

    @Override
    public synchronized AppStageComponent getOrCreateAppStageComponent(String accountId, String appStageId) {
        // Example: account "42" with stage id "s_42" gives stage null and key "42_null", while
        // stage id "7" stays "7" and gives key "42_7"; the module receives the same null or id.
        String stage = ("s_" + accountId).equals(appStageId) ? null : appStageId;
        // computeIfAbsent builds a component only the first time a key is seen; later calls with
        // that key return the same instance.
        return stages.computeIfAbsent(accountId + "_" + stage, key -> DaggerAppStageComponent.builder()
                .systemComponent(systemComponent)
                .appStageModule(new AppStageModule(accountId, stage) {
                    @Override
                    AppMetadataHelper provideAppMetadataHelper(Context context, String appId, ObjectMapper mapper) {
                        return new AppMetadataHelper(context, appId, mapper) {
                            @Override
                            public boolean isSingle() {
                                return true;
                            }
                        };
                    }
                })
                .build());
    }
}
