package com.calrezo.widget.dragindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Indicator badge of the title bar; the screens only look it up, the layout sets its look.
 */
public class DragIndicatorView extends TextView {

    /**
     * Only the layout constructor, so the view is made by inflating XML.
     */
    public DragIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
