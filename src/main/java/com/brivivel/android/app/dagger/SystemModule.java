/*
 * Supplies the application-wide objects for the singleton SystemComponent: the application as
 * Context, its default SharedPreferences, one JSON ObjectMapper and one OkHttpClient. The three
 * @Singleton bindings are created on first request and then reused for the life of that component.
 */
package com.brivivel.android.app.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.brivivel.android.app.utils.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Application-wide bindings, shared by every app stage.
 */
@Module
public class SystemModule {

    private final BaseBrivivelApplication mApplication;

    public SystemModule(BaseBrivivelApplication application) {
        mApplication = application;
    }

    @Provides
    Context provideContext() {
        // This binding is unscoped, but it returns the same application object on every call.
        // Every Context injected through this graph, or through stage graphs that read it from
        // SystemComponent, is therefore the application and never an activity.
        return mApplication;
    }

    /**
     * The default preferences: screens without injection (the photo screens) read app_color from
     * them too.
     */
    @Provides
    @Singleton
    @ForApplication
    SharedPreferences provideApplicationPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mApplication);
    }

    @Provides
    @Singleton
    ObjectMapper provideObjectMapper() {
        return JsonUtils.buildObjectMapper();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }
}
