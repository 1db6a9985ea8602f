/*
 * Shows a person's avatar in an ImageView. The loadAvatarFor* methods build an initials drawable
 * from a badge or speaker. loadAvatarOrDefault then either sets that drawable directly when there
 * is no picture url, or hands it to Picasso as placeholder and error image. colorFor and initials
 * derive the drawable's colour and letters. AvatarHoldersHelper renders initials drawables to
 * bitmaps and keeps one per holder, and RetryableImageLoader loads a full photo with a retry path.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.widget.LettersAvatar;
import com.brivivel.android.app.widget.ProgressWheel;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.WeakHashMap;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Avatars: the picture when there is one, otherwise a circle with the person's initials.
 */
public class AvatarUtils {
    // Background colours for initials avatars; a person always gets the same one.
    private static final int[] AVATAR_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B, 0xFF3949AB, 0xFF6D4C41
    };

    private AvatarUtils() {
    }

    public static LettersAvatar getDefaultAvatarForBadge(Context context, Badge badge) {
        final String name = Utils.nullSafe(() -> badge.attrs.name, "");
        // The colour key prefers the id, so two people sharing a name can get different colours;
        // the name is used only when the id is null.
        return new LettersAvatar(context, colorFor(badge.id != null ? badge.id : name), initials(name));
    }

    static LettersAvatar getDefaultAvatarForSpeaker(Context context, Speaker speaker) {
        // join drops missing parts, so a speaker with only a last name still gets that name's
        // initial.
        final String name = join(speaker.firstName, speaker.lastName);
        return new LettersAvatar(context, colorFor(speaker.id != null ? speaker.id : name), initials(name));
    }

    public static void loadAvatarForAttendee(Context context, Attendee attendee, ImageView imageView, int size) {
        // The badge supplies name, id and icon; attendee itself must not be null.
        loadAvatarForBadge(context, attendee.badge, imageView, size);
    }

    public static void loadAvatarForBadge(Context context, Badge badge, ImageView imageView, int size) {
        final LettersAvatar avatar = getDefaultAvatarForBadge(context, badge);
        avatar.setSize(size);
        // The initials drawable is built before the url is known because it also serves as
        // Picasso's placeholder and error image.
        loadAvatarOrDefault(context, Utils.nullSafe(() -> badge.attrs.icon), imageView, avatar);
    }

    public static void loadAvatarForSpeaker(Context context, Speaker speaker, ImageView imageView, int size) {
        final LettersAvatar avatar = getDefaultAvatarForSpeaker(context, speaker);
        avatar.setSize(size);
        loadAvatarOrDefault(context, Utils.nullSafe(() -> speaker.photo.getURL()), imageView, avatar);
    }

    /** Loads the url into the view, showing the default while loading and when there is none. */
    public static void loadAvatarOrDefault(Context context, String url, ImageView imageView, Drawable defaultAvatar) {
        if (TextUtils.isEmpty(url)) {
            // Cancels any request still pending for this view, such as one from a recycled row
            // bound to someone else. Without it, a late picture could replace the initials set
            // next.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(defaultAvatar);
            return;
        }
        Picasso.with(context)
                .load(url)
                .placeholder(defaultAvatar)
                .error(defaultAvatar)
                .into(imageView);
    }

    static int colorFor(String key) {
        // Masking the sign bit keeps the index non-negative: a hash of -5 becomes 2147483643, and
        // 2147483643 % 8 is 3. String.hashCode is the same on every run, so a key always maps to
        // the same colour.
        return AVATAR_COLORS[(key.hashCode() & 0x7fffffff) % AVATAR_COLORS.length];
    }

    static String initials(String name) {
        final StringBuilder sb = new StringBuilder();
        // Takes the first letter of at most two whitespace-separated words, so "anna maria lee"
        // gives "AM". Empty parts are skipped.
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && sb.length() < 2) {
                sb.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        return sb.toString();
    }

    public static String join(String first, String last) {
        // Missing parts become empty and trim removes the joining space, so (null, "Lee") gives
        // "Lee" and (null, null) gives "".
        return ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
    }

    private static BitmapDrawable render(Context context, LettersAvatar avatar, int size) {
        avatar.setSize(size);
        // max(1, size) keeps createBitmap from failing on a zero or negative size; the avatar is
        // given bounds over the whole bitmap so it fills it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        avatar.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        avatar.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Keeps the initials drawable of each holder, so binding the same person again reuses it
     * instead of drawing a new bitmap.
     */
    public static class AvatarHoldersHelper<T> {
        /**
         * Both maps hold their holders weakly, so an entry can go once nothing else references the
         * holder. keep always writes both maps together.
         */
        private final WeakHashMap<T, String> keys = new WeakHashMap<>();
        private final WeakHashMap<T, BitmapDrawable> drawables = new WeakHashMap<>();

        public BitmapDrawable getAvatarDrawable(Context context, T holder, ImageView imageView, Badge badge, int size) {
            // The key joins id, name and size, so a stored drawable is reused only while the
            // holder shows the same person at the same size. Any change redraws the bitmap and
            // replaces the entry.
            final String key = Utils.nullSafe(() -> badge.id + "/" + badge.attrs.name, "") + "/" + size;
            BitmapDrawable drawable = cached(holder, key);
            if (drawable == null) {
                drawable = render(context, getDefaultAvatarForBadge(context, badge), size);
                keep(holder, key, drawable);
            }
            return drawable;
        }

        public BitmapDrawable getAvatarDrawable(Context context, T holder, ImageView imageView, Speaker speaker, int size) {
            final String key = speaker.id + "/" + join(speaker.firstName, speaker.lastName) + "/" + size;
            BitmapDrawable drawable = cached(holder, key);
            if (drawable == null) {
                drawable = render(context, getDefaultAvatarForSpeaker(context, speaker), size);
                keep(holder, key, drawable);
            }
            return drawable;
        }

        private BitmapDrawable cached(T holder, String key) {
            // Gives null when the holder has no entry or its stored key differs, which makes the
            // caller render again.
            return key.equals(keys.get(holder)) ? drawables.get(holder) : null;
        }

        private void keep(T holder, String key, BitmapDrawable drawable) {
            keys.put(holder, key);
            drawables.put(holder, drawable);
        }
    }

    /**
     * Loads a photo into a zoomable view with a progress wheel; on failure shows the retry views,
     * and a tap on them loads again.
     */
    public static class RetryableImageLoader implements Target {
        private final View retryView;
        private final View retryClickHolder;
        private final ProgressWheel progress;
        private final CompositeSubscription subscription;
        private final Uri uri;
        private final SubsamplingScaleImageView imageView;

        public RetryableImageLoader(View retryView, View retryClickHolder, ProgressWheel progress,
                                    CompositeSubscription subscription, Uri uri,
                                    SubsamplingScaleImageView imageView) {
            this.retryView = retryView;
            this.retryClickHolder = retryClickHolder;
            this.progress = progress;
            this.subscription = subscription;
            this.uri = uri;
            this.imageView = imageView;
        }

        public void load() {
            // Runs before every attempt, including retries from the click listener, so the retry
            // views hide again while loading.
            retryView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            // Picasso keeps targets weakly; the view's tag keeps this one alive while it loads.
            imageView.setTag(this);
            final Picasso picasso = Picasso.with(imageView.getContext());
            picasso.load(uri).into(this);
            // Adds a cancel action to the caller's subscription, so unsubscribing it stops the
            // request. Each retry adds one more action.
            subscription.add(Subscriptions.create(() -> picasso.cancelRequest(this)));
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            progress.setVisibility(View.GONE);
            // cachedBitmap tells the view the bitmap is shared, so the view does not recycle a
            // bitmap Picasso may still hold in its cache.
            imageView.setImage(ImageSource.cachedBitmap(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            progress.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            // The click starts load again, which hides retryView and shows the wheel.
            retryClickHolder.setOnClickListener(v -> load());
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            progress.setVisibility(View.VISIBLE);
        }
    }
}
