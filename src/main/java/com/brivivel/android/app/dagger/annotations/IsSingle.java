package com.brivivel.android.app.dagger.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Whether the app is a single-event build.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface IsSingle {
}
