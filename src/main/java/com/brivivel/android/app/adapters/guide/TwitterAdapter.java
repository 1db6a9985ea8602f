/*
 * Shows a fixed list of twitter4j statuses, one row per status, through a base adapter that
 * inflates the tweet layout and makes a ViewHolder of the given class. For a retweet, every field
 * except the retweeter line shows the original tweet: text, author, avatar, relative time and
 * @handle. The retweeter line is shown only for retweets.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import butterknife.Bind;
import twitter4j.Status;

/**
 * List adapter for Twitter statuses.
 */
public class TwitterAdapter extends ImmutableListCustomViewAdapter<Status, TwitterAdapter.ViewHolder> {

    /**
     * The base class gets the layout, the statuses and the holder class, which it uses to create a
     * ViewHolder for each row.
     */
    public TwitterAdapter(Context context, List<Status> statuses) {
        super(context,
                R.layout.adapter_item_twitter,
                statuses,
                ViewHolder.class);
    }

    @Override
    protected void bindView(TwitterAdapter.ViewHolder holder, Status status, int position,
                             View convertView, ViewGroup parent) {
        // For a retweet, the original tweet fills the row. Otherwise the status itself does.
        final Status targetStatus = status.isRetweet() ? status.getRetweetedStatus() : status;

        holder.usernameRt.setVisibility(status.isRetweet() ? View.VISIBLE : View.GONE);
        // The text is set even when the line is hidden. It always names the author of the outer
        // status, which for a retweet is the person who retweeted.
        holder.usernameRt.setText(getContext().getString(R.string.retweeted_by_s,
                status.getUser().getName()));

        holder.text.setText(targetStatus.getText());

        // fit() scales the profile image to the ImageView's measured size, so the bigger profile
        // image is sized down to the icon.
        Picasso.with(convertView.getContext())
                .load(targetStatus.getUser().getBiggerProfileImageURL())
                .fit()
                .into(holder.imageView);

        // The creation time in milliseconds is turned into relative text based on the current
        // time.
        holder.time.setText(Utils.getRelativeTimeSpanString(
                targetStatus.getCreatedAt().getTime(),
                getContext()));

        holder.username.setText(targetStatus.getUser().getName().trim());
        // A screen name such as "jack" is shown as "@jack".
        holder.source.setText("@" + targetStatus.getUser().getScreenName());
    }

    /**
     * A plain holder whose public fields are filled by its ViewBinder and then read in bindView.
     */
    public static class ViewHolder {
        @Bind(R.id.text)     public TextView text;
        @Bind(R.id.username) public TextView username;
        @Bind(R.id.rt_username) public TextView usernameRt;
        @Bind(R.id.time)     public TextView time;
        @Bind(R.id.icon)     public ImageView imageView;
        @Bind(R.id.source)   public TextView source;
    }
}
