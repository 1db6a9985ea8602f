/*
 * Fills a NewsAdapter.ViewHolder with the photo, placeholder, time, title and description views of
 * a news row, looked up by id, and nulls the same fields on unbind.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.brivivel.confj9jxmu.R;

public class NewsAdapter$ViewHolder$$ViewBinder<T extends NewsAdapter.ViewHolder>
    implements ViewBinder<T>
{

    @Override
    public void bind(Finder finder, T target, Object source)
    {
        // Each lookup throws if the row lacks the id; castView then checks the view's type against
        // the field's, naming the field in any error.
        target.photoImageView = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'"), R.id.photo_image_view, "field 'photoImageView'");
        // The row carries two image views. NewsAdapter shows this one until a large enough photo
        // arrives in photoImageView, then hides it.
        target.placeholderImageView = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.placeholder_image_view, "field 'placeholderImageView'"), R.id.placeholder_image_view, "field 'placeholderImageView'");
        target.timeTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.time_text_view, "field 'timeTextView'"), R.id.time_text_view, "field 'timeTextView'");
        target.titleTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'"), R.id.title_text_view, "field 'titleTextView'");
        target.descriptionTextView = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.description_text_view, "field 'descriptionTextView'"), R.id.description_text_view, "field 'descriptionTextView'");
    }

    @Override
    public void unbind(T target)
    {
        target.photoImageView = null;
        target.placeholderImageView = null;
        target.timeTextView = null;
        target.titleTextView = null;
        // Clearing every field lets the row's views be released independently of the holder.
        target.descriptionTextView = null;
    }
}
