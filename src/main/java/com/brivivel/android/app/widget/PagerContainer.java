package com.brivivel.android.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager narrower than itself so the neighbouring pages show at its sides; touches on
 * those sides are passed to the pager.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager mPager;

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClipChildren(false);
        // Children drawn outside their bounds need software layers on old devices.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                mPager = (ViewPager) getChildAt(i);
                mPager.setClipChildren(false);
                break;
            }
        }
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPager == null) {
            return super.onTouchEvent(ev);
        }
        // shift the event into the pager's coordinates
        ev.offsetLocation(-mPager.getLeft(), -mPager.getTop());
        return mPager.dispatchTouchEvent(ev);
    }
}
