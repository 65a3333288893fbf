package com.bigkoo.pickerview.listener;

/**
 * Stand-in for the Android-PickerView library (not served here): called when a picker closes,
 * with the picker that closed.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
