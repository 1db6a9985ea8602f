/*
 * Connects the camera-screen layout to TakePhotoFragment. bind looks up the shutter, preview
 * container, camera switch, grid toggle, grid overlay and flash button and stores them in the
 * fragment's fields. It sends their clicks, and those of the close and pick-photo buttons, to the
 * matching handler methods. unbind clears the six view fields; the close and pick-photo buttons
 * have no field and are only wired for clicks.
 */
package com.brivivel.android.app.fragments.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class TakePhotoFragment$$ViewBinder<T extends TakePhotoFragment>
    implements ButterKnife.ViewBinder<T>
{

    public TakePhotoFragment$$ViewBinder()
    {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T takephotofragment, Object obj)
    {
        // Each view that has both a field and a handler is looked up once, cast for the field, and
        // given its listener through that same reference.
        View view = (View)finder.findRequiredView(obj, R.id.take_photo, "field 'mTakePhotoView' and method 'onTakePhoto'");
        takephotofragment.takePhotoView = (ImageView)finder.castView(view, R.id.take_photo, "field 'mTakePhotoView'");
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1)
            {
                takephotofragment.onTakePhoto();
            }
        });
        // The preview container is clickable, so a tap on the preview reaches onCameraViewClick,
        // which refocuses without taking a picture.
        View view1 = (View)finder.findRequiredView(obj, R.id.camera_view_container, "field 'mCameraViewContainer' and method 'onCameraViewClick'");
        takephotofragment.cameraViewContainer = (FrameLayout)finder.castView(view1, R.id.camera_view_container, "field 'mCameraViewContainer'");
        view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2)
            {
                takephotofragment.onCameraViewClick();
            }
        });
        View view2 = (View)finder.findRequiredView(obj, R.id.switch_camera, "field 'mSwitchCamera' and method 'onSwitchCameraClick'");
        takephotofragment.switchCameraView = (ImageView)finder.castView(view2, R.id.switch_camera, "field 'mSwitchCamera'");
        view2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view3)
            {
                takephotofragment.onSwitchCameraClick();
            }
        });
        View view3 = (View)finder.findRequiredView(obj, R.id.grid, "field 'mShowHideGrid' and method 'onHideShowGridClick'");
        takephotofragment.showHideGridView = (ImageView)finder.castView(view3, R.id.grid, "field 'mShowHideGrid'");
        view3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view4)
            {
                takephotofragment.onHideShowGridClick();
            }
        });
        // The grid overlay gets no click handler; the fragment only toggles its visibility.
        takephotofragment.gridOverlayView = (View)finder.findRequiredView(obj, R.id.camera_grid_view, "field 'mGridView'");
        View view4 = (View)finder.findRequiredView(obj, R.id.flash_mode, "field 'mFlashModeView' and method 'onFlashModeClick'");
        takephotofragment.flashModeView = (ImageView)finder.castView(view4, R.id.flash_mode, "field 'mFlashModeView'");
        view4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view5)
            {
                takephotofragment.onFlashModeClick();
            }
        });
        ((View)finder.findRequiredView(obj, R.id.close, "method 'onCloseClick'")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view5)
            {
                takephotofragment.onCloseClick();
            }
        });
        ((View)finder.findRequiredView(obj, R.id.pick_photo, "method 'onPickPhotoClick'")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view5)
            {
                takephotofragment.onPickPhotoClick();
            }
        });
    }

    /**
     * The listeners stay on the views; only the fragment's references are dropped.
     */
    @Override
    public void unbind(T takephotofragment)
    {
        takephotofragment.takePhotoView = null;
        takephotofragment.cameraViewContainer = null;
        takephotofragment.switchCameraView = null;
        takephotofragment.showHideGridView = null;
        takephotofragment.gridOverlayView = null;
        takephotofragment.flashModeView = null;
    }
}
