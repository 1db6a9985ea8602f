/*
 * Timeline row that shows a group of photos as a horizontally paged gallery. The constructor
 * inflates the pager layout, attaches a PhotosPagerAdapter and records each selected page in the
 * adapter's custom store, keyed by group id. bindView hands the group's photos to the pager and
 * restores the stored page, limited to the photo count. Taps on a page come back through
 * openPhotoDetails, and editing starts from createEditFragment, which reads the photo or its
 * pending local edit.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.activities.FullScreenActivity;
import com.brivivel.android.app.fragments.PhotoDetailsFragment;
import com.brivivel.android.app.fragments.create_post.EditMessageFragment;
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem;
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.TimeLinePhotoContentEntry;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.AvatarUtils.AvatarHoldersHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.PagerContainer;
import com.brivivel.conference.R;

import java.util.List;

public class PhotoGroupViewHolder extends ContentViewHolder {

    /**
     * viewPager, pagerContainer, likeColors and replyColors are filled by the generated view
     * binder.
     */
    ViewPager viewPager;

    PagerContainer pagerContainer;

    /**
     * Set on each bindView and read by the page listener and openPhotoDetails.
     */
    TimeLineDisplayGroup mDisplayGroup;

    ColorStateList likeColors;
    ColorStateList replyColors;

    LocalTimelineManager mLocalTimelineManager;
    private PhotosPagerAdapter mAdapter;

    public PhotoGroupViewHolder(BaseSocialContentAdapter baseSocialContentAdapter,
                                AvatarHoldersHelper<TimelineViewHolder> avatarHolder,
                                ViewGroup parent) {
        super(baseSocialContentAdapter, avatarHolder, createView(parent));
        // Uses viewPager right after super, so the fields must already be bound when the
        // superclass constructor returns. Saving each selected page lets a recycled row reopen on
        // the same photo.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                PhotoGroupViewHolder photoGroupViewHolder = PhotoGroupViewHolder.this;
                baseSocialContentAdapter.getCustomStore().put(photoGroupViewHolder.mDisplayGroup.id, position);
                photoGroupViewHolder.setBadgeClickable(true);
            }

        });

        mAdapter = new PhotosPagerAdapter(this);
        // Keeps two pages on each side alive, so up to five page layouts exist at once.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setPageMargin(Utils.dipToPixels(parent.getContext(), 4));
        // Lets neighbouring pages, separated by a 4dp margin, draw outside the pager's bounds.
        viewPager.setClipChildren(false);
        viewPager.setAdapter(mAdapter);
        // The adapter reads this only while instantiating pages, which first needs photos from
        // bindView. Assigning it after setAdapter is therefore enough.
        mLocalTimelineManager = baseSocialContentAdapter.mLocalTimelineManager;
    }

    public static View createView(ViewGroup parent) {
        ViewGroup container = inflateContainer(parent);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // With attachToRoot true, inflate returns the container rather than the inner photo
        // layout.
        return inflater.inflate(R.layout.timeline_photos, container, true);
    }

    @Override
    public void bindView(TimeLineItem entry, Context context) {
        mDisplayGroup = (TimeLineDisplayGroup) entry;
        super.bindView(entry, context);

        List<TimeLinePhoto> photos = mDisplayGroup.entry;
        // Photos go in before the stored page is checked, so getCount reflects the current group.
        mAdapter.setPhotos(photos);

        Object o = getBaseSocialContentAdapter().getCustomStore().get(mDisplayGroup.id);
        int currentItem = 0; // default position
        if (o != null && o instanceof Integer) {
            int itemPosition = (Integer) o;
            // Example: a stored page 3 for a group that now holds 3 photos fails 3 < 3, so the
            // pager falls back to page 0.
            if (itemPosition < viewPager.getAdapter().getCount()) { // ignore a stored position beyond the current photos
                currentItem = itemPosition;
            }
        }

        viewPager.setCurrentItem(currentItem);
        // Writing the checked value back keeps the store within range for later binds.
        getBaseSocialContentAdapter().getCustomStore().put(mDisplayGroup.id, currentItem);

        setBadgeClickable(true);
    }

    /**
     * The argument is the page position from the pager adapter, passed on together with the whole
     * group.
     */
    final void openPhotoDetails(int photosCount) {
        BaseSocialContentAdapter adapter = getBaseSocialContentAdapter();
        Context context = adapter.getContext();

        if (!Utils.isNetworkAvailable(context)) {
            Utils.showAlert(context, context.getString(R.string.alert),
                    context.getString(R.string.no_internet_connection));
        } else {

            PhotoDetailsFragment photoDetailsFragment =
                    PhotoDetailsFragment.newInstance(mDisplayGroup, photosCount);
            Intent intent = FullScreenActivity.intent(adapter.getSocialAdapterContainer().getBaseActivity(), photoDetailsFragment);
            context.startActivity(intent);

        }
    }

    @Override
    protected EditMessageFragment createEditFragment(AbstractTimeLineContentItem item) {
        TimeLinePhoto timeLinePhoto = (TimeLinePhoto) item;
        TimeLinePhotoContentEntry entry = timeLinePhoto.entry;
        String rev = entry.rev;
        String title = entry.attrs.title;
        List<Attachment> attachments = entry.attachments;

        ContentEditAction editAction = mLocalTimelineManager.getContentEdit(item.id);
        // Unlike display, a pending edit is used here even if its sending failed, and it also
        // supplies the revision.
        if (editAction != null) {
            rev = editAction.rev;
            title = editAction.text;
            attachments = editAction.attachments;
        }

        return EditMessageFragment.newInstance(Uri.parse(entry.attrs.url), timeLinePhoto.id, rev, title, attachments);
    }

}
