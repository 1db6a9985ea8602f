package com.brivivel.android.app.utils;

import com.brivivel.android.app.fragments.schedule.DayFragment;
import com.github.ksoichiro.android.observablescrollview.Scrollable;

import rx.Observable;

/**
 * A page whose list scrolling its container follows.
 */
public interface ScrollableContainer {
    Observable<DayFragment.Direction> getScrollObservable();

    Scrollable getScrollable();
}
