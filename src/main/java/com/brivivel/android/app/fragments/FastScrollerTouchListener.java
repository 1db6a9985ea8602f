/*
 * Handles touches on a vertical RecyclerView fast scroller. On press it hides the soft keyboard
 * and fades the section indicator in; on release or cancel it fades the indicator out. On every
 * event, moves included, it scrolls the list to the touch's progress along the scroller.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Drags the list with the fast scroller: the list follows the finger, the section indicator shows
 * while the finger is down, and the soft keyboard is put away when the drag starts.
 */
public class FastScrollerTouchListener implements View.OnTouchListener {

    private final VerticalRecyclerViewFastScroller mFastScroller;
    private final Activity mActivity;

    public FastScrollerTouchListener(VerticalRecyclerViewFastScroller fastScroller, Activity activity) {
        mFastScroller = fastScroller;
        mActivity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SectionIndicator sectionIndicator = mFastScroller.getSectionIndicator();
        // getActionMasked strips the pointer index. A second finger's down or up therefore arrives
        // as a pointer action, falls to default and leaves the indicator alone.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hideKeyboard(view);
                if (sectionIndicator != null) {
                    sectionIndicator.animateAlpha(1f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sectionIndicator != null) {
                    sectionIndicator.animateAlpha(0f);
                }
                break;
            default:
                break;
        }
        // Runs for down, move, up and cancel alike, so a tap jumps straight to that spot and the
        // final position is applied on release.
        mFastScroller.scrollTo(mFastScroller.getScrollProgress(event), true);
        // Consuming the event keeps the rest of the gesture's move and up events coming to this
        // listener.
        return true;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
