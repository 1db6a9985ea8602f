/*
 * Shows a timeline row of recently joined attendees: a title with the joined count and a ViewPager
 * of attendee badge pages that ends with a more page. The constructor inflates the row, lets
 * TimelineViewHolder bind its views, then sets up the pager and attaches a RecentPagerAdapter that
 * calls back into bindPage and bindLastPage. Each page selection is saved in the social adapter's
 * custom store, and bindView restores it, so a rebound row returns to the page last selected. Taps
 * on a page open that attendee's profile or the attendee list through the base activity.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.fragments.AttendeeFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.recent.RecentAttendeeItem;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.PagerContainer;
import com.brivivel.confj9jxmu.R;

import java.util.List;

public class RecentAttendeesViewHolder extends TimelineViewHolder {

    TextView titleView;

    ViewPager pager;

    PagerContainer pagerContainer;

    /**
     * Filled by the view binder from a dimension resource and used as the avatar size on attendee
     * pages.
     */
    int avatarSize;

    /**
     * The key depends only on the class name, so every row of this class reads and writes the same
     * saved position.
     */
    final String CUSTOM_STORE_KEY = "recent-" + getClass().getSimpleName();

    private RecentAttendeesViewHolder$RecentPagerAdapter mAdapter;

    public RecentAttendeesViewHolder(BaseSocialContentAdapter socialContentAdapter, ViewGroup parent) {
        super(socialContentAdapter, createBaseView(LayoutInflater.from(parent.getContext()), parent));

        // pager is already set here because the super constructor ran ButterKnife.bind on the
        // inflated row. The limit of 2 keeps up to two pages on each side of the current page
        // alive.
        pager.setPageMargin(Utils.dipToPixels(parent.getContext(), 4));
        pager.setOffscreenPageLimit(2);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the newly selected index so that bindView can restore it after the row is
                // recycled.
                socialContentAdapter.getCustomStore().put(CUSTOM_STORE_KEY, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter = new RecentAttendeesViewHolder$RecentPagerAdapter(this);
        pager.setAdapter(mAdapter);
    }

    private static View createBaseView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        return inflater.inflate(R.layout.adapter_item_recent, parent, false);
    }

    @Override
    public void bindView(TimeLineItem item, Context parentContext) {
        RecentAttendeeItem recentItem = (RecentAttendeeItem)item;
        // The item is set before the saved position is checked, so that the check below compares
        // against the new page count.
        mAdapter.setRecentItem(recentItem);

        int joinedCount = recentItem.getItems().size();

        // joinedCount is passed twice: once to choose the plural form and once as the format
        // argument, so 1 uses the singular form.
        titleView.setText(getBaseSocialContentAdapter().getContext().getResources().getQuantityString(R.plurals.d_people_joined, joinedCount, joinedCount));

        // restore current position after rebind
        Object currentPostion = getBaseSocialContentAdapter().getCustomStore().get(CUSTOM_STORE_KEY);
        // The saved value is used only if it is an Integer below the current page count. For
        // example, a stored 6 with 3 attendees (4 pages) falls back to page 0. A stored 3 in that
        // case reaches the more page.
        if (currentPostion != null && currentPostion instanceof Integer && ((Integer) currentPostion < pager.getAdapter().getCount())) {
            pager.setCurrentItem((Integer)currentPostion, false);
        } else {
            pager.setCurrentItem(0, false);
        }

    }

    final void bindPage(RecentAttendeesViewHolder.PageViewHolder holder, final Attendee attendee, AvatarUtils.AvatarHoldersHelper<View> avatarHolder) {
        // Attendees without a badge or badge attributes get hidden texts, no avatar and no click
        // listener.
        if (attendee == null || attendee.badge == null || attendee.badge.attrs == null) {
            holder.nameTextView.setVisibility(View.GONE);
            holder.companyTextView.setVisibility(View.GONE);
            holder.positionTextView.setVisibility(View.GONE);
            holder.badgeIcon.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            return;
        }

        final Context context = holder.itemView.getContext();

        final BadgeAttributes badgeAttrs = attendee.badge.attrs;
        Utils.setValueOrHide(badgeAttrs.name, holder.nameTextView);
        Utils.setValueOrHide(badgeAttrs.company, holder.companyTextView);
        Utils.setValueOrHide(badgeAttrs.position, holder.positionTextView);

        // The helper builds a drawable from the badge at avatarSize, keyed on this page's
        // itemView. loadAvatarOrDefault receives it together with the badge icon URL.
        BitmapDrawable avatarDrawable = avatarHolder
                .getAvatarDrawable(context, holder.itemView, holder.badgeIcon,
                                   attendee.badge, avatarSize);

        AvatarUtils.loadAvatarOrDefault(context, badgeAttrs.icon, holder.badgeIcon, avatarDrawable);

        // The lambda captures this page's attendee, so a click reports the attendee bound most
        // recently.
        holder.itemView.setOnClickListener(view -> onAttendeeClick(attendee, view));
    }


    final void onAttendeeClick(Attendee attendee, View view) {
        // The profile fragment is built from the attendee id alone.
        socialContentAdapter.getSocialAdapterContainer().getBaseActivity()
                .switchContent(new AttendeeProfileFragmentBuilder(attendee.id).build());
    }

    final void bindLastPage(List<Attendee> attendees, RecentAttendeesViewHolder.LastPageViewHolder holder, AvatarUtils.AvatarHoldersHelper<View> avatarHolder) {
        final Context context = holder.itemView.getContext();

        // ButterKnife.apply passes each icon together with its list index, so visibility is set
        // before any avatar is loaded.
        ButterKnife.apply(holder.iconsList, (imageView, position) -> {
            updateIconVisibility(attendees, imageView, position);
        });

        // Attendees are spread over the icons by index modulo the icon count. With 7 attendees and
        // 5 icons, attendees 5 and 6 are loaded into icons 0 and 1 after attendees 0 and 1.
        for (int i = 0; i < attendees.size(); i++) {
            Attendee attendee = attendees.get(i);

            ImageView imageView = holder.iconsList.get(i % holder.iconsList.size());

            BitmapDrawable avatarDrawable = avatarHolder
                    .getAvatarDrawable(context, imageView, imageView,
                                       attendee.badge, Utils.dipToPixels(context, 50));

            AvatarUtils.loadAvatarOrDefault(context, attendee.getIconUrl(), imageView, avatarDrawable);
        }

        holder.itemView.setOnClickListener(this::onMoreClick);
    }

    static void updateIconVisibility(List<Attendee> attendees, ImageView imageView, int index) {
        // 0 to 2 attendees show only index 0, the center icon. 3 or 4 attendees show indexes 0 to
        // 2, the center, left and right icons. 5 or more show all five.
        if (attendees.size() < 3) {
            imageView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        } else if (attendees.size() < 5) {
            imageView.setVisibility(index < 3 ? View.VISIBLE : View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The clicked view is ignored; every tap on the more page opens the attendee list.
     */
    final void onMoreClick(View view) {
        handleMoreItemsClick();
    }

    private void handleMoreItemsClick() {
        getBaseSocialContentAdapter()
                .getSocialAdapterContainer()
                .getBaseActivity()
                .switchContent(AttendeeFragment.newInstance());
    }

    // side pages are scaled down and shifted toward the center page
    static void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float transformation = MIN_SCALE;

        // position is the page's offset from the center page. An offset of 0 gives scale 1, and
        // offsets of 0.1 or more reach the floor of MIN_SCALE, 0.9.
        float scaleFactor = Math.max(transformation, 1 - Math.abs(position));
        float ah = (1 - scaleFactor) * pageHeight / 2;
        float aw = (1 - scaleFactor) * pageWidth / 2;

        // Elevation grows with scale: 0.1 × 80 = 8 for the center page and 0 for pages at the
        // minimum scale. It is set before the size check, so it applies even before layout.
        float factor = (scaleFactor - MIN_SCALE) * ELEVATION_FACTOR;
        ViewCompat.setElevation(view, factor);

        // A page with zero width or height has not been laid out yet, so no translation can be
        // computed.
        if (pageHeight == 0 || pageWidth == 0) {
            return;
        }

        // Skipping an unchanged scale avoids resetting the same values. For a 400 × 200 page at
        // scale 0.9, aw is 20 and ah is 10, so a left page shifts right by 17.5 pixels and a right
        // page shifts left by 17.5.
        if (scaleFactor != view.getScaleX()) {
            if (position < 0) {
                view.setTranslationX(aw - ah / 4);
            } else {
                view.setTranslationX(-aw + ah / 4);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    static ViewGroup decoratePage(ViewGroup container) {
        // attachToRoot is false, so the wrapper is returned unattached and the container only
        // supplies layout parameters.
        ViewGroup root = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_timeline_recent_page, container, false);
        return root;
    }

    /**
     * ELEVATION_FACTOR converts the scale above MIN_SCALE into an elevation; MIN_SCALE is the
     * smallest scale a side page reaches.
     */
    private static final float ELEVATION_FACTOR = 80;
    private static final float MIN_SCALE = 0.9f;

    /**
     * A pager page: its view and the views bound from it.
     */
    static class PageHolder {
        final View itemView;

        PageHolder(View itemView) {
            this.itemView = itemView;
            // ButterKnife.bind looks up the binder by the runtime class, so the fields of
            // PageViewHolder or LastPageViewHolder are filled while this constructor runs.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Attendee page views, filled by the view binder and set or hidden by bindPage.
     */
    static class PageViewHolder extends PageHolder {
        TextView nameTextView;
        TextView positionTextView;
        TextView companyTextView;
        ImageView badgeIcon;

        PageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The "more" page with up to five avatars.
     */
    static class LastPageViewHolder extends PageHolder {
        /**
         * Always holds five icons in binder order, with the center icon first.
         */
        List<ImageView> iconsList;

        LastPageViewHolder(View itemView) {
            super(itemView);
        }
    }

}
