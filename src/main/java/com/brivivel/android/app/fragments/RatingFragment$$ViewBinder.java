/*
 * Connects RatingFragment's view fields to the views of its layout, wires the submit button to
 * onSubmit, and clears the fields again on unbind. Every lookup goes through findRequiredView,
 * which fails with the quoted description when an id is missing. The typed fields also go through
 * castView, which fails when the view has another type. unbind drops the fragment's references to
 * the views, but the click listener stays on the button view itself.
 */
package com.brivivel.android.app.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class RatingFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.RatingFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'");
    target.anonymousSwitch = (SwitchCompat) finder.castView((View) finder.findRequiredView(source, R.id.anonymously_switch, "field 'anonymouslySwitch'"), R.id.anonymously_switch, "field 'anonymouslySwitch'");
    target.ratingBar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'"), R.id.rating_bar, "field 'ratingBar'");
    target.feedbackEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.feedback_edit_text, "field 'feedbackEditText'"), R.id.feedback_edit_text, "field 'feedbackEditText'");
    target.averageRatingBar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.average_rating_bar, "field 'mAverageRatingBar'"), R.id.average_rating_bar, "field 'mAverageRatingBar'");
    target.ratingCountTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rating_count_text_view, "field 'mRatingCountTextView'"), R.id.rating_count_text_view, "field 'mRatingCountTextView'");
    target.averageRatingLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.average_rating_layout, "field 'mAverageRatingLayout'"), R.id.average_rating_layout, "field 'mAverageRatingLayout'");
    target.tapStarTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tap_star_text_view, "field 'tapStarTextView'"), R.id.tap_star_text_view, "field 'tapStarTextView'");
    ((View) finder.findRequiredView(source, R.id.submit_button, "method 'onSubmit'")).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onSubmit();
      }
    });
    // starsViews groups the tap-star text, the rating bar and the average-rating layout, the same
    // three views already bound to their own fields above, so the fragment can hide all three with
    // one ButterKnife.apply call.
    target.starsViews = Finder.listOf(new View[]{(View) finder.findRequiredView(source, R.id.tap_star_text_view, "field 'starsViews'"), (View) finder.findRequiredView(source, R.id.rating_bar, "field 'starsViews'"), (View) finder.findRequiredView(source, R.id.average_rating_layout, "field 'starsViews'")});
  }

  /**
   * Removes no listener; it only drops the field references, including the starsViews list.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.anonymousSwitch = null;
    target.ratingBar = null;
    target.feedbackEditText = null;
    target.averageRatingBar = null;
    target.ratingCountTextView = null;
    target.averageRatingLayout = null;
    target.tapStarTextView = null;
    target.starsViews = null;
  }
}
