package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout with a progress indicator and some view switching features.
 * <p/>
 * Allows to switch between <code>progress bar</code>,
 * <code>content</code> or <code>text with optional icon when no data found/request error</code>.
 * <p/>
 * <code>content</code> is made of the children declared inside this layout.
 */
public class ProgressLayout extends RelativeLayout {

    /**
     * Shown in the EMPTY and ERROR states. Bound from the inflated layout, so it stays null until
     * onFinishInflate runs.
     */
    protected View emptyContainer;

    protected TextView emptyTextView;

    protected View progressContainer;

    protected TextView progressCount;

    protected ProgressBar progressBar;

    protected ProgressWheel progressWheel;

    private Drawable emptyDrawable;

    private String emptyText;

    private List<View> mContent;

    private boolean indeterminate;

    private ProgressLayout.HideMode mHideMode = ProgressLayout.HideMode.GONE;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Indices 0, 1 and 2 follow the styleable order: drawable, text, indeterminate.
        // Indeterminate defaults to true when the attribute is absent.
        TypedArray arr =
                context.getTheme().obtainStyledAttributes(attrs, com.brivivel.android.app.R.styleable.ProgressLayout, 0, 0);
        try {
            emptyDrawable = arr.getDrawable(0);
            emptyText = arr.getString(1);
            indeterminate = arr.getBoolean(2, true);
        } finally {
            arr.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Capture the declared children before the progress view is added, so that only they count
        // as content. Capturing after addView would also hide the progress and empty views.
        mContent = new ArrayList<>(1);
        for (int i = 0; i < getChildCount(); i++) {
            mContent.add(getChildAt(i));
        }

        LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_progress_layout, null);
        // Index 0 puts the progress and empty view below the content children in drawing order.
        addView(contentView, 0, progressLayoutParams);
        // Binding must follow addView, because the bound ids live in the inflated layout.
        ButterKnife.bind(this, this);

        if (emptyText != null) {
            emptyTextView.setText(emptyText);
        }

        if (emptyDrawable != null) {
            setEmptyDrawable(emptyDrawable);
        }

        // The wheel replaces the bar only in determinate mode. This swap happens only here, at
        // inflation.
        if (progressWheel != null && !indeterminate) {
            progressBar.setVisibility(GONE);
            progressWheel.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Delegates to the first content child, or to index 0 before inflation. Returns false when
        // there are no children.
        final View child = mContent != null && !mContent.isEmpty() ? mContent.get(0) : getChildAt(0);
        return child != null && child.canScrollVertically(direction);
    }

    public void switchState(ProgressLayout.State state) {
        switchState(state, null);
    }

    /**
     * Switch state to given one with custom empty view content if needed.
     *
     * @param state     state to show
     * @param emptyText text for the empty view, ignored when empty
     */
    public void switchState(ProgressLayout.State state, String emptyText) {
        // Hide everything first so that exactly one state ends up visible.
        for (View view : mContent) {
            view.setVisibility(mHideMode == ProgressLayout.HideMode.GONE ? GONE : INVISIBLE);
        }

        progressContainer.setVisibility(GONE);
        emptyContainer.setVisibility(GONE);

        switch (state) {
            case PROGRESS:
                // Clear the count and reset the wheel so a previous percentage is not shown while
                // the new progress starts.
                progressCount.setText("");
                progressWheel.resetProgress();
                progressContainer.setVisibility(VISIBLE);
                // The percentage appears only in determinate mode.
                progressCount.setVisibility(indeterminate ? GONE : VISIBLE);
                break;
            case ERROR:
            case EMPTY:
                // A null or empty text keeps whatever text is already shown.
                if (!TextUtils.isEmpty(emptyText)) {
                    emptyTextView.setText(emptyText);
                }
                emptyContainer.setVisibility(VISIBLE);
                emptyTextView.setVisibility(VISIBLE);
                break;
            case CONTENT:
                // Only the captured children are shown, so views added later stay as they are.
                for (View view : mContent) {
                    view.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Switches view to indeterminate or determinate mode.
     *
     * @param indeterminate indeterminate mode if true, false to determinate
     */
    public void setIndeterminate(boolean indeterminate) {
        // Affects the count on the next switchState(PROGRESS). The bar and wheel choice made at
        // inflation stays.
        this.indeterminate = indeterminate;
        requestLayout();
    }

    /**
     * Adds given listener to empty layout click.
     * May be used to provide ability for users to retry some action performed earlier.
     *
     * @param listener not null to attach click listener
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        // A null listener only disables clicks. The previous listener stays attached.
        if (listener == null) {
            emptyContainer.setClickable(false);
        } else {
            emptyContainer.setOnClickListener(listener);
        }
    }

    public void setProgress(int progress) {
        progressWheel.setProgress(progress);
        // %% prints a literal percent sign, so 42 shows as "42%".
        progressCount.setText(String.format("%d%%", progress));
    }

    public void setEmptyDrawable(Drawable emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
        // Draws the icon above the text at its intrinsic size.
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, this.emptyDrawable,
                null,
                null);
    }

    /**
     * Not stored in emptyText, but later switchState calls with blank text keep it.
     */
    public void setEmptyText(String emptyText) {
        emptyTextView.setText(emptyText);
    }

    /**
     * INVISIBLE keeps the content's space in the layout, while GONE frees it. Takes effect on the
     * next switchState.
     */
    public void setHideMode(ProgressLayout.HideMode hideMode) { mHideMode = hideMode; }

    /**
     * What switchState shows: the content children, the progress indicator, or the empty/error
     * text. BUSY hides everything.
     */
    public enum State {
        CONTENT, PROGRESS, EMPTY, ERROR, BUSY
    }

    /**
     * How switchState hides the content children.
     */
    public enum HideMode {
        GONE, INVISIBLE
    }
}
