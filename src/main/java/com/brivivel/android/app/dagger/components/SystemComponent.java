package com.brivivel.android.app.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.dagger.SystemModule;
import com.brivivel.android.app.dagger.annotations.ForApplication;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Exposes the application-wide bindings to the app stage components built on top of it.
 */
@Singleton
@Component(modules = SystemModule.class)
public interface SystemComponent {

    Context context();

    @ForApplication
    SharedPreferences applicationPreferences();

    ObjectMapper objectMapper();

    OkHttpClient okHttpClient();
}
