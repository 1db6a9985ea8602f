package com.brivivel.android.app.providers.timeline;

/**
 * Where a locally created or edited item stands on its way to the server.
 */
public enum SendingStatus {
    SENDING,
    SENT,
    FAILED
}
