/*
 * Shows an advertisement as a swipeable gallery of its images, with a panel below that describes
 * the ad's target (speaker, sponsor or exhibitor) and a call-to-action button. newInstance passes
 * the advertisement in as JSON, and onCreate parses it back with the injected ObjectMapper, so
 * onCreate relies on that mapper already being injected. The nested pager adapter reuses page
 * layouts from a small pool and loads each image with a progress wheel and a retry view. It stores
 * each page's subscriptions in the layout's tag so destroyItem can cancel them. Tapping an image
 * fades the controls in or out, and tapping the button or the target reports the action to
 * keenHelper before it navigates.
 */
package com.brivivel.android.app.fragments;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.IntentUtils;
import com.brivivel.android.app.utils.PicassoUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressWheel;
import com.brivivel.confj9jxmu.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import butterknife.Bind;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AdsGalleryFragment extends BaseAppFragment implements AppStageInjectable {

    private static final String PARAM_ADVERTISEMENT = "ad_serialized";
    private static final String PARAM_PLACEHOLDER = "param_placeholder";
    private static final String PARAM_MY_ATTENDEE_ID = "param_my_attendee_id";

    /**
     * This key is used both in the argument bundle and in the saved state, so the selected page
     * index is stored under one name in either place.
     */
    private static final String SELECTED_ITEM = "selected_item";


    @Bind(R.id.pager) ViewPager viewPager;
    @Bind(R.id.image_controls_layout) ViewGroup controlsLayout;
    @Bind(R.id.photo_image_view) RoundedImageView targetImageView;
    @Bind(R.id.text1) TextView targetName;
    @Bind(R.id.text2) TextView targetSubtitle;
    @Bind(R.id.text3) TextView targetSubsubtitle;
    @Bind(R.id.ads_button) TextView adsButton;
    @Bind(R.id.target_layout) View targetView;

    @Inject ObjectMapper objectMapper;
    @Inject KeenHelper keenHelper;

    /**
     * Holds the page to show when the view is built, taken from the saved state if there is one
     * and from the arguments otherwise.
     */
    private int mSelected;
    private PagerAdapter mAdapter;
    private String mMyAttendeeId;
    private Advertisement mAdvertisement;
    private int mPlaceholderRes;

    public static AdsGalleryFragment newInstance(Advertisement advertisement, String myAttendeeId, int selected,
                                                 int placeholderResId, final ObjectMapper objectMapper) {
        // The advertisement is stored as a JSON string, so the Bundle holds only primitives and
        // strings, and a serialization failure is rethrown unchecked through Utils.throwUnchecked.
        try {
            final Bundle args = new Bundle();
            args.putInt(SELECTED_ITEM, selected);
            args.putString(PARAM_ADVERTISEMENT, objectMapper.writeValueAsString(advertisement));
            args.putString(PARAM_MY_ATTENDEE_ID, myAttendeeId);
            args.putInt(PARAM_PLACEHOLDER, placeholderResId);
            final AdsGalleryFragment f = new AdsGalleryFragment();
            f.setArguments(args);
            return f;
        } catch (JsonProcessingException e) {
            Utils.throwUnchecked(e);
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ads_gallery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMyAttendeeId = getArguments().getString(PARAM_MY_ATTENDEE_ID);

        mAdvertisement = Utils.swallowExceptions(() ->
                        objectMapper.readValue(getArguments().getString(PARAM_ADVERTISEMENT), Advertisement.class)
        );

        // The adapter uses this list as it is, so its size is the number of pages.
        final List<Image> images = mAdvertisement.attrs.images;

        // Saved state takes priority. For example, a fragment opened at page 0 that the user
        // swiped to page 3 comes back at 3 after a rotation.
        mSelected = savedInstanceState == null ? getArguments().getInt(SELECTED_ITEM) : savedInstanceState.getInt(SELECTED_ITEM);
        mPlaceholderRes = getArguments().getInt(PARAM_PLACEHOLDER);

        mAdapter = new AdsGalleryPagerAdapter(this, images);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the pager's live position rather than mSelected, so swipes made after
        // creation survive recreation.
        outState.putInt(SELECTED_ITEM, viewPager.getCurrentItem());
    }

    @Override
    public boolean isBelowToolbar() {
        return true;
    }


    final void toggleControls() {
        // Only an alpha of exactly 1.0 counts as shown. Any other value, including one part-way
        // through a fade, counts as hidden, and the call then fades the controls to 1.
        final boolean visible = controlsLayout.getAlpha() == 1.0f;
        // The layout is made visible before animating, so a fade-in starting from GONE can
        // actually be seen.
        controlsLayout.setVisibility(View.VISIBLE);
        final float endOpacity = visible ? 0.0f : 1.0f;

        controlsLayout.animate()
                .alpha(endOpacity)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The end alpha is set explicitly, and the layout becomes GONE only after
                        // a fade-out, so hidden controls no longer take touches.
                        controlsLayout.setAlpha(endOpacity);
                        if (visible) {
                            controlsLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AdsTarget target = mAdvertisement.entities.target;
        final ViewGroup.LayoutParams params = targetImageView.getLayoutParams();

        // Speakers get a 60dp icon and every other target gets 40dp. Only the height is changed
        // here.
        final int targetImageDimens = Utils.dipToPixels(getActivity(),
                target instanceof Speaker ? 60 : 40);
        params.height = targetImageDimens;

        targetImageView.invalidate();

        targetName.setTextColor(Color.WHITE);
        targetSubtitle.setTextColor(Color.WHITE);
        targetSubsubtitle.setTextColor(Color.WHITE);
        //set textual info
        targetName.setText(target.getTitle());
        Utils.setValueOrHide(target.getSubtitle(), targetSubtitle);
        Utils.setValueOrHide(target.getSubsubtitle(), targetSubsubtitle);

        // Speaker icons are drawn as circles, and other targets get a rounded rectangle. The icon
        // load below shows mPlaceholderRes both while it loads and if it fails.
        if (target instanceof Speaker) {
            targetImageView.setBackgroundResource(R.drawable.guide_icon_circle_bg);
            targetImageView.setOval(true);
        } else {
            targetImageView.setBackgroundResource(R.drawable.border_rounded_corners);
            targetImageView.setCornerRadiusDimen(R.dimen.extra_small_margin);
            targetImageView.setOval(false);
        }

        //set icon
        Picasso.with(getActivity())
                .load(target.getIconUrl())
                .error(mPlaceholderRes)
                .placeholder(mPlaceholderRes)
                .into(targetImageView);

        // Two pages are kept alive on each side of the current one, so at most five page layouts
        // exist at once, which fits within the adapter's pool of ten.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        // The adapter is set first, so the selected index is applied to a pager that already has
        // pages.
        viewPager.setCurrentItem(mSelected);

        final Advertisement.AdAttrs attrs = mAdvertisement.attrs;
        // init button
        final String url = attrs.url;
        adsButton.setText(attrs.button);
        adsButton.setOnClickListener(v -> {
            keenHelper.reportAdsAction(mAdvertisement, mMyAttendeeId);
            IntentUtils.openBrowser(getActivity(), url);
        });

        // init target view
        targetView.setOnClickListener(v -> {
            // For each known target type, the tap reports a details view tagged with the ad id and
            // the source "ad", then switches to that type's details fragment. An AdsTarget of any
            // other type does nothing on tap.
            if (target instanceof Speaker) {
                final Speaker speaker = (Speaker) target;
                keenHelper.reportObjectDetails(speaker.featureId, speaker.type,
                        speaker.id, mAdvertisement.id, "ad");
                getBaseActivity()
                        .switchContent(SpeakerDetailsFragment.newInstance(speaker));
            } else if (target instanceof Sponsor) {
                final Sponsor sponsor = (Sponsor) target;
                keenHelper.reportObjectDetails(sponsor.featureId, sponsor.type,
                        sponsor.id, mAdvertisement.id, "ad");
                getBaseActivity()
                        .switchContent(SponsorDetailsFragment.newInstance(sponsor));
            } else if (target instanceof Exhibitor) {
                final Exhibitor exhibitor = (Exhibitor) target;
                keenHelper.reportObjectDetails(exhibitor.featureId, exhibitor.type,
                        exhibitor.id, mAdvertisement.id, "ad");
                getBaseActivity()
                        .switchContent(ExhibitorDetailsFragment.newInstance(exhibitor));
            }
        });

    }

    static class AdsGalleryPagerAdapter extends PagerAdapter {
        final AdsGalleryFragment fragment;
        private List<Image> images;
        /**
         * Holds up to ten released page layouts. When the pool is empty, acquire returns null and
         * a new layout is inflated.
         */
        private Pool<RelativeLayout> pool = new SimplePool<>(10);

        AdsGalleryPagerAdapter(final AdsGalleryFragment fragment, final List<Image> images) {
            super();
            this.fragment = fragment;
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout layout = pool.acquire();
            if (layout == null) {
                layout = (RelativeLayout) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.details_photo_item, container, false);
            }

            final View retryContainer = layout.findViewById(R.id.retry_container);
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) layout.findViewById(R.id.image_view);
            final ProgressWheel progress = (ProgressWheel) layout.findViewById(R.id.progress);
            final View retryView = layout.findViewById(R.id.retry_holder);
            // The footer and the retry view are reset on every bind, because a pooled layout may
            // still show the state of the page it held before.
            layout.findViewById(R.id.details_photo_footer).setVisibility(View.GONE);
            retryContainer.setVisibility(View.GONE);

            // A minimum DPI of 80 caps how far the user can zoom into the image.
            imageView.setMinimumDpi(80);
            imageView.setOnClickListener(v -> fragment.toggleControls());

            final Uri url = Uri.parse(images.get(position).getURL());

            // Collects both the progress stream and the image load, so destroyItem can cancel them
            // with a single unsubscribe.
            final CompositeSubscription compositeSubscription = new CompositeSubscription();

            // Progress updates for this URL are delivered on the main thread before they touch the
            // wheel.
            compositeSubscription.add(BaseBrivivelApplication.getApp(fragment.getActivity())
                            .getImageLoadingProgress(url)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(progress::setProgress)
            );

            // The anonymous target puts the image into the zoomable view on success and shows the
            // retry view on failure.
            new PicassoUtils.TargetWrapper() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImage(ImageSource.cachedBitmap(bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    showRetry();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    progress.setVisibility(View.VISIBLE);
                }

                // A retry reloads the same URL into this target with a plain Picasso call, with no
                // error drawable, no withRetry wrapper, and without being added to the page's
                // subscription.
                private void showRetry() {
                    retryContainer.setVisibility(View.VISIBLE);
                    retryView.setOnClickListener(v -> {
                        progress.setVisibility(View.VISIBLE);
                        retryContainer.setVisibility(View.GONE);
                        Picasso.with(fragment.getActivity()).load(url).into(this);
                    });
                }

                // starts loading the image into this target
                void load() {
                    // Picasso keeps only a weak reference to its targets. Putting this target in
                    // the progress view's tag keeps it reachable for as long as the page's views
                    // exist.
                    progress.setTag(this);
                    // The first load retries up to PicassoUtils.DEFAULT_RETRIES times and falls
                    // back to the placeholder colour. Its subscription joins the page's composite
                    // so it can be cancelled.
                    compositeSubscription.add(PicassoUtils.withRetry(Picasso.with(fragment.getActivity())
                            .load(url)
                            .error(R.color.placeholder_background), PicassoUtils.DEFAULT_RETRIES)
                            .into(this));
                }
            }.load();

            // destroyItem reads this tag back as a Subscription, so the tag must hold the
            // composite.
            layout.setTag(compositeSubscription);

            // The page is inserted at index 0. ViewPager positions its children by their layout,
            // not by their child order.
            container.addView(layout, 0);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Tearing a page down cancels its progress and load subscriptions, detaches the
            // layout, and returns it to the pool. If the pool already holds ten layouts, the
            // release is refused and this one is dropped.
            final RelativeLayout layout = (RelativeLayout) object;
            ((Subscription) layout.getTag()).unsubscribe();
            container.removeView(layout);
            pool.release(layout);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the layout itself as the page key, so a view belongs to a
            // page only when it is that same object.
            return view.equals(o);
        }
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        // This fills in objectMapper and keenHelper from the app-stage component.
        component.inject(this);
    }
}
