package com.brivivel.android.app.utils;

import com.brivivel.android.app.dagger.components.AppStageComponent;

/**
 * Implemented by screens that take their members from the app stage component.
 */
public interface AppStageInjectable {
    void injectMembers(AppStageComponent component);
}
