/*
 * Hosts a date-and-time wheel picker in a dialog fragment. Callers chain the setters to store
 * options and then call build(). initWheelTime creates the WheelTime once build() has been called
 * and the view exists, whichever happens last. It applies the year range, then the date range,
 * then the start value, then the look. Both Cancel and Confirm read the wheels as a string, parse
 * it into a Date and pass it to the time-select listener with false or true before dismissing.
 */
package com.calrezo.SmartPension.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.WheelTime;
import com.calrezo.SmartPension.R;
import com.calrezo.widget.dialogFragment.BaseDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickerTimeFragment extends BaseDialogFragment implements View.OnClickListener {

    private OnDismissListener onDismissListener;
    private int gravity;

    private int startYear;
    private int endYear;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar date;
    private TimePickerView.OnTimeSelectListener onTimeSelectListener;

    private TextView txtCancel;
    private TextView txtConfirm;
    private TextView titlePicker;
    private LinearLayout timePickerView;
    private WheelTime wheelTime;
    private String title;
    /**
     * One flag per wheel, with all six shown by default; the array is passed to WheelTime as
     * given.
     */
    private boolean[] type = {true, true, true, true, true, true};
    private boolean cyclic;
    private String label_year;
    private String label_month;
    private String label_day;
    private String label_hours;
    private String label_mins;
    private String label_seconds;
    private int Size_Content = 18;
    private boolean isCenterLabel = true;
    private int textColorOut;
    private int textColorCenter;
    private int dividerColor;
    private float lineSpacingMultiplier;
    private int backgroundId;
    private WheelView.DividerType dividerType;

    /**
     * Zero means unset, and initWheelTime then paints the wheel area with bgColor_default (white),
     * so a color value of 0 cannot be chosen through setBgColor.
     */
    private int Color_Background_Wheel;
    /**
     * Set by build(); it lets onViewCreated create the wheels when build() ran before the view
     * existed.
     */
    private boolean isBuild = false;

    @Override
    public int getDialogLayout() {
        return R.layout.dialog_fragment_picker_time;
    }

    @Override
    public int getTheme() {
        return R.style.choose_gateway_dialog_fragment;
    }

    /**
     * Defaults before any setter runs: the wheels wrap around, the line spacing multiplier is 2.4
     * and content is centred.
     */
    public PickerTimeFragment() {
        cyclic = true;

        lineSpacingMultiplier = 2.4F;

        gravity = Gravity.CENTER;

        isBuild = false ;
    }

    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        titlePicker  = v.findViewById(R.id.title_picker);
        txtCancel = v.findViewById(R.id.txt_cancel);
        txtConfirm = v.findViewById(R.id.txt_confirm);
        timePickerView = v.findViewById(R.id.timepicker);

        txtCancel.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);

        // A null or empty title leaves the layout's own text in place; setTitle handles the case
        // where the view already exists.
        if (!TextUtils.isEmpty(title)) {
            titlePicker .setText(title);
        }
        // This is the second half of the build handshake: if build() ran before the view was
        // created, the wheels are made here, otherwise build() makes them itself.
        if(isBuild){
            initWheelTime() ;
        }
    }



    @Override
    public void onClick(View v) {
        if (v == null) return;
        final int id = v.getId();
        if(id == R.id.txt_cancel) {
            // Cancel still reports the current wheel value, with result false, so the listener
            // must check the flag to tell the two buttons apart.
            returnData(v,false);
            dismiss();
        } else if(id == R.id.txt_confirm) {
            returnData(v,true);
            dismiss();
        }
    }


    /**
     *
     * @param dismissListener 弹出框消失回调
     */
    public PickerTimeFragment setOnDismissListener(OnDismissListener dismissListener) {
        this.onDismissListener = dismissListener;
        return this ;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
         if(onDismissListener != null) {
             onDismissListener.onDismiss(this) ;
         }
    }

    protected int bgColor_default = Color.WHITE;

    /**
     * 初始化wheelTime
     */
    private void initWheelTime() {
        timePickerView.setBackgroundColor(Color_Background_Wheel == 0 ? bgColor_default : Color_Background_Wheel);


        // A new WheelTime replaces any earlier one on each call, and type, gravity and
        // Size_Content are read only at this moment, so changing them later has no effect until
        // initWheelTime runs again.
        wheelTime = new WheelTime(timePickerView, type, gravity, Size_Content);

        // The year range is applied only when both years are non-zero and in order; for example,
        // setRange(2030, 2020) is ignored.
        if (startYear != 0 && endYear != 0
                && startYear <= endYear)
            setRange();

        // A date range is applied when only one end is set, or when both are set in order; a
        // reversed pair is skipped, so date stays as given.
        if (startDate != null && endDate != null) {
            if (startDate.getTimeInMillis() <= endDate.getTimeInMillis())
                setRangDate();
        } else if (startDate != null) {
            setRangDate();
        } else if (endDate != null) {
            setRangDate();
        }
        // This call must follow setRangDate, which may replace date with a range end before the
        // wheels are positioned.
        setTime();

        wheelTime.setLabels(label_year, label_month, label_day,
                label_hours, label_mins, label_seconds);
        wheelTime.setCyclic(cyclic);
        wheelTime.setDividerColor(dividerColor);
        wheelTime.setDividerType(dividerType);
        wheelTime.setLineSpacingMultiplier(lineSpacingMultiplier);
        wheelTime.setTextColorOut(textColorOut);
        wheelTime.setTextColorCenter(textColorCenter);
        wheelTime.isCenterLabel(isCenterLabel);

    }

    private void returnData(View v,boolean result) {
        if (onTimeSelectListener != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // wheelTime.getTime() must yield text in this pattern. If parsing or anything else
                // throws, the stack trace is printed and the listener is not called, though
                // onClick still dismisses the dialog.
                Date date = sdf.parse(wheelTime.getTime());
                onTimeSelectListener.onTimeSelect(date,v,result);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setRange() {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);

    }

    private void setRangDate() {
        wheelTime.setRangDate(startDate, endDate);
        // With both ends set, a null or out-of-range date becomes startDate. For example, with a
        // range of 1 Jan to 31 Dec, a date of 5 Feb stays, but 5 Feb of the next year opens the
        // wheels on 1 Jan. With only one end set, date becomes that end even if setDate gave a
        // value.
        if (startDate != null && endDate != null) {
            if (date == null
                    || date.getTimeInMillis() < startDate
                    .getTimeInMillis()
                    || date.getTimeInMillis() > endDate
                    .getTimeInMillis()) {
                // date now refers to the same Calendar object as startDate.
                date = startDate;
            }
        } else if (startDate != null) {
            date = startDate;
        } else if (endDate != null) {
            date = endDate;
        }
    }

    private void setTime() {
        int year, month, day, hours, minute, seconds;

        Calendar calendar = Calendar.getInstance();

        // With no date set, the wheels open on the current clock time.
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            // Calendar months run 0 to 11, so March (2) is passed to setPicker as 3; the other
            // fields are already in their usual ranges.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            seconds = calendar.get(Calendar.SECOND);

        } else {
            year = date.get(Calendar.YEAR);
            month = date.get(Calendar.MONTH) + 1;
            day = date.get(Calendar.DAY_OF_MONTH);
            hours = date.get(Calendar.HOUR_OF_DAY);
            minute = date.get(Calendar.MINUTE);
            seconds = date.get(Calendar.SECOND);
        }

        wheelTime.setPicker(year, month, day, hours, minute, seconds);

    }

    public PickerTimeFragment setOnTimeSelectListener(
            TimePickerView.OnTimeSelectListener timeSelectListener) {
        this.onTimeSelectListener = timeSelectListener;
        return this ;
    }

    public PickerTimeFragment setTitle(String title) {
        this.title = title;
         // Before onViewCreated the title is only stored, and it is applied there.
         if(titlePicker != null)
             titlePicker.setText(title) ;
        return this ;
    }

    public PickerTimeFragment setDate(Calendar date) {
        this.date = date;
        return this ;
    }

    public PickerTimeFragment setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this ;
    }

    public PickerTimeFragment setType(boolean[] type) {
        // The array is stored as given and only takes effect in initWheelTime.
        this.type = type;
        return this ;
    }

    public PickerTimeFragment setLabel(String label_year, String label_month, String label_day,
                           String label_hours, String label_mins, String label_seconds) {
        this.label_year = label_year;
        this.label_month = label_month;
        this.label_day = label_day;

        this.label_hours = label_hours;
        this.label_mins = label_mins;
        this.label_seconds = label_seconds;

        return this ;
    }

    public PickerTimeFragment isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this ;
    }

    public PickerTimeFragment setGravity(int gravity) {
        this.gravity = gravity;
        return this ;
    }

    public PickerTimeFragment setContentSize(int sizeContent) {
        this.Size_Content = sizeContent;
        return this ;
    }

    public PickerTimeFragment setCenterLabel(boolean isCenterLabel) {
        this.isCenterLabel = isCenterLabel;
        return this ;
    }

    public PickerTimeFragment setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        return this ;
    }

    public PickerTimeFragment setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this ;
    }

    public PickerTimeFragment setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this ;
    }
    public PickerTimeFragment setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
        return this ;
    }

    public PickerTimeFragment setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        return this ;
    }

    public PickerTimeFragment setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this ;
    }

    public PickerTimeFragment setBgColor(int bgColor) {
        this.Color_Background_Wheel = bgColor;
        return this ;
    }

    /**
     * Only stores the years; they are checked and applied in initWheelTime.
     */
    public PickerTimeFragment setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        return this ;
    }


    public PickerTimeFragment build() {
        isBuild = true ;
        // If the view does not exist yet, onViewCreated builds the wheels using isBuild. Calling
        // build() again after the view exists rebuilds them with the current settings.
        if(timePickerView != null){
            initWheelTime() ;
        }
        return this ;
    }
}
