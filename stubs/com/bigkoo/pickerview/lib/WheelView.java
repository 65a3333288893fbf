/*
 * Draws one vertical wheel that snaps to the row nearest the finger while dragging and stops where
 * the finger lifts. The library's WheelView behaves differently in two ways. It keeps scrolling
 * with inertia after a fling, and it scrolls to a row that is tapped. This stub has neither: a tap
 * without movement leaves the selection as it was.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android-PickerView library (not served here): one vertical wheel drawn as text
 * rows around a selected centre row between two divider lines. Dragging moves the selection one
 * row per row height; the listener hears the new index when the finger lifts.
 */
public class WheelView extends View {

    /** FILL draws the dividers across the whole wheel, WRAP only around the centre text. */
    public enum DividerType {
        FILL, WRAP
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int currentIndex;
    private boolean cyclic;
    private String label;
    private boolean centerLabel = true;
    /**
     * This stub starts at 2.0, and setLineSpacingMultiplier stores any value it is given. The
     * library starts at 1.6 and holds the multiplier between 1.0 and 4.0.
     */
    private float lineSpacingMultiplier = 2.0f;
    private DividerType dividerType = DividerType.FILL;
    private int gravity = Gravity.CENTER;
    private OnItemSelectedListener onItemSelectedListener;

    private float lastY;
    private float offsetY;
    private int indexAtDown;

    public WheelView(Context context) {
        super(context);
        paintOut.setColor(Color.GRAY);
        paintCenter.setColor(Color.BLACK);
        paintDivider.setColor(Color.LTGRAY);
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
    }

    public void setItems(List<String> items, int index) {
        this.items = items;
        currentIndex = index;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** true: the label follows only the centre row; false: every row. */
    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        // The size is applied as pixels, and zero or negative sizes are applied too. The library's
        // setTextSize multiplies the value by the screen density and ignores sizes that are not
        // above zero.
        paintOut.setTextSize(size);
        paintCenter.setTextSize(size);
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setTextColorOut(int color) {
        paintOut.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
    }

    private float itemHeight() {
        return paintCenter.getTextSize() * lineSpacingMultiplier;
    }

    /** The item index shown at position i, or -1 for an empty row past the ends. */
    private int indexAt(int i) {
        int n = items.size();
        if (n == 0) return -1;
        if (cyclic) return ((i % n) + n) % n;
        return i >= 0 && i < n ? i : -1;
    }

    private String textAt(int index, boolean center) {
        String text = items.get(index);
        if (label != null && (center || !centerLabel)) text += label;
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < items.size(); i++) {
            widest = Math.max(widest, paintCenter.measureText(textAt(i, true)));
        }
        int width = (int) (widest + paintCenter.getTextSize()) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP && indexAt(currentIndex) >= 0) {
            float w = paintCenter.measureText(textAt(indexAt(currentIndex), true)) + paintCenter.getTextSize();
            left = (getWidth() - w) / 2;
            right = left + w;
        }
        canvas.drawLine(left, centerY - h / 2, right, centerY - h / 2, paintDivider);
        canvas.drawLine(left, centerY + h / 2, right, centerY + h / 2, paintDivider);

        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(currentIndex + i);
            if (index < 0) continue;
            float rowY = centerY + i * h + offsetY;
            boolean center = Math.abs(rowY - centerY) < h / 2;
            Paint paint = center ? paintCenter : paintOut;
            String text = textAt(index, center);
            float textWidth = paint.measureText(text);
            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = getPaddingLeft();
                    break;
                case Gravity.RIGHT:
                    x = getWidth() - getPaddingRight() - textWidth;
                    break;
                default:
                    x = (getWidth() - textWidth) / 2;
                    break;
            }
            canvas.drawText(text, x, rowY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                offsetY = 0;
                indexAtDown = currentIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by one row height shows the previous item in the centre.
                int steps = Math.round(-offsetY / itemHeight());
                if (steps != 0 && !items.isEmpty()) {
                    int target = currentIndex + steps;
                    if (cyclic) {
                        currentIndex = indexAt(target);
                        offsetY += steps * itemHeight();
                    } else {
                        currentIndex = Math.max(0, Math.min(items.size() - 1, target));
                        offsetY = target == currentIndex ? offsetY + steps * itemHeight() : 0;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offsetY = 0;
                invalidate();
                // This fires straight away on lift, and only when the index differs from the one
                // at touch-down. The library reports the selection only after its scroll animation
                // has settled.
                if (currentIndex != indexAtDown && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
