package com.minovik.invoice.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob as tall as the track, on the left when off
 * and on the right when on. A tap toggles it and reports the new state to the listener;
 * setChecked only sets the state and reports nothing.
 */
public class SlideButton extends View {

    public interface SlideButtonOnCheckedListener {
        void onCheckedChangeListener(boolean isChecked);
    }

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;
    /**
     * Gap between the knob and the track's edge, in dp.
     */
    private static final float KNOB_INSET_DP = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;

    private int closeBackgroundColor = Color.parseColor("#cccccc");
    private int openBackgroundColor = Color.parseColor("#4789E0");
    private int circleStrokeColor = Color.TRANSPARENT;
    private int closeCircleColor = Color.WHITE;
    private int openCircleColor = Color.WHITE;

    private boolean checked;
    private SlideButtonOnCheckedListener listener;

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    /**
     * Colours of the track when off and on, of the knob's outline, and of the knob when off and
     * on.
     */
    public void setBigCircleModel(int closeBackgroundColor, int openBackgroundColor, int circleStrokeColor,
                                  int closeCircleColor, int openCircleColor) {
        this.closeBackgroundColor = closeBackgroundColor;
        this.openBackgroundColor = openBackgroundColor;
        this.circleStrokeColor = circleStrokeColor;
        this.closeCircleColor = closeCircleColor;
        this.openCircleColor = openCircleColor;
        invalidate();
    }

    public void setOnCheckedListener(SlideButtonOnCheckedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? openBackgroundColor : closeBackgroundColor);
        track.set(left, top, left + width, top + height);
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = KNOB_INSET_DP * density;
        float knobRadius = radius - inset;
        float cx = checked ? left + width - radius : left + radius;
        float cy = top + radius;
        paint.setColor(checked ? openCircleColor : closeCircleColor);
        canvas.drawCircle(cx, cy, knobRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(circleStrokeColor);
        canvas.drawCircle(cx, cy, knobRadius, paint);
    }

    /**
     * A tap (the view is clickable, so View's own touch handling ends here) toggles and reports.
     */
    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChangeListener(checked);
        }
        return super.performClick();
    }
}
