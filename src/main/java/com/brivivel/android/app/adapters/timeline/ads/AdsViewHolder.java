/*
 * Shows one sponsored ad in the timeline: an outer layout with the ad's target, caption, time,
 * action button and menu, plus a body chosen by entry type and inflated into mSponsoredContainer.
 * The body is a banner image, a paged image gallery or a session card. The constructor picks the
 * body, and bindView fills every part from an Advertisement each time the holder is reused; it
 * binds the body's small holder and creates the gallery adapter or reminder controller only on
 * first use. Taps open the target's details, the ad link, the full-screen gallery or the session;
 * target, link and session taps are first reported through KeenHelper. The menu hides the ad by
 * saving a briefcase entry.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.FullScreenActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.timeline.BaseSocialContentAdapter;
import com.brivivel.android.app.adapters.timeline.TimelineViewHolder;
import com.brivivel.android.app.fragments.AdsGalleryFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.briefcase.AdsHideBriefcase;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.utils.IntentUtils;
import com.brivivel.android.app.utils.JsonUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BannerImageView;
import com.brivivel.android.app.widget.FlatButton;
import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import org.threeten.bp.ZoneOffset;

public class AdsViewHolder extends TimelineViewHolder {

    /**
     * The ad bound last; listeners that read this field when they fire act on the current ad, not
     * the one they were created for.
     */
    Advertisement mAdvertisement;
    RoundedImageView mTargetImageView;
    TextView mTargetName;
    TextView mTargetSubtitleTextView;
    TextView mTargetSubsubtitleTextView;
    View mSponsorLayout;
    TextView mCaptionTextView;
    View mMoreButton;
    TextView mTimeTextView;
    FlatButton mButton;
    FrameLayout mSponsoredContainer;

    /**
     * Fixed at construction; it decides which body layout was inflated and so which sub-holders
     * bindView may use.
     */
    private final TimeLineItem.EntryType adsType;

    KeenHelper keenHelper;

    /**
     * Set by the generated binder and passed to the banner image loader as its fallback.
     */
    Drawable errorDrawable;

    /**
     * Obtained and told to update its sessions the first time a session ad is bound, then reused.
     */
    SessionReminderController sessionReminderController;

    /**
     * Bound lazily in bindView for every type except the gallery; session ads use it too, so the
     * session body also needs a banner_image_view.
     */
    static class BannerViewHolder {
        BannerImageView mBannerImageView;
    }

    /**
     * Bound lazily for session ads only; fillSession writes into it.
     */
    static class SessionViewHolder {
        TextView titleTextView;

        TextView timeTextView;

        TextView locationTextView;

        TracksCirclesView trackView;

        ImageView reminderButton;

        TextView reminderMinutesTextView;
    }

    BannerViewHolder bannerViewHolder;

    /**
     * Bound lazily for gallery ads; its pager is given galleryAdapter once.
     */
    static class GalleryViewHolder {
        ViewPager mPager;
    }

    GalleryViewHolder galleryViewHolder;

    SessionViewHolder sessionViewHolder;

    AdsGalleryPagerAdapter galleryAdapter;

    public AdsViewHolder(BaseSocialContentAdapter timelineAdapter,
                         ViewGroup parent, TimeLineItem.EntryType viewType) {
        super(timelineAdapter, createView(LayoutInflater.from(parent.getContext()), parent));
        adsType = viewType;

        // Gallery and session entry types get their own body, and any other type falls back to the
        // banner layout.
        int holderLayoutId;
        if (viewType == TimeLineItem.EntryType.SPONSOR_ADS_GALLERY) {
            holderLayoutId = R.layout.adapter_item_sponsored_gallery;
        } else if (viewType == TimeLineItem.EntryType.SPONSOR_ADS_SESSION) {
            holderLayoutId = R.layout.adapter_item_sponsored_session;
        } else {
            holderLayoutId = R.layout.adapter_item_sponsored_banner;
        }

        keenHelper = timelineAdapter.getSocialAdapterContainer().getBaseActivity().getKeenHelper();

        // Inflates the chosen body straight into mSponsoredContainer, which must already be bound
        // when the constructor gets here.
        LayoutInflater.from(parent.getContext()).inflate(holderLayoutId, mSponsoredContainer, true);
    }

    @Override
    protected void bindView(TimeLineItem timeLineItem, final Context context) {
        // bindView runs on each reuse, so every view and listener below is set again rather than
        // only the first time.
        mAdvertisement = ((Advertisement) timeLineItem);
        mTimeTextView.setText(
                Utils.getRelativeTimeSpanString(mAdvertisement.getTimeStamp().getTime(),
                        context));

        // The target getters dereference entities.target, so they are passed through
        // Utils.nullSafe.
        mTargetName.setText(
                Utils.nullSafe(this::getTargetTitle));

        Utils.setValueOrHide(
                Utils.nullSafe(this::getTargetSubtitle),
                mTargetSubtitleTextView);

        Utils.setValueOrHide(
                Utils.nullSafe(this::getTargetSubsubtitle),
                mTargetSubsubtitleTextView);

        // This read is not wrapped, so entities must be non-null here.
        AdsTarget adsTarget = mAdvertisement.entities.target;

        // Speakers get a taller 60 dip image, made round with the speaker placeholder; other
        // targets get 40 dip with rounded corners and the wide placeholder.
        int heightInDips = adsTarget instanceof Speaker ? 60 : 40;
        mTargetImageView.getLayoutParams().height = Utils.dipToPixels(context, heightInDips);
        mTargetImageView.invalidate();

        // The listener captures the adsTarget of this bind, so a reused holder sends taps to the
        // current ad's target.
        mSponsorLayout.setOnClickListener(
                v -> onTargetClicked(adsTarget, v)
        );

        int placeholder;
        if (adsTarget instanceof Speaker) {
            mTargetImageView.setBackgroundResource(R.drawable.guide_icon_circle_bg);
            mTargetImageView.setOval(true);
            placeholder = R.drawable.speaker_placeholder;
        } else {
            mTargetImageView.setBackgroundResource(R.drawable.border_rounded_corners);
            mTargetImageView.setCornerRadiusDimen(R.dimen.extra_small_margin);
            mTargetImageView.setOval(false);
            placeholder = R.drawable.wide_guide_placeholder;
        }

        // The placeholder also serves as the error image, and the same value is later handed to
        // the full-screen gallery.
        Picasso.with(context)
                .load(
                        Utils.nullSafe(this::getTargetIconUrl)
                )
                .error(placeholder)
                .placeholder(placeholder)
                .into(mTargetImageView);

        Advertisement.AdAttrs attrs = mAdvertisement.attrs;
        mCaptionTextView.setText(attrs.caption);

        // Banner and session ads both load the banner image; only the gallery type uses the pager.
        if (adsType != TimeLineItem.EntryType.SPONSOR_ADS_GALLERY) {
            if (bannerViewHolder == null) {
                bannerViewHolder = new BannerViewHolder();
                ButterKnife.bind(bannerViewHolder, mSponsoredContainer);
            }

            // The URL comes from attrs.image.origin.cropUrl under nullSafe, with errorDrawable
            // passed as the fallback.
            Utils.loadTimelineImageOrDefault(context,
                    Utils.nullSafe(() -> getGalleryImageUrl(attrs)),
                    bannerViewHolder.mBannerImageView, errorDrawable);
        } else {
            if (galleryViewHolder == null) {
                galleryViewHolder = new AdsViewHolder.GalleryViewHolder();
                ButterKnife.bind(galleryViewHolder, mSponsoredContainer);
            }

            // Adapter, page listener, offscreen limit and margin are set up once per holder; later
            // binds only swap the images and the click listener.
            if (galleryAdapter == null) {
                galleryAdapter = new AdsGalleryPagerAdapter();
                galleryViewHolder.mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Remembers the selected page per ad id in the adapter's shared store;
                        // mAdvertisement is read at selection time, so the entry goes to the ad
                        // currently bound.
                        getBaseSocialContentAdapter().getCustomStore().put(mAdvertisement.id, position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                // Keeps up to two pages on each side of the current one attached, five in all.
                galleryViewHolder.mPager.setOffscreenPageLimit(2);
                galleryViewHolder
                        .mPager.setPageMargin(context.getResources().getDimensionPixelSize(R.dimen.small_margin));
                galleryViewHolder
                        .mPager.setAdapter(galleryAdapter);
            }

            // setImages calls notifyDataSetChanged, so the count checked below already reflects
            // the new list.
            galleryAdapter.setImages(mAdvertisement.attrs.images);
            // The tapped page index goes, with the placeholder chosen above, to the full-screen
            // gallery.
            galleryAdapter.setAdsClickListener(
                    adPosition -> {
                        openGallery(placeholder, adPosition);
                    }
            );

            // restore the page last shown for this ad, if it is still in range
            int position = 0;
            // Example: a stored 3 with four images restores page 3; with only three images the
            // check fails and page 0 is shown.
            Object stored = getBaseSocialContentAdapter().getCustomStore().get(mAdvertisement.id);
            if (stored != null && stored instanceof Integer
                    && (int) stored < galleryViewHolder.mPager.getAdapter().getCount()) {
                position = (int) stored;
            }
            galleryViewHolder.mPager.setCurrentItem(position);
            // Writing the position back replaces a stale out-of-range value with the page actually
            // shown.
            getBaseSocialContentAdapter().getCustomStore().put(mAdvertisement.id, position);
        }

        // Session ads hide the action button and open the session from the body instead; other
        // types show the button.
        if (adsType != TimeLineItem.EntryType.SPONSOR_ADS_SESSION) {
            mButton.setVisibility(View.VISIBLE);
            String url = attrs.url;
            // The link depends on the ad type: app ads use googlePlay, document ads use fileurl
            // when it is non-empty, and all other cases, including a document ad without fileurl,
            // keep attrs.url.
            if ("ads.app".equals(mAdvertisement.type)) {
                url = attrs.googlePlay;
            } else if ("ads.document".equals(mAdvertisement.type)) {
                if (!TextUtils.isEmpty(attrs.fileurl)) {
                    url = attrs.fileurl;
                }
            }

            mButton.setText(attrs.button);
            // Copied into an effectively final variable so the lambda can capture it.
            String finalUrl = url;
            mButton.setOnClickListener(v -> openAdsLink(context, finalUrl, v));
        } else {
            mButton.setVisibility(View.GONE);

            if (sessionViewHolder == null) {
                sessionViewHolder = new SessionViewHolder();
                ButterKnife.bind(sessionViewHolder, mSponsoredContainer);
            }

            fillSession(mAdvertisement);
        }

        // The popup menu offers a single choice, hiding this ad.
        mMoreButton.setOnClickListener(v -> showHideMenu(context, v));
    }

    final String getTargetTitle() {
        return mAdvertisement.entities.target.getTitle();
    }

    final String getTargetSubtitle() {
        return mAdvertisement.entities.target.getSubtitle();
    }

    final String getTargetSubsubtitle() {
        return mAdvertisement.entities.target.getSubsubtitle();
    }

    /**
     * Reports the detail view as coming from this ad, then opens the matching details screen; a
     * target of any other type does nothing.
     */
    final void onTargetClicked(AdsTarget target, View v) {
        BaseAppActivity baseAppActivity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
        if (target instanceof Speaker) {
            Speaker speaker = (Speaker) target;
            keenHelper.reportObjectDetails(speaker.featureId, speaker.type, speaker.id, mAdvertisement.id, "ad");
            baseAppActivity.switchContent(SpeakerDetailsFragment.newInstance(speaker));
        } else if (target instanceof Sponsor) {
            Sponsor sponsor = (Sponsor) target;
            keenHelper.reportObjectDetails(sponsor.featureId, sponsor.type, sponsor.id, mAdvertisement.id, "ad");
            baseAppActivity.switchContent(SponsorDetailsFragment.newInstance(sponsor));
        } else if (target instanceof Exhibitor) {
            Exhibitor exhibitor = (Exhibitor) target;
            keenHelper.reportObjectDetails(exhibitor.featureId, exhibitor.type, exhibitor.id, mAdvertisement.id, "ad");
            baseAppActivity.switchContent(ExhibitorDetailsFragment.newInstance(exhibitor));
        }
    }

    final String getTargetIconUrl() {
        return mAdvertisement.entities.target.getIconUrl();
    }

    /**
     * Dereferences image and origin with no null checks; bindView calls it only through
     * Utils.nullSafe.
     */
    static String getGalleryImageUrl(Advertisement.AdAttrs attrs) {
        return attrs.image.origin.cropUrl;
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists; with
     * attachToRoot true, inflate returns the root from inflateContainer, so the item view is that
     * root with the ad layout inside it.
     */
    private static View createView(LayoutInflater inflater, ViewGroup parent) {
        return
                inflater.inflate(R.layout.adapter_item_sponsored_ad, inflateContainer(parent), true);
    }

    /**
     * Opens the gallery in a FullScreenActivity at the tapped page; this tap sends no KeenHelper
     * report.
     */
    final void openGallery(int placeholder, int position) {
        AdsGalleryFragment fragment =
                AdsGalleryFragment.newInstance(mAdvertisement, getBaseSocialContentAdapter().getMyAttendeeId(), position, placeholder,
                        JsonUtils.buildObjectMapper());

        Intent intent = FullScreenActivity.intent(
                getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity(), fragment);
        Context ctx = getBaseSocialContentAdapter().getContext();
        ctx.startActivity(intent);
    }

    final void openAdsLink(Context context, String url, View view) {
        // Reports the ad action with getMyAttendeeId() before opening the browser.
        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().getKeenHelper().reportAdsAction(mAdvertisement, getBaseSocialContentAdapter().getMyAttendeeId());
        IntentUtils.openBrowser(context, url);
    }

    /**
     * Builds a new one-item popup each time the more button is tapped.
     */
    final void showHideMenu(Context context, View v) {
        PopupMenu pm = new PopupMenu(v.getContext(), v);
        pm.getMenu().add(context.getString(R.string.hide)).setOnMenuItemClickListener(
                this::onHideMenuItemClicked
        );
        pm.show();
    }

    /**
     * Saves an AdsHideBriefcase for this ad id locally; returning true marks the menu click as
     * handled.
     */
    final boolean onHideMenuItemClicked(MenuItem item) {
        BaseAppActivity baseAppActivity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();
        baseAppActivity.getBriefcaseHelper().saveLocal(
                new AdsHideBriefcase(mAdvertisement.id));
        return true;
    }

    /**
     * Requires attrs.session with non-null startTime and endTime.
     */
    private void fillSession(final Advertisement advertisement) {
        Context context = getBaseSocialContentAdapter().getContext();
        final Session session = advertisement.attrs.session;

        Utils.setValueOrHide(session.title, sessionViewHolder.titleTextView);
        Utils.setValueOrHide(session.location, sessionViewHolder.locationTextView);
        Utils.setupSessionTracksColors(context, sessionViewHolder.trackView, session);

        // The times are turned into instants as UTC and formatted with FORMAT_UTC, so the stored
        // wall-clock values are shown unchanged, with date and time but no year.
        Utils.setValueOrHide(DateUtils.formatDateRange(
                context,
                session.startTime.toInstant(ZoneOffset.UTC).toEpochMilli(),
                session.endTime.toInstant(ZoneOffset.UTC).toEpochMilli(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_NO_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_UTC
        ), sessionViewHolder.timeTextView);

        if (session.hasTracks()) {
            sessionViewHolder.trackView.setVisibility(View.VISIBLE);
        } else {
            sessionViewHolder.trackView.setVisibility(View.GONE);
        }

        BaseAppActivity baseAppActivity = getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();

        // The controller is fetched and refreshed with updateSessions only on this holder's first
        // session bind.
        if (sessionReminderController == null) {
            sessionReminderController = baseAppActivity.getAppStageComponent()
                    .getSessionReminderController();
            sessionReminderController.updateSessions();
        }

        // A tap anywhere in the body opens the session; the listener captures this bind's
        // advertisement and session.
        mSponsoredContainer.setOnClickListener(
                v -> openSession(advertisement, session, baseAppActivity, v)
        );

        // A new delegate on each bind binds the reminder button to this session.
        new AddRemoveReminderDelegate(
                session,
                advertisement
        ).a();
    }

    /**
     * Reports both an ad action and a detail view before switching to the session screen.
     */
    final void openSession(Advertisement advertisement, Session session, BaseAppActivity appActivity, View v) {
        keenHelper.reportAdsAction(advertisement, getBaseSocialContentAdapter().getMyAttendeeId());
        keenHelper.reportObjectDetails(session.featureId, session.type, session.id, advertisement.id, "ad");
        appActivity.switchContent(new SessionFragmentBuilder(session.id)
                .initialSession(session)
                .build()
        );
    }

    /**
     * Binds the session ad's reminder button. A change of the reminder is reported as an action
     * on the ad, and the button is bound again to show it.
     */
    final class AddRemoveReminderDelegate {
        private final Session session;
        private final Advertisement advertisement;

        AddRemoveReminderDelegate(Session session, Advertisement advertisement) {
            this.session = session;
            this.advertisement = advertisement;
        }

        void a() {
            sessionReminderController.bindBookmarkButton(session, sessionViewHolder.reminderButton,
                    sessionViewHolder.reminderMinutesTextView, this::onReminderChanged);
        }

        void onReminderChanged() {
            keenHelper.reportAdsAction(advertisement, getBaseSocialContentAdapter().getMyAttendeeId());
            a();
        }
    }
}
