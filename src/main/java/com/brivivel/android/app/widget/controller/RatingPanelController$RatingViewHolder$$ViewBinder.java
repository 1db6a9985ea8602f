/*
 * Binds the rating panel view holder to its views with ButterKnife. Each of the five views is
 * looked up by id in the source, cast where a specific widget type is needed, and stored in the
 * holder's package-private fields. unbind sets all five fields back to null, so the holder no
 * longer refers to the views.
 */
package com.brivivel.android.app.widget.controller;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class RatingPanelController$RatingViewHolder$$ViewBinder<T extends RatingPanelController.RatingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and castView fails with the quoted label when
    // the view is not of the field's type.
    view = finder.castView((View) finder.findRequiredView(source, R.id.rating_bar, "field 'mRatingBar'"), R.id.rating_bar, "field 'mRatingBar'");
    target.ratingBar = (RatingBar) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.rating_count_text_view, "field 'mRatingCountTextView'"), R.id.rating_count_text_view, "field 'mRatingCountTextView'");
    target.ratingCountTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.your_rating_text_view, "field 'mYourRatingtTextView'"), R.id.your_rating_text_view, "field 'mYourRatingtTextView'");
    target.yourRatingTextView = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.rate_and_review_text_view, "field 'mRatingAndReviewTextView'"), R.id.rate_and_review_text_view, "field 'mRatingAndReviewTextView'");
    target.rateAndReviewTextView = (TextView) view;
    // The stars layout is used only as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.stars_layout, "field 'mStarsLayout'");
    target.starsLayout = (View) view;
  }

  @Override public void unbind(T target) {
    target.ratingBar = null;
    target.ratingCountTextView = null;
    target.yourRatingTextView = null;
    target.rateAndReviewTextView = null;
    target.starsLayout = null;
  }
}
