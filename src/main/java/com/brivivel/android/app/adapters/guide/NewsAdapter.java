/*
 * Shows RSS entries as news rows with a border, a tinted placeholder image, and the published date
 * and time. Once Picasso loads a photo larger than 20 pixels each way, it replaces the
 * placeholder, and the title and snippet are rendered from HTML. Rows are reused, so bindView
 * resets every view each time. It also cancels the photo load left over from the row's earlier
 * entry, which it finds through the photo view's tag.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.rss.RssFeed.RssEntry;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class NewsAdapter extends ImmutableListCustomViewAdapter<RssEntry, NewsAdapter.ViewHolder> {

    /**
     * Date and time formats follow the device's locale and 12/24-hour setting, and are read once
     * in the constructor.
     */
    private java.text.DateFormat mDateFormat;
    private java.text.DateFormat mTimeFormat;
    private int mPlaceholder;
    /**
     * Bitmaps need both width and height above this many pixels to replace the placeholder.
     */
    private static final int IMAGE_MIN_SIZE = 20;


    public NewsAdapter(Context context, int placeholder) {
        // Starts with an empty list; entries must be added after construction.
        super(context, R.layout.adapter_item_news, new ArrayList<RssEntry>(), ViewHolder.class);
        mDateFormat = DateFormat.getDateFormat(getContext());
        mTimeFormat = DateFormat.getTimeFormat(getContext());
        mPlaceholder = placeholder;
        Drawable drawable = context.getResources().getDrawable(placeholder);
        drawable.setColorFilter(context.getResources().getColor(R.color.feature_list_placeholder), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void bindView(ViewHolder holder, RssEntry rssEntry, int position, View convertView, ViewGroup parent) {
        // Only the first row uses R.drawable.border; every later row uses border_without_top.
        if (position == 0) {
            Utils.setupBackgroundResource(convertView, R.drawable.border);
        } else {
            Utils.setupBackgroundResource(convertView, R.drawable.border_without_top);
        }
        Utils.setImageViewOverrideColor(holder.placeholderImageView, getContext().getResources().getColor(R.color.feature_list_placeholder));

        // Reset for reuse: the placeholder is shown again and the previous entry's photo is
        // cleared before the new load.
        holder.placeholderImageView.setVisibility(View.VISIBLE);
        holder.photoImageView.setImageBitmap(null);
        Picasso.with(getContext()).load(mPlaceholder).noFade().into(holder.placeholderImageView);
        // The tag holds the Target of this view's last load; cancelling it stops an old entry's
        // photo from arriving in the reused row.
        Object previousTarget = holder.photoImageView.getTag();
        if (previousTarget instanceof Target) {
            Picasso.with(convertView.getContext()).cancelRequest((Target) previousTarget);
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Small images are ignored. A 1x1 image fails this test, and so does one 20 pixels
                // wide, because 20 is not above 20; in both cases the placeholder stays.
                if (bitmap.getWidth() > IMAGE_MIN_SIZE && bitmap.getHeight() > IMAGE_MIN_SIZE) {
                    holder.photoImageView.setImageBitmap(bitmap);
                    holder.placeholderImageView.setVisibility(View.GONE);
                }
            }

            // On failure the row keeps the placeholder set earlier in bindView.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso holds targets weakly, so the tag also keeps this one reachable until the load
        // completes.
        holder.photoImageView.setTag(target);
        Picasso.with(convertView.getContext()).load(rssEntry.imageURL).into(target);
        if (rssEntry.publishedDate != null) {
            holder.timeTextView.setVisibility(View.VISIBLE);
            // Joins the date and the time with a space, both in the user's formats.
            holder.timeTextView.setText(String.format("%s %s", mDateFormat.format(rssEntry.publishedDate), mTimeFormat.format(rssEntry.publishedDate)));
        } else {
            holder.timeTextView.setVisibility(View.GONE);
        }
        holder.titleTextView.setText(Html.fromHtml(rssEntry.title));
        holder.descriptionTextView.setText(Html.fromHtml(rssEntry.contentSnippet));
    }

    public static class ViewHolder {
        ImageView photoImageView;
        ImageView placeholderImageView;
        TextView timeTextView;
        TextView titleTextView;
        TextView descriptionTextView;
    }
}
