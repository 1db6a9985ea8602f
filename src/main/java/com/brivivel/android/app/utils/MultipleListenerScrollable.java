/*
 * Installs itself as the only callbacks object of an observable scroll view or recycler view, then
 * forwards each scroll, down-motion and up-or-cancel event to every listener added through
 * addScrollViewCallbacks, in the order they were added. A later setScrollViewCallbacks call on the
 * same view replaces this object and stops all forwarding.
 */
package com.brivivel.android.app.utils;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable view takes one callbacks object; this one hands its events to several.
 */
public class MultipleListenerScrollable implements ObservableScrollViewCallbacks {
    private final List<ObservableScrollViewCallbacks> callbacks = new ArrayList<>();

    public MultipleListenerScrollable(ObservableScrollView scrollView) {
        this((Scrollable) scrollView);
    }

    public MultipleListenerScrollable(ObservableRecyclerView recyclerView) {
        this((Scrollable) recyclerView);
    }

    /**
     * Both public constructors end here; the casts only pick this overload.
     */
    private MultipleListenerScrollable(Scrollable scrollable) {
        scrollable.setScrollViewCallbacks(this);
    }

    /**
     * Listeners cannot be removed, and a listener added twice hears each event twice.
     */
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.add(listener);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        for (ObservableScrollViewCallbacks c : callbacks) {
            c.onScrollChanged(scrollY, firstScroll, dragging);
        }
    }

    @Override
    public void onDownMotionEvent() {
        for (ObservableScrollViewCallbacks c : callbacks) {
            c.onDownMotionEvent();
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        for (ObservableScrollViewCallbacks c : callbacks) {
            c.onUpOrCancelMotionEvent(scrollState);
        }
    }
}
