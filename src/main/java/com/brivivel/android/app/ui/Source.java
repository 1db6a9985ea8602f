package com.brivivel.android.app.ui;

/**
 * Where a screen switch came from: a fragment's own content or the left menu.
 */
public enum Source {
    FRAGMENT,
    LEFT_MENU
}
