package com.brivivel.android.app.model.config;

/**
 * The config of one app stage as the config service returns it: app details at app level, event
 * details for an event stage.
 */
public class AppStageConfig {

    public ConfigDetails data;
}
