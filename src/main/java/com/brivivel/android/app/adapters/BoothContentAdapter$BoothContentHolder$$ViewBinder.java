/*
 * Connects a booth row holder to the views of its inflated layout and to three sizes read from
 * resources. bind looks up each required view by id, keeps the header as a plain View and casts
 * the others to their field types. The quoted field text only labels the error raised if a view is
 * absent or mistyped. unbind clears the view references and leaves the sizes.
 */
package com.brivivel.android.app.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class BoothContentAdapter$BoothContentHolder$$ViewBinder<T extends BoothContentAdapter.BoothContentHolder> implements ViewBinder<T> {

    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.booth_item_header, "field 'mBoothHeader'");
        target.headerView = view;
        view = (View) finder.findRequiredView(source, R.id.booth_item_type, "field 'mBoothType'");
        target.typeView = (TextView) finder.castView(view, R.id.booth_item_type, "field 'mBoothType'");
        view = (View) finder.findRequiredView(source, R.id.booth_item_name, "field 'mBoothName'");
        target.nameView = (TextView) finder.castView(view, R.id.booth_item_name, "field 'mBoothName'");
        view = (View) finder.findRequiredView(source, R.id.booth_session_tracks, "field 'mTracks'");
        target.tracksView = (TracksCirclesView) finder.castView(view, R.id.booth_session_tracks, "field 'mTracks'");
        view = (View) finder.findRequiredView(source, R.id.booth_item_icon, "field 'mBoothIcon'");
        target.iconView = (RoundedImageView) finder.castView(view, R.id.booth_item_icon, "field 'mBoothIcon'");
        Resources res = finder.getContext(source).getResources();
        // The adapter picks between iconSize and wideIconSize per row and puts iconPadding around
        // exhibitor and sponsor logos; all three are pixel values for the current density.
        target.iconSize = res.getDimensionPixelSize(R.dimen.booth_icon_size);
        target.wideIconSize = res.getDimensionPixelSize(R.dimen.booth_icon_size2);
        target.iconPadding = res.getDimensionPixelSize(R.dimen.extra_extra_small_margin);
    }

    @Override
    public void unbind(T target) {
        target.headerView = null;
        target.typeView = null;
        target.nameView = null;
        target.tracksView = null;
        target.iconView = null;
    }
}
