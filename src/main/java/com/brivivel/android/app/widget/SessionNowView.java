package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

/**
 * Marker shown on a session that is running now: a filled dot, hidden outside the session's time.
 */
public class SessionNowView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SessionNowView(Context context) {
        this(context, null);
    }

    public SessionNowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF78B10E);
    }

    /**
     * start and end are local times of the zone (the device zone when null).
     */
    public void setInterval(LocalDateTime start, LocalDateTime end, ZoneId zoneId) {
        LocalDateTime now = LocalDateTime.now(zoneId != null ? zoneId : ZoneId.systemDefault());
        boolean running = start != null && end != null && !now.isBefore(start) && now.isBefore(end);
        setVisibility(running ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
