/*
 * Appends text to a SpannableStringBuilder while a stack records where each open span began.
 * pushSpan notes the current length. popSpan closes the most recent span from that start to the
 * current end, so spans nest like brackets. build closes any span still open, innermost first.
 */
package com.brivivel.android.app.utils;

import android.text.SpannableStringBuilder;

import java.util.ArrayDeque;
import java.util.Deque;

import static android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

/**
 * Builds styled text: a pushed span covers everything appended until it is popped.
 */
public class Truss {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<Span> stack = new ArrayDeque<>();

    public Truss append(String string) {
        builder.append(string);
        return this;
    }

    public Truss append(CharSequence charSequence) {
        builder.append(charSequence);
        return this;
    }

    public Truss pushSpan(Object span) {
        stack.addLast(new Span(builder.length(), span));
        return this;
    }

    public Truss popSpan() {
        // Popping when no span is open throws NoSuchElementException from the deque.
        Span span = stack.removeLast();
        // INCLUSIVE_EXCLUSIVE means text later inserted at the span's start joins it, while text
        // inserted at its end does not.
        builder.setSpan(span.span, span.start, builder.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Closes any spans still open and returns the text. */
    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        return builder;
    }

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
