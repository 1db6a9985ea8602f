/*
 * Pager adapter that turns each photo of a group into a pooled page: the image with load progress,
 * retry on failure, a caption with mentions, like/reply/more buttons and a hidden overlay. The
 * owning PhotoGroupViewHolder supplies the timeline manager, the activity, button binding and
 * detail navigation. Each page keeps its Rx subscriptions in a CompositeSubscription stored as the
 * page view's tag. destroyItem unsubscribes them before returning the view to the pool that
 * instantiateItem draws from.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.model.timeline.TimeLinePhoto;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.providers.timeline.ContentEditAction;
import com.brivivel.android.app.providers.timeline.SendingStatus;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressWheel;
import com.brivivel.conference.R;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

class PhotosPagerAdapter extends PagerAdapter {
      private List<TimeLinePhoto> photos;
      /**
       * Holds up to 10 detached page layouts; when it is full, SimplePool.release returns false
       * and the view is dropped.
       */
      private Pools.Pool<RelativeLayout> viewPool = new Pools.SimplePool<RelativeLayout>(10);

      private final PhotoGroupViewHolder holder;

      PhotosPagerAdapter(PhotoGroupViewHolder holder) {
        this.holder = holder;
      }

      @Override
      public int getItemPosition(Object object) {
        // Pages are keyed by their RelativeLayout, so the lookup searches the photo list for that
        // object. A null list or a miss yields POSITION_NONE, which makes ViewPager destroy and
        // re-create the page on notifyDataSetChanged.
        int indexOf = photos != null ? photos.indexOf(object) : POSITION_NONE;
        return indexOf == -1
                ? POSITION_NONE
                : indexOf;
      }

      @Override
      public Object instantiateItem(ViewGroup container, final int position) {
        final Context context = container.getContext();

        // A pooled layout still carries the previous photo's content and listeners. The code below
        // rebinds text, buttons, overlay and image, and disables the old click listeners until the
        // new load finishes.
        RelativeLayout relativeLayout = viewPool.acquire();
        if (relativeLayout == null) {
          relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.timeline_photo_item, null);
        }

        BaseAppActivity baseActivity = holder.getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity();

        final ProgressWheel progressWheel = (ProgressWheel) relativeLayout.findViewById(R.id.progress_wheel);
        final View retryHolder = relativeLayout.findViewById(R.id.retry_holder);
        final ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.image_view);
        final View hiddenLayout = relativeLayout.findViewById(R.id.hidden_layout);

        final TextView tv = (TextView) relativeLayout.findViewById(R.id.text);
        CheckedTextView likeButton = (CheckedTextView) relativeLayout.findViewById(R.id.likeButton);
        CheckedTextView replyButton = (CheckedTextView) relativeLayout.findViewById(R.id.replyButton);
        ImageView moreButton = (ImageView) relativeLayout.findViewById(R.id.moreButton);
        Utils.setWhiteTintForLikeReplyMoreButtons(likeButton, replyButton, moreButton);
        final View photoFooter = relativeLayout.findViewById(R.id.timeline_photo_footer);
        likeButton.setBackgroundResource(R.drawable.bg_timeline_photo_button);
        replyButton.setBackgroundResource(R.drawable.bg_timeline_photo_button);
        moreButton.setBackgroundResource(R.drawable.bg_timeline_photo_button);

        final TimeLinePhoto photo = photos.get(position);

        // a pending local edit overrides the text and attachments
        String text = photo.entry.attrs.title;
        List<Attachment> attachments = photo.entry.attachments;

        ContentEditAction editAction = holder.mLocalTimelineManager.getContentEdit(photo.id);
        if (editAction != null) {
          if (editAction.status != SendingStatus.FAILED) {
            // unless sending it failed
            text = editAction.text;
            attachments = editAction.attachments;
          }
        }

        tv.setText(MentionsHelper.markMentions(text, attachments, baseActivity));

        holder.bindButtons(photo, context, likeButton, replyButton, moreButton);

        // The flag is read through a chain of fields and a Boolean unboxing, with false as the
        // fallback given to Utils.nullSafe. A hidden photo shows the overlay and never gets the
        // detail-opening listeners.
        final boolean hidden = Utils.nullSafe(
                () -> getHiddenStatus(photo),
                false);
        hiddenLayout.setVisibility(hidden ? View.VISIBLE : View.GONE);

        // The remote url wins when present; otherwise the photo's local image uri is shown.
        final Uri uri = photo.entry.attrs.url != null
                ? Uri.parse(photo.entry.attrs.url)
                : photo.entry.attrs.localImageUri;

        final CompositeSubscription cs = new CompositeSubscription();

        BaseBrivivelApplication app = BaseBrivivelApplication.getApp(context);
        // Progress values are delivered on the main thread because they drive a view.
        cs.add(
                app.getImageLoadingProgress(uri)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(progressWheel::setProgress)
        );

        // loads the photo; after a failure a tap on the photo retries
        new Object() {
          // Declared in an anonymous object so the failure handler can call load() again for a
          // retry. Each attempt adds its subscription to the same cs, so destroyItem cancels all
          // of them.
          void load() {
            // setOnClickListener makes a view clickable again, so clicks stay off until a callback
            // installs a listener. For a hidden photo they stay off after success.
            imageView.setClickable(false);
            photoFooter.setClickable(false);
            retryHolder.setVisibility(View.GONE);
            progressWheel.resetProgress();
            progressWheel.setVisibility(View.VISIBLE);
            cs.add(Utils.loadTimelineImageObservable(context, uri, imageView)
                    .subscribe(aVoid -> {
                              progressWheel.setVisibility(View.GONE);
                              if (!hidden) {
                                imageView.setOnClickListener((view) -> holder.openPhotoDetails(position));
                                photoFooter.setOnClickListener((view) -> holder.openPhotoDetails(position));
                              }
                            },
                            throwable -> {
                              progressWheel.setVisibility(View.GONE);
                              retryHolder.setVisibility(View.VISIBLE);
                              // Only the image is the retry target; the footer stays unclickable.
                              imageView.setOnClickListener((view) -> load());
                            }));
          }
        }.load();

        // destroyItem reads this tag back to unsubscribe, so it must be set on every instantiated
        // page.
        relativeLayout.setTag(cs);

        // The layout itself is returned as the page key, which isViewFromObject compares with
        // equals.
        container.addView(relativeLayout, 0);
        return relativeLayout;
      }

      private Boolean getHiddenStatus(TimeLinePhoto entry) {
        return entry.entry.hidden.status;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        RelativeLayout view = (RelativeLayout) object;
        // Unsubscribing before the view goes back to the pool stops late progress or load
        // callbacks from touching a layout that may already show another photo.
        Subscription cs = (Subscription) view.getTag();
        cs.unsubscribe();
        container.removeView(view);
        viewPool.release(view);
      }

      @Override
      public int getCount() {
        return photos == null ? 0 : photos.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
      }

      /**
       * notifyDataSetChanged makes ViewPager recount the pages and query getItemPosition for each
       * existing one.
       */
      public void setPhotos(List<TimeLinePhoto> photos) {
        this.photos = photos;
        notifyDataSetChanged();
      }
    }
