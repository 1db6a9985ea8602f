/*
 * Fills a DocumentViewHolder's icon, name, size and root-row fields from views found by id in an
 * adapter_item_document row, and nulls them on unbind.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class DocumentsAdapter$DocumentViewHolder$$ViewBinder<T extends DocumentsAdapter.DocumentViewHolder>
    implements ViewBinder<T>
{

    @Override
    public void bind(Finder finder, T target, Object source)
    {
        // Each lookup throws if the id is missing from the row. castView throws if the view found
        // is not of the field's type, and the error names the field.
        target.icon = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'");
        target.nameTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'"), R.id.name_text_view, "field 'nameTextView'");
        target.sizeTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.size_text_view, "field 'sizeTextView'"), R.id.size_text_view, "field 'sizeTextView'");
        target.rootView = (View)finder.findRequiredView(source, R.id.root_container, "field 'rootView'");
    }

    @Override
    public void unbind(T target)
    {
        target.icon = null;
        target.nameTextView = null;
        target.sizeTextView = null;
        // After unbind the holder no longer holds any of the row's views.
        target.rootView = null;
    }
}
