package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Android-PickerView library (not served here): six wheels (year, month, day,
 * hour, minute, second) placed side by side in the given LinearLayout; wheels whose type flag is
 * false are hidden but keep their value. Months are 1..12. The year range and the date range
 * (setRangDate) limit every wheel: a wheel's choices depend on the wheels before it, and the
 * selection is clamped into range whenever a wheel or a limit changes.
 */
public class WheelTime {

    private static final int[] MIN = {0, 1, 1, 0, 0, 0};
    private static final int[] MAX = {0, 12, 31, 23, 59, 59};

    private final WheelView[] wheels = new WheelView[6];
    /** year, month (1..12), day, hour, minute, second */
    private final int[] values = new int[6];
    private int startYear = 1900;
    private int endYear = 2100;
    private Calendar startDate;
    private Calendar endDate;

    /**
     * @param textSize text size in sp
     */
    public WheelTime(LinearLayout view, boolean[] type, int gravity, int textSize) {
        // Clears the layout and builds six new wheels in it. The library's WheelTime finds the
        // wheels already inflated in the given view by their ids.
        view.removeAllViews();
        view.setOrientation(LinearLayout.HORIZONTAL);
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                view.getResources().getDisplayMetrics());
        for (int i = 0; i < wheels.length; i++) {
            final int field = i;
            WheelView wheel = new WheelView(view.getContext());
            wheel.setGravity(gravity);
            wheel.setTextSize(textSizePx);
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    values[field] = lowerBound(field) + index;
                    refresh();
                }
            });
            view.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
    }

    /**
     * @param month 1..12
     */
    public void setPicker(int year, int month, int day, int hours, int minute, int seconds) {
        values[0] = year;
        values[1] = month;
        values[2] = day;
        values[3] = hours;
        values[4] = minute;
        values[5] = seconds;
        refresh();
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        refresh();
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
        refresh();
    }

    /** Either bound may be null; a set bound replaces the year range on its side. */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        refresh();
    }

    /** The selected time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d:%02d",
                values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    public void setLabels(String labelYear, String labelMonth, String labelDay,
                          String labelHours, String labelMins, String labelSeconds) {
        String[] labels = {labelYear, labelMonth, labelDay, labelHours, labelMins, labelSeconds};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setLabel(labels[i]);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) wheel.setCyclic(cyclic);
    }

    /** Colours of 0 (never set by the caller) keep the wheel's default. */
    public void setDividerColor(int dividerColor) {
        if (dividerColor == 0) return;
        for (WheelView wheel : wheels) wheel.setDividerColor(dividerColor);
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        if (dividerType == null) return;
        for (WheelView wheel : wheels) wheel.setDividerType(dividerType);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        for (WheelView wheel : wheels) wheel.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public void setTextColorOut(int textColorOut) {
        if (textColorOut == 0) return;
        for (WheelView wheel : wheels) wheel.setTextColorOut(textColorOut);
    }

    public void setTextColorCenter(int textColorCenter) {
        if (textColorCenter == 0) return;
        for (WheelView wheel : wheels) wheel.setTextColorCenter(textColorCenter);
    }

    public void isCenterLabel(boolean isCenterLabel) {
        for (WheelView wheel : wheels) wheel.isCenterLabel(isCenterLabel);
    }

    /** Field value of a Calendar in this class's numbering (month 1..12). */
    private static int get(Calendar calendar, int field) {
        switch (field) {
            case 0:
                return calendar.get(Calendar.YEAR);
            case 1:
                return calendar.get(Calendar.MONTH) + 1;
            case 2:
                return calendar.get(Calendar.DAY_OF_MONTH);
            case 3:
                return calendar.get(Calendar.HOUR_OF_DAY);
            case 4:
                return calendar.get(Calendar.MINUTE);
            default:
                return calendar.get(Calendar.SECOND);
        }
    }

    /** True when every wheel before field shows the same value as the bound. */
    private boolean sameUpTo(Calendar bound, int field) {
        for (int f = 0; f < field; f++) {
            if (values[f] != get(bound, f)) return false;
        }
        return true;
    }

    private int lowerBound(int field) {
        if (startDate != null && sameUpTo(startDate, field)) return get(startDate, field);
        return field == 0 ? startYear : MIN[field];
    }

    private int upperBound(int field) {
        if (endDate != null && sameUpTo(endDate, field)) return get(endDate, field);
        if (field == 0) return endYear;
        if (field == 2) {
            return new GregorianCalendar(values[0], values[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return MAX[field];
    }

    private void refresh() {
        for (int f = 0; f < wheels.length; f++) {
            int min = lowerBound(f);
            int max = upperBound(f);
            values[f] = Math.max(min, Math.min(max, values[f]));
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                items.add(f == 0 ? String.valueOf(v) : String.format(Locale.US, "%02d", v));
            }
            wheels[f].setItems(items, values[f] - min);
        }
    }
}
