package com.calrezo.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's flat button; the layouts style it, the code only enables and disables it.
 */
public class FButton extends Button {

    /**
     * Only the layout constructor, so the button is made by inflating XML.
     */
    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
