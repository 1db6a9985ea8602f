/*
 * Binds the letter, answer text, progress bar and percent label of the poll result layout to
 * PollResultProgress, and unbind nulls all four. Each lookup is required, so a missing id fails
 * during bind with the quoted field name in the error.
 */
package com.brivivel.android.app.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class PollResultProgress$$ViewBinder<T extends PollResultProgress> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.letterTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.letter_text_view, "field 'mLetterTextView'"), R.id.letter_text_view, "field 'mLetterTextView'");
        target.textTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_text_view, "field 'mTextTextView'"), R.id.text_text_view, "field 'mTextTextView'");
        // The view with this id must be a SimpleProgressBar, or castView fails.
        target.percentProgressBar = (SimpleProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.percent_progress_bar, "field 'mProgressBar'"), R.id.percent_progress_bar, "field 'mProgressBar'");
        target.percentTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.percent_text_view, "field 'mPercentTextView'"), R.id.percent_text_view, "field 'mPercentTextView'");
    }

    /**
     * Drops all four references so the target holds no views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.letterTextView = null;
        target.textTextView = null;
        target.percentProgressBar = null;
        target.percentTextView = null;
    }
}
