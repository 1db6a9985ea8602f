// Stand-in for cwac-camera's CameraFragment: a framework fragment showing the camera's CameraView
// and passing the app's camera requests to it, with its CameraHost.
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CameraFragment extends Fragment {

    private CameraView cameraView;
    private CameraHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraView = new CameraView(getActivity());
        cameraView.setHost(host());
        return cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            cameraView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cameraView = null;
    }

    // (Not getHost: the framework Fragment has a final one.)
    private CameraHost host() {
        if (host == null) {
            host = new SimpleCameraHost(getActivity());
        }
        return host;
    }

    public void setHost(CameraHost host) {
        this.host = host;
        if (cameraView != null) {
            cameraView.setHost(host);
        }
    }

    public void takePicture() {
        requireCameraView().takePicture(new PictureTransaction(host()));
    }

    public boolean isAutoFocusAvailable() {
        return cameraView != null && cameraView.isAutoFocusAvailable();
    }

    public void autoFocus() {
        requireCameraView().autoFocus();
    }

    public void setFlashMode(String flashMode) {
        requireCameraView().setFlashMode(flashMode);
    }

    /** The open camera's settings. */
    public CameraView.Parameters a() {
        return requireCameraView().getParameters();
    }

    private CameraView requireCameraView() {
        if (cameraView == null) {
            throw new IllegalStateException("the camera view is not created");
        }
        return cameraView;
    }
}
