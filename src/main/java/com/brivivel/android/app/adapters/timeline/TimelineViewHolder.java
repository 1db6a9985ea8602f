/*
 * Base class for timeline RecyclerView rows. The constructor stores the owning social adapter and
 * binds the row's views with ButterKnife. bindView creates a fresh CompositeSubscription,
 * addSubscription adds to it, and unsubscribe ends everything it holds. Subclasses that override
 * bindView without calling super have no such container.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.confj9jxmu.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class TimelineViewHolder extends ViewHolder {

    protected final BaseSocialContentAdapter socialContentAdapter;

    /**
     * Null until the first base bindView, then replaced by each later call.
     */
    private CompositeSubscription removeOnUnbind;

    protected void addSubscription(Subscription s) {
        // Before the first bindView there is no container, so the subscription is not tracked.
        if (removeOnUnbind != null) {
            removeOnUnbind.add(s);
        }
    }

    protected TimelineViewHolder(BaseSocialContentAdapter socialContentAdapter, View itemView) {
        super(itemView);
        this.socialContentAdapter = socialContentAdapter;
        // Binding here fills subclass fields before their constructors continue, which is why
        // subclasses can use their views right after super().
        ButterKnife.bind(this, itemView);
    }

    protected static ViewGroup inflateContainer(ViewGroup parent) {
        // Returns an unattached wrapper; the parent only supplies layout parameters.
        return (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item_layout, parent, false);
    }

    public BaseSocialContentAdapter getBaseSocialContentAdapter() {
        return socialContentAdapter;
    }

    protected void bindView(TimeLineItem item, Context parentContext) {
        // The previous container is replaced without being unsubscribed, so unsubscribe has to run
        // before rebinding to end earlier work.
        removeOnUnbind = new CompositeSubscription();
    }

    protected void unsubscribe() {
        if (removeOnUnbind != null) {
            removeOnUnbind.unsubscribe();
        }
    }
}
