/*
 * Draws a rounded box whose look depends only on the checked flag, and redraws it whenever the
 * flag changes. Clicks and calls from code both go through setChecked, which ignores a value equal
 * to the current one. So the listener fires only on a real change and never twice for the same
 * state.
 */
package com.calrezo.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Check box drawn in code: a grey outlined box, or a blue box with a white tick when checked.
 * A click toggles it; a change of state is reported to the OnCheckedChangeListener.
 */
public class SmoothCheckBox extends View {

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Schedules onDraw with the new state before the listener runs.
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 20dp, for example 60px at density 3. resolveSize caps it under AT_MOST,
        // so 40px available gives 40, and an EXACTLY spec replaces it.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Stroke scales with the view: a 60x60 view gets a 6px stroke and 12px corner radii.
        float stroke = Math.min(w, h) / 10f;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF0A59F7);
            // The filled box covers the whole view; stroke width has no effect in FILL style.
            canvas.drawRoundRect(0, 0, w, h, w / 5f, h / 5f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            tick.reset();
            // Tick corners are fractions of the size; in 60x60 they fall at (15,30), (25.8,40.8)
            // and (45,19.8).
            tick.moveTo(w * 0.25f, h * 0.5f);
            tick.lineTo(w * 0.43f, h * 0.68f);
            tick.lineTo(w * 0.75f, h * 0.33f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFBBBBBB);
            // The outline is inset by half the stroke, so the stroke, which is centred on the
            // path, stays inside the view and is not clipped at the edges.
            canvas.drawRoundRect(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2, w / 5f, h / 5f, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
