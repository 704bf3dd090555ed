/*
 * Setters store a value and redraw. Each draw puts three blades 120 degrees apart on a stem, with
 * four text lines to the right. While animating, it advances the blade by 2 degrees plus a quarter
 * of the wind speed and asks for the next frame. stopAnimation requests no redraw, so the blade
 * halts after the next draw.
 */
package com.github.ahmadnemati.wind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.ahmadnemati.wind.enums.TrendType;

/**
 * Stand-in for com.github.ahmadnemati's WindView: a blade that turns while animated, beside the
 * wind (label, direction, speed) and pressure (label, trend, value) texts.
 */
public class WindView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String windText = "";
    private String windDirectionText = "";
    private String windSpeedUnit = "";
    private String barometerText = "";
    private String pressureUnit = "";
    private int windSpeed;
    private long pressure;
    private TrendType trendType = TrendType.NONE;
    private boolean animating;
    private float bladeAngle;

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setWindText(String text) { windText = text; invalidate(); }

    public void setWindDirectionText(String text) { windDirectionText = text; invalidate(); }

    public void setWindSpeed(int speed) { windSpeed = speed; invalidate(); }

    public void setWindSpeedUnit(String unit) { windSpeedUnit = unit; invalidate(); }

    public void setBarometerText(String text) { barometerText = text; invalidate(); }

    public void setPressure(long value) { pressure = value; invalidate(); }

    public void setPressureUnit(String unit) { pressureUnit = unit; invalidate(); }

    public void setTrendType(TrendType type) { trendType = type; invalidate(); }

    public void startAnimation() { animating = true; invalidate(); }

    public void stopAnimation() { animating = false; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lines = (int) (5 * paint.getFontSpacing());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(lines + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + h / 2f;
        float cy = getPaddingTop() + h / 2f;
        float blade = h * 0.4f;
        canvas.drawLine(cx, cy, cx, cy + h / 2f, paint);
        for (int i = 0; i < 3; i++) {
            double a = Math.toRadians(bladeAngle + i * 120);
            canvas.drawLine(cx, cy, cx + (float) (blade * Math.cos(a)), cy + (float) (blade * Math.sin(a)), paint);
        }
        float x = getPaddingLeft() + h + paint.getFontSpacing();
        float line = paint.getFontSpacing();
        float y = getPaddingTop() + line;
        String trend = trendType == TrendType.UP ? " \u2191" : trendType == TrendType.DOWN ? " \u2193" : "";
        canvas.drawText(windText + windDirectionText, x, y, paint);
        canvas.drawText(windSpeed + windSpeedUnit, x, y + line, paint);
        canvas.drawText(barometerText + trend, x, y + 2.5f * line, paint);
        canvas.drawText(pressure + pressureUnit, x, y + 3.5f * line, paint);
        if (animating) {
            // Faster wind turns the blade faster.
            bladeAngle = (bladeAngle + 2 + windSpeed / 4f) % 360;
            postInvalidateOnAnimation();
        }
    }
}
