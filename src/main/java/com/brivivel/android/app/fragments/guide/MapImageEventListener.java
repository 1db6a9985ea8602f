/*
 * Handles the map image's load events for an InteractiveMapFragment. When the image is ready, it
 * centres the map on the relevant booth. When the image cannot be opened, it deletes the cached
 * file and offers a retry through the owner's download method.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import timber.log.Timber;

class MapImageEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
    final InteractiveMapFragment owner;
    final File imageFile;
    final String imageUrl;

    MapImageEventListener(InteractiveMapFragment owner, File imageFile, String imageUrl) {
        super();
        this.owner = owner;
        this.imageFile = imageFile;
        this.imageUrl = imageUrl;
    }

    // centers the map on the focused or selected booth
    @Override
    public void onReady() {
        // Focused mode takes precedence over a selection; with neither, the map keeps its initial
        // view.
        if (owner.isInFocusedMode()) {
            owner.mapView.centerOnBooth(owner.focusedBooth, owner.slidingCard.getTop());
        } else if (owner.mSelectedBooth != null) {
            owner.mapView.centerOnBooth(owner.mSelectedBooth, owner.slidingCard.getTop());
        }
    }

    // drops the cached image and offers to load it again
    @Override
    public void onImageLoadError(Exception e) {
        Timber.e(e, "Can not open map image try to reload.");

        // Deleting the file makes the retry download a fresh copy instead of reopening the same
        // file.
        imageFile.delete();
        owner.progressLayout.setEmptyDrawable(owner.getResources().getDrawable(R.drawable.ic_restart));
        owner.progressLayout.switchState(ProgressLayout.State.ERROR, owner.getString(R.string.sorry_image_processing_error));
        // The retry repeats the whole load, which resets the progress state and replaces this
        // listener.
        owner.progressLayout.setOnRetryClickListener(v -> retryLoad(imageUrl, v));
    }

    final void retryLoad(String imageUrl, View v) {
        owner.loadInteractiveMapImage(imageUrl);
    }
}
