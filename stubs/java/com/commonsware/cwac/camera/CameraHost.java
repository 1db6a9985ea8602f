// Stand-in for cwac-camera's CameraHost: what the camera (a device) asks of the app and tells it.
// It says which camera to use, hears when focusing ends, and receives each picture taken.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {

    boolean useFrontFacingCamera();

    /** A picture taken for the transaction, as JPEG bytes. */
    void saveImage(PictureTransaction xact, byte[] image);
}
