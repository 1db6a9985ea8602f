/*
 * Fills a sectioned list with speakers: full name, position, company, round avatar and bookmark
 * button. Item rows are created from the speaker layout and filled by a static bindSpeakerView,
 * which other screens can also call with their own SpeakerViewHolder. Inside this adapter an
 * AvatarHoldersHelper shared by all rows supplies a fallback avatar drawable. Outside callers get
 * the plain loadAvatarForSpeaker path instead. Row clicks and bookmark changes go back through the
 * adapter, which redraws the bound position.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.AdapterAdapter.ItemAdapter;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.AvatarUtils.AvatarHoldersHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;
import rx.functions.Action0;

/**
 * Sectioned list adapter for speakers.
 */
public class SpeakersAdapter extends BaseGuideSectionedAdapter<Speaker>
        implements ItemAdapter<Speaker> {

    /**
     * One helper instance serves every holder of this adapter and is passed into each bind.
     */
    private final AvatarHoldersHelper<SpeakerViewHolder> mAvatarHelper = new AvatarHoldersHelper<>();

    public SpeakersAdapter(Context context, BookmarkController controller) {
        super(context, controller);
    }

    /**
     * The second argument, named items, is passed on as the bookmark controller, and the third,
     * named groups, is the speaker list given to setItems.
     */
    public SpeakersAdapter(Context context, BookmarkController items, List<Speaker> groups) {
        this(context, items);
        setItems(groups);
    }

    @Override
    public BaseGuideViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return new SpeakerViewHolder(
                LayoutInflater.from(context).inflate(R.layout.adapter_item_speaker, viewGroup, false));
    }

    @Override
    public void onBindItemViewHolder(final BaseGuideViewHolder viewHolder,
                                     final int position) {
        // Header rows and other non-speaker holders are skipped.
        if (viewHolder instanceof SpeakerViewHolder) {

            bindSpeakerView((SpeakerViewHolder) viewHolder, getItem(position), context,
                    bookmarkController,
                    () -> notifyItemChanged(position),
                    mAvatarHelper);

            if (itemClickListener != null) {
                // The speaker is looked up again when the row is clicked, so the click uses
                // whatever item sits at that position by then.
                viewHolder.itemView.setOnClickListener(v ->
                        itemClickListener.call(getItem(position)));
            }
        }
    }

    /**
     * Binds a speaker to the given holder; usable outside this adapter.
     */
    public static void bindSpeakerView(final SpeakerViewHolder viewHolder, Speaker speaker,
                                       Context context,
                                       BookmarkController bookmarkController, Action0 onChanged) {
        // Calling without an avatar helper makes the private overload take its
        // loadAvatarForSpeaker branch.
        bindSpeakerView(viewHolder, speaker, context, bookmarkController, onChanged, null);
    }

    private static void bindSpeakerView(final SpeakerViewHolder viewHolder, Speaker speaker,
                                        Context context,
                                        BookmarkController bookmarkController, Action0 onChanged,
                                        AvatarHoldersHelper<SpeakerViewHolder> avatarHelper) {
        // First and last name are joined with one space; a missing part is left out.
        viewHolder.nameTextView.setText(AvatarUtils.join(speaker.firstName, speaker.lastName));

        Utils.setValueOrHide(speaker.position, viewHolder.positionTextView);
        Utils.setValueOrHide(speaker.company, viewHolder.companyTextView);

        // The photo URL is read through Utils.nullSafe, with null given as the fallback value.
        final String photoUrl = Utils.nullSafe(() -> speaker.photo.getURL(), null);

        // With a helper, the helper's drawable is passed as the default image to
        // loadAvatarOrDefault together with the photo URL. Without one, AvatarUtils works from the
        // speaker and the pixel size on its own.
        if (avatarHelper != null) {
            BitmapDrawable drawable = avatarHelper.getAvatarDrawable(context,
                    viewHolder, viewHolder.photoImageView, speaker,
                    viewHolder.avatarSize);

            AvatarUtils.loadAvatarOrDefault(context,
                    photoUrl,
                    viewHolder.photoImageView,
                    drawable);
        } else {
            AvatarUtils.loadAvatarForSpeaker(
                    context,
                    speaker,
                    viewHolder.photoImageView,
                    viewHolder.avatarSize);
        }

        // onChanged is supplied by the caller. Here in the adapter it redraws this row.
        bookmarkController.bindBookmarkButton(speaker, viewHolder.bookmarksButton,
                onChanged);
    }


    /**
     * The class is static and public so that bindSpeakerView can be given holders created outside
     * this adapter.
     */
    public static class SpeakerViewHolder extends BaseGuideViewHolder {

        @Bind(R.id.name_text_view)
        TextView nameTextView;
        @Bind(R.id.position_text_view)
        TextView positionTextView;
        @Bind(R.id.company_text_view)
        TextView companyTextView;
        @Bind(R.id.photo_image_view)
        RoundedImageView photoImageView;
        @Bind(R.id.bookmark_button)
        ImageView bookmarksButton;

        /**
         * Avatar edge length in pixels, read from R.dimen.avatar_size in the constructor. It is
         * set again with the same value when the ViewBinder binds the holder.
         */
        int avatarSize;

        public SpeakerViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.avatar_size);
        }
    }
}
