/*
 * Connects AddTagFragment's four view fields to the views with the matching ids in the inflated
 * layout, using ButterKnife's finder. Each lookup is required, so bind fails if an id is absent,
 * and unbind nulls the same four fields so the fragment keeps no views after teardown.
 */
package com.brivivel.android.app.fragments.note;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class AddTagFragment$$ViewBinder<T extends AddTagFragment> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.tag, "field 'mTagView'"), R.id.tag, "field 'mTagView'");
        target.tagInput = (EditText) view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.suggestions_list, "field 'mListView'"), R.id.suggestions_list, "field 'mListView'");
        target.suggestionsList = (ListView) view;
        // emptyView stays a plain View, so unlike the other three lookups it needs no cast.
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.emptyView = view;
        view = finder.castView((View) finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'"), R.id.empty_text, "field 'mEmptyTextView'");
        target.emptyTextView = (TextView) view;
    }

    @Override public void unbind(T target) {
        target.tagInput = null;
        target.suggestionsList = null;
        target.emptyView = null;
        target.emptyTextView = null;
    }
}
