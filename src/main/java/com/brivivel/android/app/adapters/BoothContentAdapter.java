/*
 * Fills the rows of a list adapter with a mix of speakers, exhibitors, sponsors and sessions. swap
 * stores the new list through the base adapter and records whether any item is not a speaker.
 * bindView uses that flag for the header width of every row, and the item's own type for the icon
 * width, shape and content. Because holders are reused across item types, each branch sets every
 * icon property it depends on rather than relying on defaults.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.SessionDateDrawable;
import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BoothContentAdapter extends ImmutableListCustomViewAdapter<Parcelable, BoothContentAdapter.BoothContentHolder> {
    /**
     * True when the last non-null list passed to swap held at least one item that is not a
     * speaker.
     */
    private boolean hasWideIcons;
    private final AvatarUtils.AvatarHoldersHelper<BoothContentAdapter.BoothContentHolder> mAvatarHoldersHelper = new AvatarUtils.AvatarHoldersHelper<>();

    public BoothContentAdapter(Context context) {
        super(context, R.layout.booth_item, BoothContentAdapter.BoothContentHolder.class);
    }

    @Override
    protected void bindView(BoothContentAdapter.BoothContentHolder boothContentHolder,
                     Parcelable item, int itemPosition, View convertView, ViewGroup parent) {

        // Reset on every bind because the session branch changes these visibilities on a reused
        // holder.
        boothContentHolder.tracksView.setVisibility(View.GONE);
        boothContentHolder.typeView.setVisibility(View.VISIBLE);
        // The header width is the same for every row of the list, so rows line up: a list of only
        // speakers gets iconSize, and any other mix gets wideIconSize.
        boothContentHolder.headerView.getLayoutParams().width = hasWideIcons ? boothContentHolder.wideIconSize : boothContentHolder.iconSize;
        // The icon itself is square for speakers and sessions and wide for exhibitors and
        // sponsors.
        boothContentHolder.iconView.getLayoutParams().width = (item instanceof Speaker || item instanceof Session) ? boothContentHolder.iconSize : boothContentHolder.wideIconSize;

        boothContentHolder.headerView.invalidate();
        boothContentHolder.iconView.invalidate();

        if (item instanceof Speaker) {
            Speaker speaker = (Speaker) item;
            boothContentHolder.typeView.setText(R.string.speaker);
            boothContentHolder.nameView.setText(speaker.getTitle());

            // Speakers get a round, bordered avatar, with padding and background cleared from
            // whatever the reused holder showed before.
            boothContentHolder.iconView.setPadding(0, 0, 0, 0);
            boothContentHolder.iconView.setBackground(null);
            boothContentHolder.iconView.setBorderWidth(1.0F);
            boothContentHolder.iconView.setOval(true);

            BitmapDrawable dawableFallback = mAvatarHoldersHelper.getAvatarDrawable(getContext(), boothContentHolder, boothContentHolder.iconView,
                    speaker, boothContentHolder.iconSize);
            AvatarUtils.loadAvatarOrDefault(getContext(), speaker.getIconUrl(), boothContentHolder.iconView, dawableFallback);
        } else if (item instanceof Exhibitor || item instanceof Sponsor) {
            String iconUrl = null;
            boothContentHolder.iconView.setBorderWidth(0.0F);
            // Exhibitor and sponsor logos sit padded on a rounded white background with no border.
            boothContentHolder.iconView.setBackgroundResource(R.drawable.bg_sponsor_round_rect_icon_white);
            boothContentHolder.iconView.setCornerRadiusDimen(R.dimen.extra_small_margin);
            boothContentHolder.iconView.setPadding(boothContentHolder.iconPadding, boothContentHolder.iconPadding, boothContentHolder.iconPadding, boothContentHolder.iconPadding);
            boothContentHolder.iconView.setOval(false);

            if (item instanceof Exhibitor) {
                Exhibitor exhibitor = (Exhibitor) item;
                iconUrl = exhibitor.getIconUrl();
                boothContentHolder.typeView.setText(R.string.exhibitor);
                boothContentHolder.nameView.setText(exhibitor.getTitle());
            } else if (item instanceof Sponsor) {
                Sponsor sponsor = (Sponsor) item;
                iconUrl = sponsor.getIconUrl();
                boothContentHolder.typeView.setText(R.string.sponsor);
                boothContentHolder.nameView.setText(sponsor.getTitle());
            }

            // The same placeholder is shown while loading and when the load fails.
            Picasso.with(getContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.wide_guide_placeholder)
                    .error(R.drawable.wide_guide_placeholder)
                    .into(boothContentHolder.iconView);
        } else {
            // Every item that is not a speaker, exhibitor or sponsor is treated as a session; any
            // other type would throw ClassCastException here.
            Session session = (Session) item;
            boothContentHolder.tracksView.setVisibility(View.VISIBLE);
            boothContentHolder.iconView.setBorderWidth(0.0F);
            boothContentHolder.iconView.setBackground(null);
            boothContentHolder.iconView.setCornerRadiusDimen(R.dimen.extra_small_margin);
            boothContentHolder.iconView.setPadding(0, 0, 0, 0);
            boothContentHolder.iconView.setOval(false);

            boothContentHolder.typeView.setText(R.string.session);
            // The label text is set but hidden, so session rows show only the name, tracks and
            // date icon.
            boothContentHolder.typeView.setVisibility(View.GONE);
            boothContentHolder.nameView.setText(session.getTitle());
            // This overrides the visibility set just above, so tracks show only when the session
            // has some.
            boothContentHolder.tracksView.setVisibility(session.hasTracks() ? View.VISIBLE : View.GONE);
            Utils.setupSessionTracksColors(getContext(), boothContentHolder.tracksView, session);

            SessionDateDrawable d = new SessionDateDrawable(getContext(), session);
            d.setBackgroundSize(boothContentHolder.iconSize);
            // Cancelling first stops an earlier Picasso load for this reused view from finishing
            // later and replacing the date drawable.
            Picasso.with(getContext()).cancelRequest(boothContentHolder.iconView);
            boothContentHolder.iconView.setImageDrawable(d);
        }
    }

    @Override
    public void swap(List<Parcelable> list) {
        // A null list leaves hasWideIcons at its previous value. For a list of a speaker and a
        // sponsor, the loop stops at the sponsor with the flag true.
        super.swap(list);

        if (null != list) {
            // any item other than a speaker needs wide icons
            hasWideIcons = false;
            for (Parcelable object : list) {
                if (!(object instanceof Speaker)) {
                    hasWideIcons = true;
                    break;
                }
            }
        }
    }

    /**
     * Plain holder whose fields the generated binder fills.
     */
    public static class BoothContentHolder {
        View headerView;
        TextView typeView;
        TextView nameView;
        TracksCirclesView tracksView;
        RoundedImageView iconView;
        int iconSize;
        int wideIconSize;
        int iconPadding;
    }
}
