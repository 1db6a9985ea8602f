/*
 * Draws booth rectangles over a zoomable subsampled image and turns single taps into booth
 * selections. The booths are stored in source-image pixels. Every touch goes to a GestureDetector,
 * which sends confirmed single taps to onTap, and also to the base class for pan and zoom. onTap
 * and centerOnBooth set the shared mSelectedBooth and invalidate. onDraw converts each booth to
 * view coordinates and fills it with the selected paint when it matches the selection or the fixed
 * booth id. Nothing is hit-tested or drawn over until the image reports ready.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brivivel.android.app.model.features.items.Booth;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Zoomable floor plan with its booths drawn over it (booth coordinates are image pixels). A tap on
 * a booth selects it and reports it; a tap elsewhere cancels the selection.
 */
public class InteractiveMapView extends SubsamplingScaleImageView {

    /**
     * After each tap on a ready image, receives either the first booth under the tap or a cancel
     * when no booth is there.
     */
    public interface BoothSelectionListener {
        void onBoothClick(Booth booth);

        void onCancelSelection();
    }

    private final Paint mBoothPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Never null, because setBooths replaces null with an empty list. The list is kept as passed,
     * not copied, and its order decides which booth a tap picks where booths overlap.
     */
    private List<Booth> mBooths = new ArrayList<>();
    /**
     * Booth drawn as selected regardless of taps; it is compared with equals, so null means no
     * fixed booth.
     */
    private String mFixedBoothId;
    private Booth mSelectedBooth;
    private BoothSelectionListener mBoothSelectionListener;

    private final GestureDetector mGestureDetector;

    public InteractiveMapView(Context context) {
        this(context, null);
    }

    public InteractiveMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoothPaint.setColor(0x3378B10E);
        mSelectedPaint.setColor(0x88E48235);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The border is one density-independent pixel wide.
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(0xFF78B10E);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setBooths(List<Booth> booths) {
        mBooths = booths != null ? booths : new ArrayList<Booth>();
        invalidate();
    }

    /**
     * The booth with this id is always drawn as selected.
     */
    public void setFixedBooth(String boothId) {
        mFixedBoothId = boothId;
        invalidate();
    }

    public void setBoothSelectionListener(BoothSelectionListener boothSelectionListener) {
        mBoothSelectionListener = boothSelectionListener;
    }

    /**
     * Zooms to the booth and selects it, centering it in the part of the view above bottomEdge (in
     * view pixels, e.g. the top of a card covering the map).
     */
    public void centerOnBooth(Booth booth, int bottomEdge) {
        mSelectedBooth = booth;
        invalidate();
        // The selection is stored before the ready check so that onDraw can use it later; only the
        // zoom animation needs a ready image.
        if (booth == null || !isReady()) {
            return;
        }
        // The zoom is at least half the maximum scale and at most the maximum: with a maximum of
        // 4, scale 1 becomes 2, and scale 3 stays 3.
        float scale = Math.min(getMaxScale(), Math.max(getScale(), getMaxScale() / 2));
        // A bottomEdge of 0 or less means the whole view is visible; larger values are capped at
        // the view height.
        float visibleHeight = bottomEdge > 0 ? Math.min(bottomEdge, getHeight()) : getHeight();
        // shift the center down so that the booth lands in the middle of the visible part
        float offset = (getHeight() - visibleHeight) / 2f / scale;
        // The offset is in source pixels. A 1000px-high view with bottomEdge 600 at scale 2 gives
        // (1000-600)/2/2 = 100, so the view centers 100 source pixels below the booth and the
        // booth lands at view y 300, the middle of the top 600 pixels.
        PointF center = new PointF(booth.x + booth.width / 2, booth.y + booth.height / 2 + offset);
        animateScaleAndCenter(scale, center).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so the base class still handles pan and zoom and
        // decides whether the event is consumed.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Booth edges count as inside, and where booths overlap the first one in list order wins.
     */
    void onTap(float x, float y) {
        if (!isReady()) {
            return;
        }
        PointF point = viewToSourceCoord(x, y);
        Booth tapped = null;
        for (Booth booth : mBooths) {
            if (point.x >= booth.x && point.x <= booth.x + booth.width
                    && point.y >= booth.y && point.y <= booth.y + booth.height) {
                tapped = booth;
                break;
            }
        }
        // A tap on empty space also clears the selection before the listener is told.
        mSelectedBooth = tapped;
        invalidate();
        if (mBoothSelectionListener == null) {
            return;
        }
        if (tapped != null) {
            mBoothSelectionListener.onBoothClick(tapped);
        } else {
            mBoothSelectionListener.onCancelSelection();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isReady()) {
            return;
        }
        for (Booth booth : mBooths) {
            PointF topLeft = sourceToViewCoord(booth.x, booth.y);
            PointF bottomRight = sourceToViewCoord(booth.x + booth.width, booth.y + booth.height);
            // A booth counts as selected if it is the same instance as the selection, if its id
            // equals the selection's id (even on a different instance), or if its id equals the
            // fixed id.
            boolean selected = booth == mSelectedBooth
                    || (mSelectedBooth != null && booth.id != null && booth.id.equals(mSelectedBooth.id))
                    || (booth.id != null && booth.id.equals(mFixedBoothId));
            canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, selected ? mSelectedPaint : mBoothPaint);
            // The outline is drawn over the fill of every booth, selected or not.
            canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, mBorderPaint);
        }
    }
}
