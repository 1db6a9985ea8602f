/*
 * Shows attendees in a sectioned list and acts as a SectionIndexer for fast scrolling. Each row
 * has an avatar, name, company, position and an optional bookmark button. setItems hands the list
 * to the base adapter and then rebuilds three parallel index structures from the first character
 * of each badge name; getSections, getPositionForSection and getSectionForPosition only read them.
 * setItems must run before any indexer call, since the index fields start out null.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivivel.android.app.adapters.guide.BaseGuideSectionedAdapter;
import com.brivivel.android.app.adapters.guide.BaseGuideSectionedAdapter.BaseGuideViewHolder;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import butterknife.ButterKnife;

public class AttendeeAdapter extends BaseGuideSectionedAdapter<Attendee> implements SectionIndexer {
    private boolean mShowBookmarkIcon = true;
    /**
     * sections holds one label per run of equal first characters, sectionPositions the item index
     * where each run starts, and itemSections the run index of each item. Names Ann, Bob, Ben give
     * [A, B], [0, 1] and [0, 1, 1]; only adjacent names merge, so Ann, Bob, Amy give [A, B, A].
     */
    private String[] sections;
    private List<Integer> sectionPositions;
    private int[] itemSections;

    private final AvatarUtils.AvatarHoldersHelper<AttendeeAdapter.AttendeeViewHolder> mLettersAvatarHelper = new AvatarUtils.AvatarHoldersHelper<>();

    public AttendeeAdapter(Context context, BookmarkController bookmarkController) {
        super(context, bookmarkController);
    }

    public AttendeeAdapter(Context context, BookmarkController bookmarkController, List<Attendee> itemList) {
        this(context, bookmarkController);
        setItems(itemList);
    }

    @Override
    protected BaseGuideSectionedAdapter.BaseGuideViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createAttendeeViewHolder(parent);
    }

    protected AttendeeAdapter.AttendeeViewHolder createAttendeeViewHolder(ViewGroup parent) {
        return new AttendeeAdapter.AttendeeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_speaker, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(BaseGuideSectionedAdapter.BaseGuideViewHolder holder, final int position) {
        // Rows built by any other holder type are left as they are.
        if (!(holder instanceof AttendeeAdapter.AttendeeViewHolder)) {
            return;
        }
        final AttendeeAdapter.AttendeeViewHolder attendeeViewHolder = (AttendeeAdapter.AttendeeViewHolder) holder;
        final Attendee attendee = getItem(position);

        BadgeAttributes attributes = attendee.badge.attrs;
        BitmapDrawable dawableFallback = mLettersAvatarHelper.getAvatarDrawable(context, attendeeViewHolder, attendeeViewHolder.photoView,
                attendee.badge, attendeeViewHolder.avatarSize);
        AvatarUtils.loadAvatarOrDefault(context, attributes.icon, attendeeViewHolder.photoView, dawableFallback);


        Utils.setValueOrHide(attributes.name, attendeeViewHolder.nameView);
        Utils.setValueOrHide(attributes.company, attendeeViewHolder.companyView);
        Utils.setValueOrHide(attributes.position, attendeeViewHolder.positionView);

        if (mShowBookmarkIcon) {
            // The callback rebinds this row through the position captured at bind time.
            bookmarkController.bindBookmarkButton(attendee, attendeeViewHolder.bookmarkButton, () -> notifyItemChanged(position));
        } else {
            attendeeViewHolder.bookmarkButton.setVisibility(View.GONE);
        }

        if (null != itemClickListener) {
            // The item is looked up again when the row is clicked, using the position captured at
            // bind time.
            attendeeViewHolder.itemView.setOnClickListener(v -> itemClickListener.call(getItem(position)));
        }
    }

    @Override
    public void setItems(List<Attendee> items) {
        // The base list is set first; items must not be null, as its size is read below.
        super.setItems(items);

        List<String> res = new ArrayList<>();

        String prevSec = null;
        sectionPositions = new ArrayList<>();
        itemSections = new int[items.size()];
        // One buffer is reused and cleared for every name.
        final Buffer codePointsBuffer = new Buffer();
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i).badge.attrs.name;
            String section = null;
            if (TextUtils.isEmpty(item)) {
                section = " "; // names without text share a blank section
            } else {
                // the section is the first code point of the name
                codePointsBuffer.clear();
                codePointsBuffer.writeUtf8(item);
                try {
                    // Reading a whole code point keeps a surrogate pair, such as an emoji,
                    // together as one section label instead of half a character.
                    int codePoint = codePointsBuffer.readUtf8CodePoint();
                    section = new String(new int[]{codePoint}, 0, 1);
                } catch (Exception e) {
                    // If decoding throws, the first UTF-16 char is used instead.
                    section = item.substring(0, 1);
                }
            }
            if (!section.equals(prevSec)) {
                res.add(section);
                sectionPositions.add(i);
                prevSec = section;
            }
            // The item belongs to the section last added, whether that section is new or
            // continued.
            itemSections[i] = res.size() - 1;
        }
        sections = new String[res.size()];
        res.toArray(sections);
    }

    @Override
    public String[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An index outside the section list makes List.get throw.
        return sectionPositions.get(sectionIndex);
    }


    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end are clamped to the last item. An empty list maps to section 0.
        if (itemSections.length == 0) {
            return 0;
        }
        // With three items, position 7 becomes 2 and returns that item's section.
        int pos = position > itemSections.length - 1 ? itemSections.length - 1 : position;
        return itemSections[pos];
    }

    public void setShowBookmarkIcon(boolean showBookmarkIcon) {
        // Only rows bound afterwards pick up the change.
        mShowBookmarkIcon = showBookmarkIcon;
    }


    /**
     * Its fields are package-visible so the generated binder can fill them during ButterKnife.bind
     * in the constructor.
     */
    public static class AttendeeViewHolder extends BaseGuideSectionedAdapter.BaseGuideViewHolder {
        ImageView photoView;
        TextView nameView;
        TextView companyView;
        TextView positionView;
        ImageView bookmarkButton;
        int avatarSize;

        public AttendeeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
