/*
 * Shows a just-taken or just-picked photo in a crop view and, on OK, returns its file path to the
 * hosting activity as a RESULT_OK result, then finishes the activity. The factory methods store
 * either a content Uri, with an optional flag to skip media scanning, or a file path in the
 * arguments, and onViewCreated loads whichever is present with Picasso. For a Uri, onPhotoOk first
 * writes the crop view's current bitmap into a new timestamped JPEG under the public DCIM
 * directory; a path is returned as given. Saving needs write-storage permission, which is
 * requested on API 23 and later.
 */
package com.brivivel.android.app.fragments.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.android.app.transformation.ScaleTransformation;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.CropImageView;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class DisplayPhotoFragment extends Fragment {

    /**
     * Argument keys: a fragment carries either PARAM_URI with PARAM_SKIP_SCAN, or only PARAM_PATH.
     */
    private static final String PARAM_URI = "DisplayPhotoFragment.PARAM_URI";
    private static final String PARAM_SKIP_SCAN = "DisplayPhotoFragment.PARAM_SKIP_SCAN";
    private static final String PARAM_PATH = "DisplayPhotoFragment.PARAM_PATH";

    /**
     * Filled by the view binder in onCreateView and cleared on unbind; used both to display the
     * photo and as the source of the saved bitmap.
     */
    CropImageView cropView;

    ImageView okView;

    public static
    DisplayPhotoFragment newInstance(Uri uri) {
        return newInstance(uri, false);
    }

    public static
    DisplayPhotoFragment newInstance(Uri uri, boolean skipSDCardScan) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_URI, uri);
        args.putBoolean(PARAM_SKIP_SCAN, skipSDCardScan);
        DisplayPhotoFragment fragment = new DisplayPhotoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores no Uri, so getUri returns null for this instance and onPhotoOk returns the path
     * unchanged; the path is still scanned, because the skip flag defaults to false.
     */
    public static
    DisplayPhotoFragment newInstance(String path) {
        DisplayPhotoFragment fragment = new DisplayPhotoFragment();
        fragment.setArguments(Utils.fromStringPair(PARAM_PATH, path));

        return fragment;
    }

    /**
     * Null for fragments made from a path; onPhotoOk relies on this null check to tell the two
     * cases apart.
     */
    public
    Uri getUri() {
        return getArguments().getParcelable(PARAM_URI);
    }

    @Override
    public
    View onCreateView(LayoutInflater inflater,
                      ViewGroup container,
                      Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_display_photo, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public
    void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String paramPath = getArguments().getString(PARAM_PATH);
        Timber.d("paramPath: " + paramPath);
        // A path is loaded straight from the file; a Uri is loaded through ScaleTransformation and
        // skips Picasso's memory cache.
        if(paramPath != null) {
            Picasso.with(getActivity())
                   .load(new File(paramPath))
                   .into(cropView);
        } else {
            Picasso.with(getActivity())
                   .load(getUri())
                   .skipMemoryCache()
                   .transform(new ScaleTransformation())
                   .into(cropView);
        }

        // Tints the OK button with the colour saved under "app_color", falling back to the
        // light-blue resource when none is saved.
        final int color = PreferenceManager.getDefaultSharedPreferences(
                getActivity())
                .getInt("app_color",
                        getResources().getColor(R.color.appearance_light_blue));
        Utils.setImageViewOverrideColor(okView, color);
    }

    @Override
    public
    void onDestroyView() {
        // The crop view's own cleanup runs before the base class tears the view down.
        cropView.onDestroy();
        super.onDestroyView();
    }

    public
    void onRetakePhoto() {
        // Uses the activity's back handling; when TakePhotoFragment shows this screen it adds it
        // to the back stack, so this returns to the camera.
        getActivity().onBackPressed();
    }

    public
    void onPhotoOk() {
        // Without write permission nothing is saved. On API 23+ the permission is requested with
        // code 1, which onRequestPermissionsResult handles; below that the tap is ignored. Either
        // way the user must tap OK again after granting.
        if (!Utils.permissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return;
        }

        String paramPath = getArguments().getString(PARAM_PATH);
        // A photo picked by Uri is saved from the crop view into a new file first
        if(getUri() != null) {

            try {
                File photoFile = createPhotoFile();
                paramPath = photoFile.getAbsolutePath();
                Bitmap bm = cropView.getCurrentBitmap();
                // A null bitmap ends the call silently, with no result set and the activity left
                // open.
                if(bm == null) {
                    return;
                }

                Utils.saveBitmapToFile(paramPath, bm);
                bm.recycle();
            } catch (IOException e) {
                Timber.e(e, "error");
                Utils.showAlert(getActivity(),
                        getString(R.string.error),
                        getString(R.string.error_cant_save_photo));
                return;
            }
        }

        boolean paramSkipScan = getArguments().getBoolean(PARAM_SKIP_SCAN, false);

        // Registers the file with the media store as a JPEG; no callback is passed, so setting the
        // result does not wait for the scan.
        if(!paramSkipScan) {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{paramPath},
                    new String[]{"image/jpeg"},
                    null);
        }

        Intent result = new Intent();
        // The caller reads the final path under this extra key.
        result.putExtra("PhotoActivity.RESULT_IMAGE_PATH", paramPath);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the permission again instead of reading grantResults; if it is still missing, a
        // dialog offers a button that opens this app's system settings page.
        if (requestCode == 1) {
            if (!Utils.permissionGranted(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setMessage(R.string.permissions_rationale_pick_picture)
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.settings), this::openAppSettings).show();
            }
        }
    }

    private
    void openAppSettings(DialogInterface dialog, int which) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(i);
    }

    private
    File initPhotoDirectory() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
    }

    protected
    String generateFileName() {
        // Locale.US keeps the timestamp digits ASCII whatever the device locale; the name has the
        // form Photo_ then yyyyMMdd_HHmmss then .jpg, so its precision is one second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date());
        return "Photo_" + timeStamp + ".jpg";
    }

    protected
    File createPhotoFile() {
        // Creates the DCIM directory if it is missing, but not the file; the File is only a path
        // until saveBitmapToFile writes it.
        File storageDir = initPhotoDirectory();
        storageDir.mkdirs();

        return new File(storageDir, generateFileName());
    }
}
