package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.Rating;
import com.brivivel.android.app.model.briefcase.RatingBriefcase;
import com.brivivel.android.app.model.requestademo.FeedbackSettings;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.datasets.FeedbackSettingsReactiveDataset;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.confj9jxmu.R;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class RatingFragment extends BaseAppFragment implements AppStageInjectable {
    ScrollView scrollView;
    SwitchCompat anonymousSwitch;
    RatingBar ratingBar;
    EditText feedbackEditText;
    RatingBar averageRatingBar;
    TextView ratingCountTextView;
    LinearLayout averageRatingLayout;
    TextView tapStarTextView;

    List<View> starsViews;

    /**
     * Built once in onCreate and subscribed in onViewCreated, so a recreated view subscribes to
     * the same chain again.
     */
    private Observable<Rating> ratingObservable;

    @Inject SocialProvider socialProvider;
    @Inject FeedbackSettingsReactiveDataset feedbackSettingsDataset;
    @Inject @BriefcaseEventId String briefcaseEventId;

    String targetId;
    String ownerId;
    String parentType;
    String parentId;
    Rating rating;
    private String mTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // observeOn moves the provider's values to the main thread, where the subscriber in
        // onViewCreated updates views.
        ratingObservable = socialProvider.rating(targetId)
                .observeOn(AndroidSchedulers.mainThread());

        if (rating != null) {
            // startWith is applied after observeOn, so an already known rating is delivered at
            // subscription time, before any value from the provider.
            ratingObservable = ratingObservable.startWith(rating);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FeedbackSettings settings = feedbackSettingsDataset.get();

        boolean allowStars = settings.allowStars(parentType, parentId);
        if (allowStars) {
            boolean showAverage = settings.showAverage(parentType, parentId);
            if (showAverage) {
                addViewSubscription(ratingObservable
                        .subscribe(ratingItem -> {
                            int ratesCount = ratingItem.ratesCount;
                            // With no ratings the average layout keeps whatever visibility it
                            // already has. With ratesCount 3, the count text becomes the d_ratings
                            // quantity string for 3 wrapped in parentheses, and the bar shows the
                            // average.
                            if (ratesCount <= 0) {
                                return;
                            }

                            String countStringRepresent = "(" + getResources().getQuantityString(R.plurals.d_ratings, ratesCount, ratesCount) + ")";
                            ratingCountTextView.setText(countStringRepresent);
                            averageRatingBar.setRating(ratingItem.average);
                            averageRatingLayout.setVisibility(View.VISIBLE);
                        }, error -> Timber.e(error, "Failed to fetch rating for %s", targetId)));
            } else {
                averageRatingLayout.setVisibility(View.GONE);
            }
        } else {
            // With stars off, the three star views are hidden together and the comment field gets
            // the feedback hint.
            ButterKnife.apply(starsViews, Utils.visibilityAction(View.GONE));
            feedbackEditText.setHint(R.string.feedback);
        }

        boolean allowReview = settings.allowReview(parentType, parentId);
        if (!allowReview) {
            feedbackEditText.setVisibility(View.GONE);
        }

        boolean allowAnonymous = settings.allowAnonymous(parentType, parentId);
        if (!allowAnonymous) {
            anonymousSwitch.setVisibility(View.GONE);
        }

        // Review off gives the rate title, even when stars are off too. Stars off with review on
        // gives review. Both on leaves mTitle null, so getTitle falls back to rate_and_review.
        if (!allowReview) {
            mTitle = getString(R.string.rate);
        } else if (!allowStars) {
            mTitle = getString(R.string.review);
        }
        getBaseActivity().setupTitle(this);

        // Restore a previously saved rating for this target, if any
        Observable.from(getBaseActivity().getBriefcaseHelper().loadFromStorage())
                .ofType(RatingBriefcase.class)
                .firstOrDefault(null, briefcase -> briefcase.attrs.targetId.equals(targetId))
                .onErrorReturn(error -> null)
                .filter(RxUtils.notNull)
                .subscribe(briefcase -> {
                    // Reached only when a stored RatingBriefcase matches targetId. firstOrDefault
                    // gives null when nothing matches, onErrorReturn turns a failed load or
                    // comparison into null as well, and the notNull filter drops that null.
                    tapStarTextView.setText(R.string.tap_a_star_to_re_rate);
                    ratingBar.setRating(briefcase.attrs.rate);
                    feedbackEditText.setText(briefcase.attrs.comment);
                    // Puts the cursor after the restored comment rather than at its start.
                    feedbackEditText.setSelection(feedbackEditText.getText().length());
                    anonymousSwitch.setChecked(briefcase.attrs.isAnonymous);
                });
    }

    public void onSubmit() {
        float stars = ratingBar.getRating();
        FeedbackSettings settings = feedbackSettingsDataset.get();
        // A zero rating blocks submission only when stars are allowed. With stars off, whatever
        // value the hidden bar holds is saved as the star count.
        if (stars == 0 && settings.allowStars(parentType, parentId)) {
            scrollView.smoothScrollTo(0, 0);

            // Pulse the rating bar to draw attention to the missing star rating
            ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(ratingBar)
                    .scaleX(1.2f)
                    .scaleY(1.2f);
            // The end action scales back to 1, so each blocked submit makes the bar grow to 1.2
            // and shrink back once.
            animatorCompat.withEndAction(() -> {
                ViewCompat.animate(ratingBar).scaleX(1).scaleY(1);
            });
            return;
        }

        String comment = feedbackEditText.getText().toString();
        // An empty comment is refused only when stars are off and review is on. When stars are
        // allowed, a star rating with an empty comment is accepted.
        if (!settings.allowStars(parentType, parentId)
                && settings.allowReview(parentType, parentId)
                && TextUtils.isEmpty(comment)) {
            Toast.makeText(getActivity(), R.string.feedback_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isAnonymous = anonymousSwitch.isChecked();

        getBaseActivity().getBriefcaseHelper().saveLocal(
                new RatingBriefcase(targetId, ownerId, stars, comment, isAnonymous, briefcaseEventId));
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public String getTitle(Context context) {
        return mTitle != null ? mTitle : context.getString(R.string.rate_and_review);
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
