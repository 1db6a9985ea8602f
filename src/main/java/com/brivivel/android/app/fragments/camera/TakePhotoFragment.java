/*
 * Runs the camera screen inside PhotoActivity on top of the CWAC CameraFragment. It embeds the
 * library's preview in its own layout, asks for camera and storage permission, and keeps flash
 * mode, grid visibility and camera choice in the activity's shared preferences. A shot goes
 * through autofocus when that is available. The nested camera host then writes the JPEG and
 * reports its path on the main thread, and the fragment replaces itself with DisplayPhotoFragment
 * on the back stack. A gallery pick takes the same route with a content Uri, and onResume and
 * onPause keep the host's paused state in step with the fragment's.
 */
package com.brivivel.android.app.fragments.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.fragments.ImagePickFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class TakePhotoFragment extends CameraFragment {

    /**
     * Request code that onActivityResult matches to recognise the image chooser's result.
     */
    public static final int IMAGE_PICK_REQUEST = 0x14b;
    /**
     * Evaluated once when the class loads; more than one camera is taken to mean a front camera
     * exists, and otherwise the switch button is hidden.
     */
    public static final boolean HAS_FRONT_CAMERA = Camera.getNumberOfCameras() > 1;
    private static final String PARAM_USE_FRONT_FACING = "TakePhotoFragment.PARAM_USE_FRONT_FACING";

    ImageView takePhotoView;

    FrameLayout cameraViewContainer;

    ImageView switchCameraView;

    ImageView showHideGridView;

    View gridOverlayView;

    ImageView flashModeView;

    /**
     * Created in onCreate and handed to the base class with setHost; this fragment also pauses and
     * resumes it.
     */
    private TakePhotoFragment.BrivivelCameraHost mBrivivelCameraHost;
    /**
     * Set only when onTakePhoto starts an autofocus for a shot, so onAutoFocus can tell a shutter
     * press from a tap on the preview.
     */
    private boolean mTakingPhoto;
    /**
     * Limits the automatic permission request in onResume to once per fragment instance; the
     * system permission dialog pauses and resumes the fragment, so without this flag a denial
     * would bring the request straight back.
     */
    private boolean mPermissionAsked;

    public static
    TakePhotoFragment newInstance(boolean useFrontFacing) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_USE_FRONT_FACING, useFrontFacing);
        TakePhotoFragment fragment = new TakePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean useFrontFacing = getArguments().getBoolean(PARAM_USE_FRONT_FACING, false);
        // The host takes a PhotoActivity, so this fragment works only when attached to that
        // activity.
        mBrivivelCameraHost = new TakePhotoFragment
                .BrivivelCameraHost(getPhotoActivity(), useFrontFacing);
        mBrivivelCameraHost.setOnImageSavedListener(this::onImageSaved);
        mBrivivelCameraHost.setOnAutoFocusListener(this::onAutoFocus);
        setHost(mBrivivelCameraHost);
    }

    final
    void onImageSaved(String pathname) {
        // A null activity means the fragment is detached, and in that case the path is dropped.
        if(getPhotoActivity() != null) {
            getPhotoActivity().runOnUiThread(() -> showDisplayPhoto(pathname));
        }
    }

    final
    void showDisplayPhoto(String path) {
        // The fragment manager is null when detached; the display screen is added to the back
        // stack so that retake returns here.
        if(getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, DisplayPhotoFragment.newInstance(path))
                    .addToBackStack(null)
                    .commit();
        }
    }

    // Takes the pending photo once the autofocus started by onTakePhoto completes
    final
    void onAutoFocus() {
        // The flag is cleared before shooting, so a later focus event cannot trigger a second
        // picture.
        if(mTakingPhoto) {
            mTakingPhoto = false;
            takePhoto();
        }
    }

    @Override
    public
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class builds the camera preview, which is placed inside the container of this
        // fragment's own layout; that layout becomes the root view.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_take_photo, container, false);
        ButterKnife.bind(this, rootView);
        cameraViewContainer.addView(superView);
        switchCameraView.setVisibility(HAS_FRONT_CAMERA ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public
    void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same "app_color" tint as the OK button in DisplayPhotoFragment.
        final int color = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getInt("app_color",
                        getResources().getColor(R.color.appearance_light_blue));
        Utils.setImageViewOverrideColor(takePhotoView, color);

        boolean showGrid = getPhotoActivity().getSharedPreferences()
                .getBoolean("PhotoActivity.KEY_SHOW_HIDE_GRID", false);

        // The grid button gets one tint while the overlay is shown and another while it is hidden;
        // onHideShowGridClick uses the same pair.
        if(showGrid) {
            Utils.setImageViewOverrideColor(showHideGridView, 0xFF4C4C4C);
            gridOverlayView.setVisibility(View.VISIBLE);
        } else {
            Utils.setImageViewOverrideColor(showHideGridView, 0xFF929292);
            gridOverlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public
    void onResume() {
        super.onResume();
        // The host is resumed first, so a photo saved while paused is delivered now and opens the
        // display screen.
        mBrivivelCameraHost.onResume();
        // Flash is set up only when both permissions are held; otherwise permission is requested,
        // at most once per instance.
        if(canTakePhoto(getActivity())) {
            initFlashMode();
        } else if(!mPermissionAsked) {
            requestPermissions();
            mPermissionAsked = true;
        }
    }

    @Override
    public
    void onPause() {
        // The host is paused before the base class, so a save that finishes from here on is kept
        // as pending instead of changing fragments while paused.
        mBrivivelCameraHost.onPause();
        super.onPause();
    }

    private
    void initFlashMode() {
        // Flash is restored from preferences only for the back camera and only when flash modes
        // are reported. The front camera hides the button but keeps its space, while a back camera
        // without flash removes the button from the layout.
        if(a().getSupportedFlashModes() != null && !getArguments().getBoolean(PARAM_USE_FRONT_FACING, false)) {
            int flashModeIndex = getPhotoActivity()
                    .getSharedPreferences()
                    .getInt("PhotoActivity.KEY_FLASH_MODE", PhotoActivity.FlashMode.OFF.ordinal());

            // The saved value is an ordinal of PhotoActivity.FlashMode, as written by
            // updateFlashMode.
            updateFlashMode(PhotoActivity.FlashMode.values()[flashModeIndex]);
        } else {
            if(getArguments().getBoolean(PARAM_USE_FRONT_FACING, false)) {
                flashModeView.setVisibility(View.INVISIBLE);
            } else {
                flashModeView.setVisibility(View.GONE);
            }
        }
    }

    private
    void updateFlashMode(PhotoActivity.FlashMode flashMode) {
        updateFlashMode(flashMode, true);
    }

    /**
     * Stores the mode as its ordinal, then sets the button icon and the camera flash; ON uses
     * torch mode, which keeps the light on continuously.
     */
    private
    void updateFlashMode(PhotoActivity.FlashMode flashMode, boolean saveToSharedPreferences) {
        if(saveToSharedPreferences) {
            getPhotoActivity().getSharedPreferences()
                    .edit()
                    .putInt("PhotoActivity.KEY_FLASH_MODE", flashMode.ordinal())
                    .apply();
        }

        switch (flashMode) {
            case OFF:
                flashModeView.setImageResource(R.drawable.ic_camera_flashlight_off);
                setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
            case ON:
                flashModeView.setImageResource(R.drawable.ic_camera_flashlight);
                setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                break;
            case AUTO:
                flashModeView.setImageResource(R.drawable.ic_camera_flashlight_auto);
                setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
        }
    }

    /**
     * True only when both the camera and the external-storage write permissions are granted.
     */
    static
    boolean canTakePhoto(Context context) {
        return Utils.permissionGranted(context, Manifest.permission.CAMERA)
                && Utils.permissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private
    void requestPermissions() {
        // Asks only for the permissions still missing, under request code 1; below API 23 nothing
        // is requested.
        List<String> permissions = new ArrayList<>();
        if(!Utils.permissionGranted(getActivity(), Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (!Utils.permissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
        }
    }

    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks both permissions again instead of reading grantResults; if either is still
        // missing, a dialog offers a button that opens this app's system details page.
        if (requestCode == 1) {
            if (!Utils.permissionGranted(getActivity(), Manifest.permission.CAMERA) ||
                    !Utils.permissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setMessage(R.string.permissions_rationale_take_photo)
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.settings), this::openAppSettings).show();
            }
        }
    }

    final void openAppSettings(DialogInterface dialog, int which) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(i);
    }

    // Cycles OFF -> ON -> AUTO (when supported) -> OFF
    public void onFlashModeClick() {
        int flashModeIndex = getPhotoActivity().getSharedPreferences().getInt("PhotoActivity.KEY_FLASH_MODE", PhotoActivity.FlashMode.OFF.ordinal());
        // The next mode starts as OFF. From ON it therefore stays OFF when the camera does not
        // list "auto", and any exception, such as a stored ordinal outside the enum or a null mode
        // list, is logged and also ends in OFF.
        PhotoActivity.FlashMode flashmode = PhotoActivity.FlashMode.OFF;
        try
        {
            switch (PhotoActivity.FlashMode.values()[flashModeIndex])
            {
                case OFF:
                    flashmode = PhotoActivity.FlashMode.ON;
                    break;

                case ON:
                    if(a().getSupportedFlashModes().indexOf("auto") >= 0)
                        flashmode = PhotoActivity.FlashMode.AUTO;
                    break;

                case AUTO:
                    flashmode = PhotoActivity.FlashMode.OFF;
                    break;
            }
        }
        catch(Exception exception)
        {
            Timber.e(exception, "Flash mode click error");
        }

        updateFlashMode(flashmode);
    }

    public
    void onCloseClick() {
        // Closes the whole camera activity, not just this fragment.
        getActivity().finish();
    }

    public
    void onTakePhoto() {
        // Without permission, the tap only requests it again.
        if(canTakePhoto(getActivity())) {
            try {
                // With autofocus the shot is deferred: the flag is set, and onAutoFocus, called
                // back through the host, takes the picture. Without autofocus the picture is taken
                // at once.
                if(isAutoFocusAvailable()) {
                    mTakingPhoto = true;
                    autoFocus();
                } else {
                    takePhoto();
                }
            } catch (IllegalStateException e) {
                mTakingPhoto = false;
                Toast.makeText(getActivity(), getString(R.string.error_camera_isnt_ready), Toast.LENGTH_SHORT).show();
            }
        } else {
            requestPermissions();
        }
    }

    private
    void takePhoto() {
        takePicture();
    }

    public
    void onSwitchCameraClick() {
        // Switches camera by replacing this fragment with a new instance for the other camera,
        // outside the back stack; the choice is also saved under the preference key.
        boolean useFrontFacing = !getArguments().getBoolean(PARAM_USE_FRONT_FACING, false);
        getPhotoActivity().getSharedPreferences()
                .edit()
                .putBoolean("PhotoActivity.KEY_USE_FRONT_FACING_CAMERA", useFrontFacing)
                .apply();
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, TakePhotoFragment.newInstance(useFrontFacing))
                .commit();
    }

    public
    void onHideShowGridClick() {
        // Flips the stored grid setting and saves it, then sets the overlay and button tint to
        // match.
        boolean currentlyShow = getPhotoActivity().getSharedPreferences()
                .getBoolean("PhotoActivity.KEY_SHOW_HIDE_GRID", false);
        boolean showGrid = !currentlyShow;
        getPhotoActivity().getSharedPreferences()
                .edit().putBoolean("PhotoActivity.KEY_SHOW_HIDE_GRID", showGrid).apply();
        if(!showGrid) {
            Utils.setImageViewOverrideColor(showHideGridView, 0xFF929292);
            gridOverlayView.setVisibility(View.GONE);
        } else {
            Utils.setImageViewOverrideColor(showHideGridView, 0xFF4C4C4C);
            gridOverlayView.setVisibility(View.VISIBLE);
        }
    }

    public
    void onPickPhotoClick() {

        Intent i = new Intent();
        i.putExtra("outputX", 2048);
        i.putExtra("outputY", 2048);
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser accepts any image type, and its result returns to onActivityResult under
        // IMAGE_PICK_REQUEST.
        startActivityForResult(
                Intent.createChooser(i, getActivity().getString(R.string.select_picture)),
                IMAGE_PICK_REQUEST);
    }

    public
    void onCameraViewClick() {
        // Only refocuses; mTakingPhoto stays false, so onAutoFocus takes no picture.
        if(isAutoFocusAvailable()) {
            autoFocus();
        }
    }

    @Override
    public
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a non-null Uri and path is handled.
        // ImagePickFragment.isURICorrect decides whether it is accepted, and a rejected Uri brings
        // an alert about the file type.
        if(requestCode == IMAGE_PICK_REQUEST) {
            if(resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if(uri != null && uri.getPath() != null) {
                    boolean isUriCorrect = ImagePickFragment.isURICorrect(uri, getActivity());
                    Timber.d("isUriCorrect: " + isUriCorrect);

                    if(!isUriCorrect) {
                        Utils.showAlert(getActivity(),
                                getString(R.string.alert),
                                getString(R.string.alert_incorrect_file_type));

                    } else {
                        // An accepted Uri opens DisplayPhotoFragment on the back stack, which
                        // writes a copy into DCIM when the user taps OK.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, DisplayPhotoFragment.newInstance(data.getData()))
                                .addToBackStack(null)
                                .commit();
                    }
                }
            }
        }
    }

    public
    PhotoActivity getPhotoActivity() {
        // The cast fails if another activity hosts the fragment; the method returns null when the
        // fragment is detached.
        return (PhotoActivity) getActivity();
    }

    /**
     * Camera host: picks the front or back camera, writes each shot to a JPEG file in the app's
     * pictures directory and reports its path, and reports finished autofocus. A path saved while
     * paused is reported on resume.
     */
    static class BrivivelCameraHost extends SimpleCameraHost {
        private final Context mContext;
        private final boolean mUseFrontFacing;
        private Action1<String> mOnImageSavedListener;
        private Action0 mOnAutoFocusListener;
        /**
         * Mirrors the fragment's resumed state through onResume and onPause, and is read on the
         * main thread when a save completes.
         */
        private boolean mResumed;
        /**
         * Path of a photo saved while paused; only the latest one is kept, and onResume hands it
         * over once, then clears it.
         */
        private String mPendingPath;

        BrivivelCameraHost(PhotoActivity activity, boolean useFrontFacing) {
            super(activity);
            // The application context outlives the activity, so saveImage can still resolve
            // directories after the activity is gone.
            mContext = activity.getApplicationContext();
            mUseFrontFacing = useFrontFacing;
        }

        void setOnImageSavedListener(Action1<String> listener) {
            mOnImageSavedListener = listener;
        }

        void setOnAutoFocusListener(Action0 listener) {
            mOnAutoFocusListener = listener;
        }

        void onResume() {
            mResumed = true;
            if (mPendingPath != null) {
                String path = mPendingPath;
                // The pending path is cleared before delivery, so the same path cannot be
                // delivered twice.
                mPendingPath = null;
                deliver(path);
            }
        }

        void onPause() {
            mResumed = false;
        }

        @Override
        public boolean useFrontFacingCamera() {
            return mUseFrontFacing;
        }

        @Override
        public void saveImage(PictureTransaction xact, byte[] image) {
            // Writes to the app's external pictures directory, falling back to internal files when
            // that is unavailable; the name is photo_ followed by the current time in milliseconds
            // and .jpg.
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = mContext.getFilesDir();
            }
            File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            // On a write failure the error is logged and no path is reported, so the screen stays
            // on the camera.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(image);
            } catch (IOException e) {
                Timber.e(e, "can not save photo to %s", file);
                return;
            }
            final String path = file.getPath();
            // The resumed check and any delivery run on the main thread, which is also where
            // onResume and onPause update the same fields.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mResumed) {
                    deliver(path);
                } else {
                    mPendingPath = path;
                }
            });
        }

        private void deliver(String path) {
            if (mOnImageSavedListener != null) {
                mOnImageSavedListener.call(path);
            }
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The base handling runs first, then the listener, which the fragment uses to take a
            // pending shot.
            super.onAutoFocus(success, camera);
            if (mOnAutoFocusListener != null) {
                mOnAutoFocusListener.call();
            }
        }
    }
}
