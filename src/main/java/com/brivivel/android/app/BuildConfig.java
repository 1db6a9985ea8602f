package com.brivivel.android.app;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivivel.confj9jxmu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "builderAppProduction";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "v2.6.6.5";
  // Fields from product flavor: builderAppProduction
  public static final String FLAVOR_appType = "builderApp";
  public static final String FLAVOR_endpoint = "production";
  // Fields from build type: release
  public static final String PERSONAL_CALENDAR_URL = "https://calendars.eventapp.example";
  public static final String SERVER_URL = "https://api.eventapp.example/v4/";
  // Custom fields from default config.
  public static final boolean IS_STUDIO = false;
}
