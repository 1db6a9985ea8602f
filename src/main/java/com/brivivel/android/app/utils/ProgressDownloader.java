/*
 * Wraps a Picasso Downloader so that each response body is read through a counting stream, which
 * reports progress for its URI to an Action2 listener. load reports 0 before any byte is read. The
 * stream then reports rising whole percentages, capped at 99, and reports 100 once the end of the
 * stream is reached. A response without a stream is reported as 100 at once. shutdown is passed
 * straight to the wrapped downloader.
 */
package com.brivivel.android.app.utils;

import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.functions.Action2;

/**
 * Wraps a downloader and reports, for each image, how much of it has been read, in percent.
 */
public class ProgressDownloader implements Downloader {
    private final Downloader downloader;
    private final Action2<Uri, Integer> progressListener;

    public ProgressDownloader(Downloader downloader, Action2<Uri, Integer> progressListener) {
        this.downloader = downloader;
        this.progressListener = progressListener;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Response response = downloader.load(uri, networkPolicy);
        // A null response is passed on unchanged and no progress is reported for it.
        if (response == null) {
            return null;
        }
        final InputStream stream = response.getInputStream();
        final long length = response.getContentLength();
        if (stream == null) {
            progressListener.call(uri, 100);
            return response;
        }
        // Listeners hear 0 before the body is consumed, even when its length is unknown.
        progressListener.call(uri, 0);
        // Picasso keeps the cached flag to itself; it only tells disk from network in its stats.
        return new Response(new ProgressInputStream(stream, uri, length), false, length);
    }

    @Override
    public void shutdown() {
        downloader.shutdown();
    }

    private class ProgressInputStream extends FilterInputStream {
        private final Uri uri;
        private final long length;
        private long read;
        private int lastProgress;
        private boolean finished;

        ProgressInputStream(InputStream in, Uri uri, long length) {
            super(in);
            this.uri = uri;
            this.length = length;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // A single-byte read counts as one byte, or as the end of the stream when it returns
            // -1.
            count(b == -1 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            int n = super.read(buffer, offset, count);
            count(n);
            return n;
        }

        /**
         * After the end has been seen, further reads report nothing, so 100 is sent only once.
         */
        private void count(int n) {
            if (finished) {
                return;
            }
            if (n == -1) {
                finished = true;
                progressListener.call(uri, 100);
                return;
            }
            read += n;
            if (length > 0) {
                // Capped at 99 so that 100 comes only from reaching the end. For example, 30000 of
                // 40000 bytes gives 30000*100/40000 = 75. The multiplication is done in long. With
                // an unknown length of zero or less, only 0 and 100 are sent.
                int progress = (int) Math.min(99, read * 100 / length);
                // Only increases are sent, so a listener never sees the same percentage twice or a
                // step back.
                if (progress > lastProgress) {
                    lastProgress = progress;
                    progressListener.call(uri, progress);
                }
            }
        }
    }
}
