/*
 * Keeps a round grey drawable in the right compound-drawable slot only while the field has text.
 * It is refreshed at construction and after every edit. A touch that ends over the right edge
 * area, while the drawable is shown, empties the field instead of reaching EditText.
 */
package com.calrezo.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear control: a small grey dot at the right end, shown while there is text.
 * Tapping it clears the text.
 */
public class ClearEditText extends EditText {

    private final Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16dp, for example 48px at density 3. Bounds are set by hand because
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's
        // existing bounds.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(0xFFBBBBBB);
        drawable.setBounds(0, 0, size, size);
        clearDrawable = drawable;
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables from the layout and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area starts one drawable width in from the right padding edge. In a 600px view
        // with 20px right padding and a 48px dot, x from 532 counts. Only ACTION_UP is taken; the
        // preceding DOWN still goes to EditText.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // Emptying the text fires afterTextChanged, which removes the dot.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
