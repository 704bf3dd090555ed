/*
 * Draws a half-circle track, a progress arc over it, and a dot at the arc's end, sized to fit the
 * view. setMax and setProgress only store their values and request a redraw. onDraw derives all
 * the geometry from the current size each time.
 */
package com.studio.weather.forecast.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's path over the day: a half-circle background arc and a progress arc from sunrise
 * (left) with a dot at the current position.
 */
public class CircularSeekBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(2 * density);
        backgroundPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.parseColor("#FFC107"));
        dotPaint.setColor(Color.parseColor("#FFC107"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = 6 * getResources().getDisplayMetrics().density;
        // Keeps one dot radius of margin. The radius is capped by half the free width and by the
        // free height, since only the upper half of the circle is drawn. Example: 300 by 120 px at
        // density 2 gives dot 12 and radius min(138, 96) = 96.
        float radius = Math.min((getWidth() - 2 * dot) / 2f, getHeight() - 2 * dot);
        // A view too small for the margins draws nothing.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The center sits one dot radius above the bottom edge, so the dot stays inside the view
        // at both ends of the arc.
        float cy = getHeight() - dot;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles run clockwise from the 3 o'clock position, so starting at 180 and sweeping
        // 180 covers the upper half from left to right.
        canvas.drawArc(oval, 180, 180, false, backgroundPaint);
        // Clamped to 0..1, so progress below zero or above max pins the arc and dot at an end.
        float fraction = Math.max(0, Math.min(1, progress / (float) max));
        canvas.drawArc(oval, 180, 180 * fraction, false, progressPaint);
        // Uses the same angle as the sweep's end. At progress 50 of 100 this is 270 degrees, which
        // puts the dot straight above the center.
        double angle = Math.toRadians(180 + 180 * fraction);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dot, dotPaint);
    }
}
