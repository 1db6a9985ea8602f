/*
 * Waits for the sliding booth card to stop at its anchor position, then centers the owner
 * fragment's map on the selected booth; the other panel states are ignored. It reads
 * mSelectedBooth, mapView and slidingCard straight from the owner, so mapView and slidingCard must
 * be set before the card can anchor.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Centers the map on the selected booth once the booth card has slid to its anchor.
 */
class BoothPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    final InteractiveMapFragment owner;

    BoothPanelSlideListener(InteractiveMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelCollapsed(View panel) {
    }

    @Override
    public void onPanelExpanded(View panel) {
    }

    @Override
    public void onPanelAnchored(View panel) {
        if (owner.mSelectedBooth != null) {
            // getTop gives the card's top edge within its parent, which tells centerOnBooth where
            // the card begins.
            owner.mapView.centerOnBooth(owner.mSelectedBooth, owner.slidingCard.getTop());
        }
    }

    @Override
    public void onPanelHidden(View panel) {
    }
}
