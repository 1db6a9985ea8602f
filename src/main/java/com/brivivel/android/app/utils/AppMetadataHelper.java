/*
 * Persists and reads metadata for one app. saveAppMetadata, called statically with an AppInfo,
 * writes the app's icon as a PNG in the external cache directory and stores the icon path, splash
 * URL, name, social and single flags and the settings as JSON in a private preferences file named
 * after the app's api key. The instance methods answer from the build's resources, such as the app
 * name, launcher icon, builder flags and credentials, rather than from those stored preferences.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.model.AppInfo;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class AppMetadataHelper {
    private static final String APP_ICON = "APP_ICON";
    private static final String APP_NAME = "APP_NAME";
    private static final String APP_SETTINGS = "app_settings";
    private static final String APP_SPLASH = "APP_SPLASH";
    private static final String IS_SOCIAL = "isSocial";
    private static final String IS_SINGLE = "isSingle";

    private final Context ctx;
    private final String appId;
    private final SharedPreferences prefs;
    private final ObjectMapper mapper;

    /**
     * Opens the "studio_<appId>" preferences at construction; a null mapper falls back to a new
     * one from JsonUtils.
     */
    public AppMetadataHelper(Context ctx, @AppId String appId, ObjectMapper mapper) {
        prefs = getAppSharedPrefs(ctx, appId);
        this.ctx = ctx;
        this.appId = appId;
        this.mapper = mapper != null ? mapper : JsonUtils.buildObjectMapper();
    }

    private static SharedPreferences getAppSharedPrefs(Context ctx, String appId) {
        return ctx.getSharedPreferences(String.format("studio_%s", appId), Context.MODE_PRIVATE);
    }

    /**
     * The path is derived from the id alone, so saving again for the same app overwrites the same
     * file.
     */
    public static File getFileForIcon(String appId, Context context) {
        return new File(context.getExternalCacheDir(), "icon_"+appId+".png");
    }

    public static void saveAppMetadata(AppInfo app, Bitmap icon, Context ctx) {
        String iconPath = null;
        // With no bitmap, or when writing fails, iconPath stays null and a null APP_ICON entry is
        // stored.
        if(icon != null) {
            File file = getFileForIcon(app.apiKey, ctx);

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so the quality argument of 80 has no effect on the output.
                icon.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.close();
                iconPath = file.getAbsolutePath();
            } catch (IOException e) {
                Timber.e(e, "Can not write icon file");
            }
        }

        // Block until the worker thread has counted down the latch
        CountDownLatch latch = new CountDownLatch(1);
        Thread thread = new Thread() {
            @Override
            public void run() {
                latch.countDown();
            }
        };
        thread.start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String json = null;
        try {
            // The method is static, so it serialises with a freshly built mapper; a serialisation
            // error leaves json null, and null is what gets stored.
            json = JsonUtils.buildObjectMapper().writeValueAsString(app.settings);
        } catch (JsonProcessingException e) {
            Timber.e(e, "Error");
        }

        // Keyed by app.apiKey, so it fills the same file the constructor opens for that id; commit
        // writes synchronously before returning, and IS_SINGLE holds the inverse of isMulti.
        getAppSharedPrefs(ctx, app.apiKey).edit()
                .putString(APP_ICON, iconPath)
                .putString(APP_SPLASH, app.splashUrl)
                .putString(APP_NAME, app.name)
                .putBoolean(IS_SOCIAL, app.isSocial)
                .putBoolean(IS_SINGLE, !app.isMulti)
                .putString(APP_SETTINGS, json)
                .commit();
    }

    public String getApplicationName() {
        return ctx.getString(R.string.app_name);
    }

    public boolean isSocial() {
        return ctx.getResources().getBoolean(R.bool.builder_is_social);
    }

    public boolean isSingle() {
        return ctx.getResources().getBoolean(R.bool.builder_is_single);
    }

    public Bitmap getApplicationIcon() {
        return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);
    }

    public Drawable getApplicationIconDrawable() {
        return ctx.getResources().getDrawable(R.drawable.ic_launcher);
    }

    public String getSplashUrl() {
        return null;
    }

    /**
     * Builds Settings from four builder resources, in the order password-protection flag,
     * username, password, email.
     */
    public AppInfo.Settings getAppSettings() {
        Resources res = ctx.getResources();
        return new AppInfo.Settings(
                res.getBoolean(R.bool.builder_password_protection),
                res.getString(R.string.builder_username),
                res.getString(R.string.builder_password),
                res.getString(R.string.builder_email)
        );
    }
}
