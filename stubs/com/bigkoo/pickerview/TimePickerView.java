package com.bigkoo.pickerview;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for the Android-PickerView library (not served here): only the time-select callback
 * type. The picker itself is PickerTimeFragment over {@link com.bigkoo.pickerview.view.WheelTime}.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        /**
         * @param date       the time on the wheels
         * @param v          the button that closed the picker
         * @param isPositive true for confirm, false for cancel
         */
        void onTimeSelect(Date date, View v, boolean isPositive);
    }
}
