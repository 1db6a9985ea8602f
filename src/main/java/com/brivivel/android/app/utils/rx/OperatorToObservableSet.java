/*
 * Each call builds a fresh upstream subscriber that gathers every item in a HashSet, and a
 * SingleDelayedProducer that passes the set on once the upstream completes and the child has
 * requested it.
 */
package com.brivivel.android.app.utils.rx;

import java.util.HashSet;
import java.util.Set;

import rx.Observable.Operator;
import rx.Subscriber;
import rx.internal.producers.SingleDelayedProducer;

/**
 * Collects the items of a finite stream into one Set, emitted when the stream completes.
 */
public final class OperatorToObservableSet<T> implements Operator<Set<T>, T> {

    /**
     * Holds no per-subscription state, so this one instance serves every T.
     */
    private static final OperatorToObservableSet<Object> INSTANCE = new OperatorToObservableSet<>();

    @SuppressWarnings("unchecked")
    public static <T> OperatorToObservableSet<T> instance() {
        return (OperatorToObservableSet<T>) INSTANCE;
    }

    private OperatorToObservableSet() {
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super Set<T>> child) {
        final SingleDelayedProducer<Set<T>> producer = new SingleDelayedProducer<>(child);
        final Subscriber<T> parent = new Subscriber<T>() {

            private Set<T> set = new HashSet<>();
            private boolean completed;

            @Override
            public void onStart() {
                // Takes all upstream items at once; only the single set is subject to the child's
                // demand.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T t) {
                if (!completed) {
                    // Duplicates collapse: items 1, 2, 1 give {1, 2}; an empty stream gives an
                    // empty set.
                    set.add(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                if (!completed) {
                    completed = true;
                    final Set<T> result = set;
                    set = null;
                    producer.setValue(result);
                }
            }
        };
        // Unsubscribing the child also unsubscribes from the upstream.
        child.add(parent);
        child.setProducer(producer);
        return parent;
    }
}
