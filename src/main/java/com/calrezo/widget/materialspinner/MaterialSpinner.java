package com.calrezo.widget.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title-bar spinner view; the screens only look it up, the layout sets its look.
 */
public class MaterialSpinner extends TextView {

    /**
     * Layout inflation calls this two-argument constructor; without it the view cannot be inflated
     * from XML.
     */
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
