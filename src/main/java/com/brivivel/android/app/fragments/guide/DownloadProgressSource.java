package com.brivivel.android.app.fragments.guide;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Passes the map image download through and reports its progress, in percent of contentLength,
 * to the fragment's progress subject.
 */
class DownloadProgressSource extends ForwardingSource {
    final InteractiveMapFragment owner;
    final long contentLength;
    private long mBytesRead;

    DownloadProgressSource(InteractiveMapFragment owner, Source source, long contentLength) {
        super(source);
        this.owner = owner;
        this.contentLength = contentLength;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        if (read != -1) {
            mBytesRead += read;
            // An unknown length (-1) gives no percentage.
            if (contentLength > 0) {
                owner.mProgress.onNext((int) (mBytesRead * 100 / contentLength));
            }
        }
        return read;
    }
}
