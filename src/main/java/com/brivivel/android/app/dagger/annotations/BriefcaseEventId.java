package com.brivivel.android.app.dagger.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Event under which briefcases of the current stage are stored: the event id, or the app id at app level.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface BriefcaseEventId {
}
