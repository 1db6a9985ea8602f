package com.brivivel.android.app.dagger.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Id of the app (the account of an app stage).
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AppId {
}
