/*
 * Binds an AboutSectionViewHolder's two view fields to views found by id in a row, and clears them
 * again on unbind.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class AboutAdapter$AboutSectionViewHolder$$ViewBinder<T extends AboutAdapter.AboutSectionViewHolder>
    implements ViewBinder<T>
{

    @Override
    public void bind(Finder finder, T target, Object source)
    {
        // findRequiredView throws if the row has no view with this id; container is kept as a
        // plain View, so no type cast is checked for it.
        target.container = (View)finder.findRequiredView(source, R.id.container, "field 'container'");
        target.textView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'");
    }

    @Override
    public void unbind(T target)
    {
        // Nulling the fields drops the holder's references to the row's views.
        target.container = null;
        target.textView = null;
    }
}
