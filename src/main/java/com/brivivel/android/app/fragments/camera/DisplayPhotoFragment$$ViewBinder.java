/*
 * Connects the photo-preview layout to DisplayPhotoFragment: bind looks up the crop view and OK
 * button by id and stores them in the fragment's fields, then routes clicks on OK and retake to
 * onPhotoOk and onRetakePhoto, while unbind clears the two fields.
 */
package com.brivivel.android.app.fragments.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.android.app.widget.CropImageView;
import com.brivivel.confj9jxmu.R;

public class DisplayPhotoFragment$$ViewBinder<T extends DisplayPhotoFragment>
    implements ButterKnife.ViewBinder<T>
{

    public DisplayPhotoFragment$$ViewBinder()
    {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T displayphotofragment, Object obj)
    {
        displayphotofragment.cropView = (CropImageView)finder.castView((View)finder.findRequiredView(obj, R.id.image_view, "field 'mImageView'"), R.id.image_view, "field 'mImageView'");
        // One lookup serves both the okView field and its click listener, so the same view
        // instance gets both.
        View view = (View)finder.findRequiredView(obj, R.id.ok, "field 'mOkView' and method 'onPhotoOk'");
        displayphotofragment.okView = (ImageView)finder.castView(view, R.id.ok, "field 'mOkView'");
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1)
            {
                displayphotofragment.onPhotoOk();
            }
        });
        ((View)finder.findRequiredView(obj, R.id.retake_photo, "method 'onRetakePhoto'")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1)
            {
                displayphotofragment.onRetakePhoto();
            }
        });
    }

    /**
     * Only the fragment's references are dropped; the click listeners stay attached to the views.
     */
    @Override
    public void unbind(T displayphotofragment)
    {
        displayphotofragment.cropView = null;
        displayphotofragment.okView = null;
    }
}
