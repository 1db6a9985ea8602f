/*
 * Binds the search screen's views into SearchFragment. bind finds the list and empty-text views by
 * id in the source, casts them and stores them in the target's fields. unbind clears both fields
 * so the target stops holding the views.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind (final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with the given description when the id is absent, so a layout
        // without these views cannot bind quietly.
        view = (View) finder.findRequiredView (source, R.id.list, "field 'mListView'");
        target.listView = (ListView) finder.castView (view, R.id.list, "field 'mListView'");

        view = (View) finder.findRequiredView (source, R.id.empty_text, "field 'mEmptyTextView'");
        target.emptyTextView = (TextView) finder.castView (view, R.id.empty_text, "field 'mEmptyTextView'");
    }

    @Override
    public void unbind (T target)
    {
        target.listView = null;
        target.emptyTextView = null;
    }
}
