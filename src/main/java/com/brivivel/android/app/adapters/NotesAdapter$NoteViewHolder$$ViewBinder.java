/*
 * Fills a note row holder from its inflated layout. bind looks up each required view by id, casts
 * the typed ones to their field types, and reads the extra small margin dimension in pixels.
 * unbind clears the view references afterwards. NotesAdapter.bindView reads all of these fields,
 * so bind has to run before any row is bound.
 */
package com.brivivel.android.app.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class NotesAdapter$NoteViewHolder$$ViewBinder<T extends NotesAdapter.NoteViewHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    // Each findRequiredView call needs its id to be present in the row layout, and castView gives
    // the field its TextView, ViewGroup or ImageView type.
    target.timeView = finder.castView((View) finder.findRequiredView(source, R.id.time, "field 'timeView'"), R.id.time, "field 'timeView'");
    target.timeView2 = finder.castView((View) finder.findRequiredView(source, R.id.time_2, "field 'timeView2'"), R.id.time_2, "field 'timeView2'");
    target.description = finder.castView((View) finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
    target.tagsView = finder.castView((View) finder.findRequiredView(source, R.id.flow_layout, "field 'tagsView'"), R.id.flow_layout, "field 'tagsView'");
    // Fields declared as plain View take the lookup result directly, with no cast.
    target.topLineNoTag = (View) finder.findRequiredView(source, R.id.top_line_no_tag, "field 'topLineNotTag'");
    target.topLineHasTag = (View) finder.findRequiredView(source, R.id.top_line_has_tag, "field 'topLineHasTag'");
    target.bottomLine = (View) finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.bottomLine2 = (View) finder.findRequiredView(source, R.id.bottom_line_2, "field 'bottomLine2'");
    target.bottomLine3 = (View) finder.findRequiredView(source, R.id.bottom_line_3, "field 'bottomLine3'");
    target.content = (View) finder.findRequiredView(source, R.id.content, "field 'content'");
    target.leftBarSelection = (View) finder.findRequiredView(source, R.id.left_bar_selection, "field 'leftBarSelection'");
    target.leftBar = (View) finder.findRequiredView(source, R.id.left_bar, "field 'leftBar'");
    target.selectionIcon = finder.castView((View) finder.findRequiredView(source, R.id.selection_icon, "field 'selectionIcon'"), R.id.selection_icon, "field 'selectionIcon'");
    // The size is resolved from the source's resources, and bindView later uses it as the right
    // and bottom padding of each tag wrapper.
    target.extraSmallMargin = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.extra_small_margin);
  }

  /**
   * Only the view references are nulled; extraSmallMargin keeps its int value.
   */
  @Override public void unbind(T target) {
    target.timeView = null;
    target.timeView2 = null;
    target.description = null;
    target.tagsView = null;
    target.topLineNoTag = null;
    target.topLineHasTag = null;
    target.bottomLine = null;
    target.bottomLine2 = null;
    target.bottomLine3 = null;
    target.content = null;
    target.leftBarSelection = null;
    target.leftBar = null;
    target.selectionIcon = null;
  }
}
