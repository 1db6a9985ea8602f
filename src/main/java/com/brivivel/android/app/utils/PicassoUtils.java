/*
 * Wraps a Picasso request so that a failed load is started again up to a given number of times
 * before the caller's target hears onBitmapFailed. withRetry keeps the request and the count. into
 * puts a RetryTarget between Picasso and the caller's target, starts the load, and returns a
 * Subscription. Unsubscribing sets the target's cancelled flag, after which no callback is
 * forwarded and no retry is started.
 */
package com.brivivel.android.app.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Picasso loads that are tried again a few times before the target hears of a failure.
 */
public class PicassoUtils {
    public static final int DEFAULT_RETRIES = 3;

    private PicassoUtils() {
    }

    public static RetryingRequest withRetry(RequestCreator request, int retries) {
        return new RetryingRequest(request, retries);
    }

    public static class RetryingRequest {
        private final RequestCreator request;
        private final int retries;

        RetryingRequest(RequestCreator request, int retries) {
            this.request = request;
            this.retries = retries;
        }

        /** Starts the load; unsubscribing stops further callbacks and retries. */
        public Subscription into(final Target target) {
            // Each call builds its own RetryTarget, so two loads from the same RetryingRequest
            // each get the full retry count.
            final RetryTarget retryTarget = new RetryTarget(request, target, retries);
            request.into(retryTarget);
            return Subscriptions.create(() -> retryTarget.cancelled = true);
        }
    }

    private static class RetryTarget implements Target {
        private final RequestCreator request;
        private final Target target;
        private int retriesLeft;
        /**
         * Volatile so that the write made by unsubscribing is seen by whichever thread delivers
         * the Picasso callbacks.
         */
        volatile boolean cancelled;

        RetryTarget(RequestCreator request, Target target, int retries) {
            this.request = request;
            this.target = target;
            this.retriesLeft = retries;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (!cancelled) {
                target.onBitmapLoaded(bitmap, from);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (cancelled) {
                return;
            }
            // With retries 3, a load that keeps failing is tried four times in all. retriesLeft
            // drops to 2, 1 and then 0, and only the fourth failure reaches the caller's target.
            if (retriesLeft > 0) {
                retriesLeft--;
                request.into(this);
            } else {
                target.onBitmapFailed(errorDrawable);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (!cancelled) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        }
    }

    /** A Picasso target to extend in place. */
    public abstract static class TargetWrapper implements Target {
    }
}
