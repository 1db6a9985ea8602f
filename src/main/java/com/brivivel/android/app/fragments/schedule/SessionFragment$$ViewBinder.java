/*
 * Connects each view field of a SessionFragment to the view with the matching id in the source,
 * and attaches click handlers to the polls panel and the three section headers. bind must run
 * against an inflated layout before the fragment touches any of these fields, and unbind clears
 * them again so the fragment keeps no view references after teardown. Fields are filled in layout
 * order, and a missing id stops binding at that point with an exception whose message names the
 * field.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

/**
 * The type bound T accepts SessionFragment and its subclasses, so the same binder also serves
 * subclasses without a binder of their own.
 */
public class SessionFragment$$ViewBinder<T extends com.brivivel.android.app.fragments.schedule.SessionFragment> implements ViewBinder<T> {
  /**
   * Each step looks up a required view in source by id and casts it to the field's type, passing a
   * description that is used only in the error message when the id is absent or the type does not
   * match.
   */
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'");
    target.progressLayout = (com.brivivel.android.app.widget.ProgressLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tracks_flow_layout, "field 'mTracksFlowLayout'"), R.id.tracks_flow_layout, "field 'mTracksFlowLayout'");
    target.tracksFlowLayout = (org.apmem.tools.layouts.FlowLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.title_text_view, "field 'mTitleTextView'"), R.id.title_text_view, "field 'mTitleTextView'");
    target.titleTextView = (android.widget.TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.time_span_text_view, "field 'mTimeSpanTextView'"), R.id.time_span_text_view, "field 'mTimeSpanTextView'");
    target.timeSpanTextView = (android.widget.TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.place_text_view, "field 'mPlaceTextView'"), R.id.place_text_view, "field 'mPlaceTextView'");
    target.placeTextView = (android.widget.TextView) view;
    // Views that carry both a field and a click handler are found first and cast afterwards, so
    // the same looked-up view receives the listener once the field is assigned.
    view = (View) finder.findRequiredView(source, R.id.polls_layout, "field 'mPollsLayout' and method 'onPollsClick'");
    view = finder.castView(view, R.id.polls_layout, "field 'mPollsLayout'");
    target.pollsLayout = (android.widget.RelativeLayout) view;
    // The debouncing listener drops a click that follows another in quick succession, so a double
    // tap opens the polls screen once rather than twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.openPolls();
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.polls_number_text_view, "field 'mPollsNumberTextView'"), R.id.polls_number_text_view, "field 'mPollsNumberTextView'");
    target.pollsNumberTextView = (android.widget.TextView) view;
    // The description, speakers and documents headers each get their own listener, but all three
    // forward the clicked view to the same onHeaderClick, which uses that view's position to
    // choose the scroll target.
    view = (View) finder.findRequiredView(source, R.id.description_category_text_view, "field 'mDescriptionCategoryTextView' and method 'onHeaderClick'");
    view = finder.castView(view, R.id.description_category_text_view, "field 'mDescriptionCategoryTextView'");
    target.descriptionCategoryTextView = (android.widget.TextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onHeaderClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.speakers_category_text_view, "field 'mSpeakersCategoryTextView' and method 'onHeaderClick'");
    view = finder.castView(view, R.id.speakers_category_text_view, "field 'mSpeakersCategoryTextView'");
    target.speakersCategoryTextView = (android.widget.TextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onHeaderClick(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.speakers_layout, "field 'mSpeakersLayout'"), R.id.speakers_layout, "field 'mSpeakersLayout'");
    target.speakersLayout = (android.widget.LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.header_container, "field 'mHeaderContainer'"), R.id.header_container, "field 'mHeaderContainer'");
    target.headerContainer = (android.widget.LinearLayout) view;
    // No cast is needed here because ratingLayout is declared as a plain View.
    view = finder.findRequiredView(source, R.id.rating_layout, "field 'mRatingLayout'");
    target.ratingLayout = view;
    view = (View) finder.findRequiredView(source, R.id.documents_category_text_view, "field 'mDocumentsCategoryTextView' and method 'onHeaderClick'");
    view = finder.castView(view, R.id.documents_category_text_view, "field 'mDocumentsCategoryTextView'");
    target.documentsCategoryTextView = (android.widget.TextView) view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onHeaderClick(p0);
      }
    });
    view = finder.castView((View) finder.findRequiredView(source, R.id.documents_layout, "field 'mDocumentsLayout'"), R.id.documents_layout, "field 'mDocumentsLayout'");
    target.documentsLayout = (android.widget.LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.menu_fab, "field 'mMenuFab'"), R.id.menu_fab, "field 'mMenuFab'");
    target.menuFab = (com.github.clans.fab.FloatingActionMenu) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.rich_text_view, "field 'mDescriptionRichTextView'"), R.id.rich_text_view, "field 'mDescriptionRichTextView'");
    target.descriptionRichTextView = (com.brivivel.android.app.widget.RichTextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'"), R.id.scroll_view, "field 'mScrollView'");
    target.scrollView = (com.github.ksoichiro.android.observablescrollview.ObservableScrollView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.maps_layout, "field 'mMapsLayout'"), R.id.maps_layout, "field 'mMapsLayout'");
    target.mapsLayout = (android.widget.LinearLayout) view;
  }

  /**
   * unbind only nulls the fields; the click listeners stay attached to the views, and the views
   * are released with the layout.
   */
  @Override public void unbind(T target) {
    target.progressLayout = null;
    target.tracksFlowLayout = null;
    target.titleTextView = null;
    target.timeSpanTextView = null;
    target.placeTextView = null;
    target.pollsLayout = null;
    target.pollsNumberTextView = null;
    target.descriptionCategoryTextView = null;
    target.speakersCategoryTextView = null;
    target.speakersLayout = null;
    target.headerContainer = null;
    target.ratingLayout = null;
    target.documentsCategoryTextView = null;
    target.documentsLayout = null;
    target.menuFab = null;
    target.descriptionRichTextView = null;
    target.scrollView = null;
    target.mapsLayout = null;
  }
}
