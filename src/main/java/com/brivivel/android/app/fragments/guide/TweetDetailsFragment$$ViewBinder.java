/*
 * Connects the tweet details layout to a TweetDetailsFragment. It stores nine required views in
 * the fragment's fields. The retweet, star and reply views get click listeners that call the
 * matching fragment handlers. These listeners are DebouncingOnClickListener instances, which
 * filter out repeated clicks in quick succession. unbind nulls the nine fields and leaves the
 * listeners on the views.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.confj9jxmu.R;

public class TweetDetailsFragment$$ViewBinder<T extends TweetDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tweet_text, "field 'mTweetText'");
    target.tweetText = finder.castView(view, R.id.tweet_text, "field 'mTweetText'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.time = finder.castView(view, R.id.time, "field 'mTime'");
    // The retweet view is both stored in a field and wired to onRetweetClick, so the fragment can
    // tint it later.
    view = finder.findRequiredView(source, R.id.retweet, "field 'mRetweet' and method 'onRetweetClick'");
    target.retweetButton = finder.castView(view, R.id.retweet, "field 'mRetweet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        // The handler itself checks the connection state, so taps before the tweet loads still
        // reach it.
        target.onRetweetClick();
      }
    });
    // Like retweet, the star view is stored for tinting and also forwards taps.
    view = finder.findRequiredView(source, R.id.star, "field 'mStar' and method 'onStarClick'");
    target.starButton = finder.castView(view, R.id.star, "field 'mStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onStarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.location = finder.castView(view, R.id.location, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.web_site, "field 'mWebSite'");
    target.webSite = finder.castView(view, R.id.web_site, "field 'mWebSite'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.icon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.username = finder.castView(view, R.id.username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.source, "field 'mSource'");
    target.source = finder.castView(view, R.id.source, "field 'mSource'");
    // The reply view is needed only for its listener and has no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.reply, "method 'onReplyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onReplyClick();
      }
    });
  }

  /**
   * Nulls every stored view so the fragment holds none after its view is destroyed; handlers must
   * not touch these fields afterwards.
   */
  @Override public void unbind(T target) {
    target.tweetText = null;
    target.time = null;
    target.retweetButton = null;
    target.starButton = null;
    target.location = null;
    target.webSite = null;
    target.icon = null;
    target.username = null;
    target.source = null;
  }
}
