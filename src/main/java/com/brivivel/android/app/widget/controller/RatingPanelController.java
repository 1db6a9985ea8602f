/*
 * Fills a rating panel for one item. It uses feedback settings and app metadata to decide whether
 * to show the panel, and labels the action text for rating, review or both. A tap opens a rating
 * screen after making sure the user is signed in or has a profile. Two streams keep the panel
 * current: the user's own rating from the briefcase store and, when averages are shown, the item's
 * aggregate rating from the social provider. All subscriptions go into one composite that bind
 * returns, so the caller can unsubscribe them together.
 */
package com.brivivel.android.app.widget.controller;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.fragments.RatingFragmentBuilder;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.Rating;
import com.brivivel.android.app.model.briefcase.RatingBriefcase;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.requestademo.FeedbackSettings;
import com.brivivel.android.app.persistance.BriefcaseHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.datasets.FeedbackSettingsReactiveDataset;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;
import javax.inject.Inject;

public class RatingPanelController {

    private final SocialProvider mSocialProvider;
    private final ReactiveDataFacade mReactiveDataFacade;
    private final BriefcaseHelper mBriefcaseHelper;
    private final AppMetadataHelper mAppMetadataHelper;
    private final FlowUtils mFlowUtils;
    @EventId
    private final String eventId;
    private final FeedbackSettingsReactiveDataset mFeedbackSettingsReactiveDataset;

    /**
     * Latest aggregate rating from the social provider, passed as the initial rating when the
     * rating screen opens. It stays null until a fetch succeeds and is shared by every panel bound
     * through this instance.
     */
    private volatile Rating mCurrentRating;

    @Inject public RatingPanelController(
            SocialProvider socialProvider,
            ReactiveDataFacade reactiveDataFacade,
            BriefcaseHelper briefcaseHelper,
            AppMetadataHelper appMetadataHelper,
            FlowUtils flowUtils,
            @EventId String eventId,
            FeedbackSettingsReactiveDataset feedbackSettingsReactiveDataset) {
        mSocialProvider = socialProvider;
        mReactiveDataFacade = reactiveDataFacade;
        mBriefcaseHelper = briefcaseHelper;
        mAppMetadataHelper = appMetadataHelper;
        mFlowUtils = flowUtils;
        this.eventId = eventId;
        mFeedbackSettingsReactiveDataset = feedbackSettingsReactiveDataset;
    }

    /**
     * Returns an empty subscription when the panel is hidden. Otherwise it returns the composite
     * holding the click flows, the own-rating stream and, if enabled, the average-rating stream,
     * which must be unsubscribed when the view is released.
     */
    public Subscription bind(
            View ratingView, String itemId, String itemType,
            String ownerId, String ownerType,
            BaseAppActivity baseAppActivity) {
        // Settings are read once per bind; the three flags below decide what the panel shows.
        final FeedbackSettings feedbackSettings = mFeedbackSettingsReactiveDataset.get();

        boolean allowReview = feedbackSettings.allowReview(ownerId, ownerType);
        boolean allowStars = feedbackSettings.allowStars(ownerId, ownerType);
        // Averages appear only when stars are allowed and the settings also ask for the average to
        // be shown.
        boolean allowForAll = allowStars && feedbackSettings.showAverage(ownerId, ownerType);


        // The panel appears only in social apps and when at least one of review or stars is
        // allowed; otherwise it is hidden and nothing is subscribed.
        if (mAppMetadataHelper.isSocial() && (allowReview || allowStars)) {
            Context context = ratingView.getContext();
            ratingView.setVisibility(View.VISIBLE);
            RatingViewHolder holder = new RatingViewHolder(ratingView);
            // Only stars allowed gives a rate label with a star icon, and only reviews allowed
            // gives a review label. With both allowed, the layout's own text stays.
            if (!allowReview) {
                holder.rateAndReviewTextView.setText(R.string.rate);
                holder.rateAndReviewTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_rating, 0, 0, 0);
            } else if (!allowStars) {
                holder.rateAndReviewTextView.setText(R.string.review);
            }
            // Collects the click flows and the streams so one unsubscribe stops all of them; a
            // flow added after the composite was unsubscribed is unsubscribed at once.
            CompositeSubscription compositeSubscription = new CompositeSubscription();

            ratingView.setOnClickListener(view -> {
                // Builds the rating screen for this item and its owner, seeded with the last
                // fetched aggregate when there is one.
                Action0 openRatingReview = () -> {
                    RatingFragmentBuilder ratingFragmentBuilder = new RatingFragmentBuilder(
                            ownerId,
                            ownerType,
                            itemId,
                            itemType
                    );
                    if (mCurrentRating != null) {
                        ratingFragmentBuilder = ratingFragmentBuilder.initialRating(mCurrentRating);
                    }
                    baseAppActivity.startActivity(ModalActivity.intent(
                            baseAppActivity, ratingFragmentBuilder.build()
                    ));
                };

                if (eventId == null) {
                    // without a profile the user is sent to login or profile completion first
                    compositeSubscription.add(
                            mReactiveDataFacade
                                    .getProfileUpdates()
                                    .first()
                                    .flatMap(profiles ->
                                            profiles != null
                                                    ? Observable.just(Pair.create(profiles, (BaseAppFragment) null))
                                                    : mFlowUtils
                                                    .loginOrCompleteProfileFragment()
                                                    .map(BaseAppFragment -> Pair.create((Profile) null, BaseAppFragment))
                                    )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            profileFragmentPair -> {
                                                // The pair carries either a profile with a null
                                                // fragment or a null profile with the fragment to
                                                // show, so the branch tests which half is set;
                                                // errors show an alert on the activity.
                                                if (profileFragmentPair.first != null) {
                                                    openRatingReview.call();
                                                } else {
                                                    baseAppActivity.switchContent(profileFragmentPair.second);
                                                }
                                            },
                                            Utils.showErrorAlert(baseAppActivity)
                                    )
                    );
                } else {
                    // With an event id, the login check is left to loginedAction, which is given
                    // openRatingReview to run.
                    compositeSubscription.add(mFlowUtils.loginedAction(openRatingReview, baseAppActivity));
                }
            });

            // Finds the user's own rating, the first rating record whose target is this item. When
            // none matches, first signals an error, and onErrorReturn turns it into null so the
            // text is hidden instead of the stream ending. The lookup reruns on every store
            // emission.
            compositeSubscription.add(
                    mBriefcaseHelper.getBriefcaseObservable()
                            .flatMap(briefcases -> Observable
                                    .from(briefcases)
                                    .ofType(RatingBriefcase.class)
                                    .first(briefcase -> briefcase.attrs.targetId.equals(itemId))
                                    .map(briefcase -> briefcase.attrs.rate)
                                    .onErrorReturn(throwable -> null)
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(rating -> {
                                if (rating != null) {
                                    holder.yourRatingTextView.setVisibility(View.VISIBLE);
                                    // intValue drops any fraction, so a stored rate of 4.7 shows
                                    // as 4.
                                    holder.yourRatingTextView.setText(
                                            context.getString(R.string.your_rating_d, rating.intValue()));
                                } else {
                                    // INVISIBLE rather than GONE keeps the text's space, so the
                                    // layout does not shift when a rating appears.
                                    holder.yourRatingTextView.setVisibility(View.INVISIBLE);
                                    holder.yourRatingTextView.setText("");
                                }
                            })
            );
            if (allowForAll) {
                holder.starsLayout.setVisibility(View.VISIBLE);
                compositeSubscription.add(
                        mSocialProvider.rating(itemId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        rating -> {
                                            // Saved so a later tap seeds the rating screen with
                                            // this rating.
                                            mCurrentRating = rating;
                                            holder.ratingBar.setRating(rating.average);

                                            int ratingCount = rating.ratesCount;
                                            holder.ratingBar.setVisibility(View.VISIBLE);
                                            // A count of zero shows the invitation to rate first;
                                            // otherwise the count both selects the plural form and
                                            // fills in the number.
                                            if (ratingCount == 0) {
                                                holder.ratingCountTextView.setText(R.string.no_ratings_be_first);
                                            } else {
                                                holder.ratingCountTextView.setText(context.getResources().getQuantityString(R.plurals.d_ratings, rating.ratesCount, rating.ratesCount));
                                            }
                                        },
                                        throwable -> Timber.e(throwable, "can not fetch rating for %s %s", itemType, itemId)
                                )
                );
            } else {
                holder.starsLayout.setVisibility(View.GONE);
            }
            return compositeSubscription;
        } else {
            ratingView.setVisibility(View.GONE);
            return Subscriptions.empty();
        }
    }

    /**
     * Holds the rating panel's child views, bound by ButterKnife when constructed; the fields are
     * package-private so the binder in this package can assign them.
     */
    public static class RatingViewHolder {
        RatingBar ratingBar;

        TextView ratingCountTextView;

        TextView yourRatingTextView;

        TextView rateAndReviewTextView;

        View starsLayout;

        public RatingViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
