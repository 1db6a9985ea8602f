/*
 * Supplies the pages of a ViewPager that shows an ad's image gallery. Each page is a photo layout
 * taken from a small pool or freshly inflated, and its image is loaded from the URL of the Image
 * at its position while a progress wheel follows the load. instantiateItem keeps a page's
 * subscriptions in a CompositeSubscription stored as the layout's tag. destroyItem cancels them
 * before the layout goes back to the pool. A loaded page reports taps to the AdsClickListener set
 * on the adapter, a failed page offers a retry, and setImages replaces the list and refreshes the
 * pager.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.net.Uri;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.model.config.Image;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressWheel;
import com.brivivel.confj9jxmu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AdsGalleryPagerAdapter extends PagerAdapter {

    private List<Image> images;
    /**
     * Keeps up to 10 detached page layouts for reuse; acquire returns null when it is empty, and
     * layouts released while it is full are not kept.
     */
    private Pools.Pool<RelativeLayout> pool = new Pools.SimplePool<>(10);
    /**
     * Read when a loaded page is tapped, not when the page is built, so a listener set later still
     * reaches pages already shown; while null, taps do nothing.
     */
    AdsClickListener adsClickListener = null;

    public void setAdsClickListener(AdsClickListener adsClickListener) {
        this.adsClickListener = adsClickListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Looks the given object up in images and returns its index, or POSITION_NONE, which tells
        // the pager to remove that page, when there is no list or no match.
        int index = POSITION_NONE;
        if (images != null) {
            int i = images.indexOf(object);
            if (i != -1) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A pooled layout keeps whatever state its last page left, so everything this page depends
        // on is reset below and in the delegate's a().
        RelativeLayout galleryItemLayout = pool.acquire();
        if (galleryItemLayout == null) {
            galleryItemLayout =
                    (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.timeline_photo_item, null);
        }

        ProgressWheel progressWheel =
                (ProgressWheel) galleryItemLayout.findViewById(R.id.progress_wheel);
        View retryButton = galleryItemLayout.findViewById(R.id.retry_holder);
        RoundedImageView imageView =
                (RoundedImageView) galleryItemLayout.findViewById(R.id.image_view);
        View overlayView = galleryItemLayout.findViewById(R.id.hidden_layout);
        View textContainer =
                galleryItemLayout.findViewById(R.id.timeline_photo_footer);
        View footerText = galleryItemLayout.findViewById(R.id.text);
        // The footer, its text and the overlay are hidden on every bind, because gallery pages
        // show only the image.
        textContainer.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);

        // Expects position below images.size(); the pager asks only for positions under
        // getCount().
        Uri uri = Uri.parse(images.get(position).getURL());

        // Collects every subscription made for this page, the progress stream and each load
        // attempt, so that one unsubscribe stops them all.
        CompositeSubscription subscription = new CompositeSubscription();

        // Progress values are moved to the main thread because they drive the ProgressWheel view.
        Observable<Integer> imageLoadingObservable =
                BaseBrivivelApplication.getApp(container.getContext()).getImageLoadingProgress(uri)
                        .observeOn(AndroidSchedulers.mainThread());

        subscription.add(
                imageLoadingObservable
                        .subscribe(progressWheel::setProgress)
        );

        // Starts the first load at once; its subscription joins the same composite.
        new TimelineImageLoadDelegate(galleryItemLayout, retryButton, progressWheel, subscription, container, uri,
                imageView, position).a();

        // the subscription is released in destroyItem
        galleryItemLayout.setTag(subscription);

        container.addView(galleryItemLayout, 0);

        // The page view itself is the key object, which is why isViewFromObject can simply compare
        // the view with it.
        return galleryItemLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cancels the page's loads before pooling it, so a late callback cannot change the layout
        // after another position reuses it.
        RelativeLayout layout = (RelativeLayout) object;
        ((Subscription) layout.getTag()).unsubscribe();
        container.removeView(layout);
        // If the pool already holds 10 layouts, this one is dropped.
        pool.release(layout);
    }

    @Override
    public int getCount() {
        // Zero pages until setImages supplies a list.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public void setImages(List<Image> images) {
        this.images = images;
        // Makes the pager recount the pages and ask getItemPosition about each page it holds.
        notifyDataSetChanged();
    }

    public interface AdsClickListener {
        void onAdsClick(int position);
    }

    /**
     * Loads one gallery image with the progress wheel; a failed load shows the retry view, which
     * loads again when tapped. A loaded image reports taps to the ads click listener.
     */
    final class TimelineImageLoadDelegate {
        private final RelativeLayout layout;
        private final View retryButton;
        private final ProgressWheel progressWheel;
        private final CompositeSubscription subscription;
        private final ViewGroup container;
        private final Uri uri;
        private final RoundedImageView imageView;
        private final int position;

        TimelineImageLoadDelegate(RelativeLayout layout, View retryButton, ProgressWheel progressWheel,
                                  CompositeSubscription subscription, ViewGroup container, Uri uri,
                                  RoundedImageView imageView, int position) {
            this.layout = layout;
            this.retryButton = retryButton;
            this.progressWheel = progressWheel;
            this.subscription = subscription;
            this.container = container;
            this.uri = uri;
            this.imageView = imageView;
            this.position = position;
        }

        /**
         * Puts the page into its loading state and starts one load attempt; it runs when the page
         * is created and again for each retry tap.
         */
        void a() {
            // Taps do nothing while loading; setClickable(false) comes after, because setting a
            // click listener also marks the view clickable.
            layout.setOnClickListener(null);
            layout.setClickable(false);
            retryButton.setVisibility(View.GONE);
            progressWheel.resetProgress();
            progressWheel.setVisibility(View.VISIBLE);
            // Both callbacks run on the main thread because both change views.
            subscription.add(Utils.loadTimelineImageObservable(container.getContext(), uri, imageView)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> onLoaded(), this::onFailed));
        }

        void onLoaded() {
            progressWheel.setVisibility(View.GONE);
            // The listener reports the page position fixed when the page was instantiated.
            layout.setOnClickListener(v -> {
                if (adsClickListener != null) {
                    adsClickListener.onAdsClick(position);
                }
            });
        }

        void onFailed(Throwable throwable) {
            progressWheel.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            // A tap on the failed page starts a new attempt through a(), which first clears this
            // listener.
            layout.setOnClickListener(v -> a());
        }
    }
}
