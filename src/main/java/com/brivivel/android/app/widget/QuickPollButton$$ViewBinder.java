/*
 * Connects a QuickPollButton to the views of its inflated layout. bind resolves the four required
 * ids in source and casts each view to its field's type; unbind sets the same four fields back to
 * null. A missing id or a view of the wrong type makes the Finder fail, naming the field in its
 * message.
 */
package com.brivivel.android.app.widget;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class QuickPollButton$$ViewBinder<T extends QuickPollButton> implements ViewBinder<T> {

  @Override
  public void bind(Finder finder, T target, Object source) {
    target.letterTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.letter_text_view, "field 'letterTextView'"), R.id.letter_text_view, "field 'letterTextView'");
    target.mainTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.main_text_view, "field 'mainTextView'"), R.id.main_text_view, "field 'mainTextView'");
    target.checkBox = (CheckBox) finder.castView(finder.findRequiredView(source, R.id.check_box, "field 'checkBox'"), R.id.check_box, "field 'checkBox'");
    // Must be a CheckableLinearLayout because QuickPollButton forwards its checked state to this
    // view.
    target.questionLayout = (CheckableLinearLayout) finder.castView(finder.findRequiredView(source, R.id.question_layout, "field 'mQuestionLayout'"), R.id.question_layout, "field 'mQuestionLayout'");
  }

  @Override
  public void unbind(T target) {
    target.letterTextView = null;
    target.mainTextView = null;
    target.checkBox = null;
    target.questionLayout = null;
  }
}
