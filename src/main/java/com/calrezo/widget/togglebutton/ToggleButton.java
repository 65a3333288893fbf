/*
 * A custom View that keeps one boolean and paints it as a rounded track with a round knob. The
 * listener set in the constructor flips the boolean on each click. Calling setOnClickListener on
 * this view replaces that listener, which also ends the toggling.
 */
package com.calrezo.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn in code. A click (also performClick/callOnClick) flips it and reports the
 * new state to OnToggleChanged; setToggleStatus only sets the state.
 */
public class ToggleButton extends View {

    private boolean toggleOn;
    private OnToggleChanged onToggleChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips and the view repaints before the listener is told, so the
                // listener sees the new state.
                toggleOn = !toggleOn;
                invalidate();
                if (onToggleChanged != null) {
                    onToggleChanged.onToggle(ToggleButton.this, toggleOn);
                }
            }
        });
    }

    /**
     * No listener call is made here, so code can set the state without a report coming back.
     */
    public void setToggleStatus(boolean on) {
        toggleOn = on;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48×28 dp. resolveSize keeps that size unless the parent's spec is exact or
        // smaller.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius is half the height, so the track's ends are round. The knob has 80% of
        // that radius and is centred r from the left end when off, or from the right end when on.
        float r = h / 2f;
        paint.setColor(toggleOn ? 0xFF0A59F7 : 0xFFCCCCCC);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(toggleOn ? w - r : r, r, r * 0.8f, paint);
    }

    public interface OnToggleChanged {
        void onToggle(View view, boolean on);
    }
}
