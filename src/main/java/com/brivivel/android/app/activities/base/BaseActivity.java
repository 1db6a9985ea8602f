package com.brivivel.android.app.activities.base;

import android.support.v7.app.AppCompatActivity;

import com.brivivel.android.app.keen.KeenHelper;

import javax.inject.Inject;

/**
 * Root of the app's activities. The analytics helper is filled by the stage injection of the
 * concrete activity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject protected KeenHelper keenHelper;
}
