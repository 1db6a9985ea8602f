// Stand-in for cwac-camera's SimpleCameraHost: the usual host answers. It uses the back camera and
// writes each picture as a JPEG file into the shared pictures folder.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A failed write is only logged, not passed on; getPhotoPath creates the pictures folder before
 * naming each file from the current second.
 */
public class SimpleCameraHost implements CameraHost {

    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /** Writes the picture to getPhotoPath(). */
    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
        final File photo = getPhotoPath();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        } catch (IOException e) {
            Log.e("SimpleCameraHost", "can not save picture to " + photo, e);
        }
    }

    protected File getPhotoPath() {
        final File dir = getPhotoDirectory();
        dir.mkdirs();
        return new File(dir, getPhotoFilename());
    }

    protected File getPhotoDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    protected String getPhotoFilename() {
        return "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }
}
