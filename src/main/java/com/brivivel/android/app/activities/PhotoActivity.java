package com.brivivel.android.app.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brivivel.android.app.fragments.camera.DisplayPhotoFragment;
import com.brivivel.android.app.fragments.camera.TakePhotoFragment;
import com.brivivel.confj9jxmu.R;

/**
 * An activity for taking a photo with the camera or, when asked to crop,
 * showing a given photo for cropping.
 */
public class PhotoActivity extends Activity {
    public static final int IMAGE_SIZE = 1024;

    /**
     * Activity launch parameter, whether to launch the cropping screen. When this is true,
     * the photo given by PARAM_CROP_URI is shown for cropping instead of the camera.
     *
     * If this is true, PARAM_CROP_URI should be set to the Uri of the photo to crop.
     */
    public static final String PARAM_CROP = "PhotoActivity.PARAM_CROP";

    /**
     * Activity launch parameter, the Uri to crop.
     */
    public static final String PARAM_CROP_URI = "PhotoActivity.PARAM_CROP_URI";

    /**
     * Activity result key for the path of the captured / cropped photo.
     */
    public static final String RESULT_IMAGE_PATH = "PhotoActivity.RESULT_IMAGE_PATH";

    /**
     * Stores whether the front-facing camera is used
     */
    public static final String KEY_USE_FRONT_FACING_CAMERA = "PhotoActivity.KEY_USE_FRONT_FACING_CAMERA";

    /**
     * Stores the camera flash mode
     */
    public static final String KEY_FLASH_MODE = "PhotoActivity.KEY_FLASH_MODE";

    /**
     * Stores the camera Hide/Show grid state
     */
    public static final String KEY_SHOW_HIDE_GRID = "PhotoActivity.KEY_SHOW_HIDE_GRID";

    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(PARAM_CROP, false)) {
                Uri uri = getIntent().getParcelableExtra(PARAM_CROP_URI);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, DisplayPhotoFragment.newInstance(uri, true))
                        .commit();
            } else {
                boolean useFrontFacing = mSharedPreferences.getBoolean(KEY_USE_FRONT_FACING_CAMERA, false);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, TakePhotoFragment.newInstance(useFrontFacing))
                        .commit();
            }
        }
    }

    /**
     * Returns the default shared preferences for this application
     *
     * @return the shared preferences
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Camera flash setting; its ordinal is what KEY_FLASH_MODE stores.
     */
    public enum FlashMode {
        OFF, ON, AUTO
    }
}
