/*
 * Turns prompt and confirm calls from a WebView page into native dialogs and pickers, and sends
 * the user's answer back as the call's result. showCustomDialog splits the prompt message on "--"
 * into a type, a title and an options string. It then either answers at once or hands a
 * JsPromptResultPacking wrapper to one show helper, which builds a dialog, preloads it from
 * defaultValue and answers from its click, cancel or dismiss listeners. The date and time helpers
 * parse defaults and limits into Calendars and pass them to one of four PickerTimeFragment
 * builders, which differ only in which wheels they show. showCustomYN turns "sure" and "del"
 * messages into a confirm/cancel dialog. The host activity is held weakly, and both entry points
 * cancel the result when it is gone.
 */
package com.calrezo.SmartPension.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.google.gson.Gson;
import com.calrezo.SmartPension.R;
import com.calrezo.SmartPension.bean.JsPromptResultPacking;
import com.calrezo.SmartPension.bean.JsSelectItem;
import com.calrezo.SmartPension.dialog.ConfirmCancelDialog;
import com.calrezo.SmartPension.dialog.InputDialog;
import com.calrezo.SmartPension.dialog.InputMoreDialog;
import com.calrezo.SmartPension.dialog.InputNumberDialog;
import com.calrezo.SmartPension.dialog.JsCommSelectDialog;
import com.calrezo.SmartPension.dialog.LongInputDialog;
import com.calrezo.SmartPension.fragments.PickerTimeFragment;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utilslibrary.UsefullUtill;
import com.calrezo.widget.web.MyWebChromeClient;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callbacks of MyWebChromeClient.OnJCustomsPrompt: showCustomDialog for prompt
 * calls that return a string, and showCustomYN for yes/no calls. Every call builds new dialog and
 * listener objects, and those listeners capture that call's result, so answers from one prompt
 * never reach another.
 */
public class CustomerJsDialog implements MyWebChromeClient.OnJCustomsPrompt {
    /**
     * Weak so that an open prompt does not keep a finished activity alive. Both entry points read
     * it with get() and cancel the result if it has been cleared. The helpers read it again later
     * to size windows and to reach the fragment manager.
     */
    private WeakReference<Activity> activity;
    private TimePickerView pvTime;

    /**
     * The activity given here hosts every dialog. The picker helpers cast it to BaseActivity, so
     * it must be one when date or time types are used.
     */
    public CustomerJsDialog(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }


    /**
     * Expects the message as type--title--options, where options is usually JSON and is read
     * differently by each type. Each branch either answers at once or leaves a dialog open whose
     * listeners answer later. The page's prompt call waits until one of them does.
     */
    @Override
    public void showCustomDialog(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        //输入框 单选 多选
        Context act = activity.get();
        // With no activity there is nothing to show a dialog on, so the prompt is cancelled and
        // returns null to the page.
        if (act == null) {
            result.cancel();
            return;
        }
        // The test looks for a single hyphen, but the split uses "--". A message such as "a-b"
        // passes the test, becomes type "a-b" and falls through to the default branch, which
        // answers defaultValue.
        if (message.contains("-")) {
            BaseApplication.getMyApplication().getLogger().d("message:" + message + " defaultValue:" + defaultValue);
            // Worked example: "input--Name--{\"length\":11}" yields type "input", title "Name" and
            // the JSON as options. String.split drops trailing empty parts, so "input--Name--"
            // yields only two parts and others becomes "". Anything after a third "--" is ignored.
            String[] split = message.split("--");
            // The length guards matter because "--".split("--") returns an empty array. In that
            // case type, title and options all become "", and the default branch answers.
            String type = (split.length >= 1 ? split[0] : "");
            String opStr = (split.length >= 2 ? split[1] : "");
            String others = (split.length >= 3 ? split[2] : "");
            // Every dialog-backed branch answers through this wrapper; only the no-hyphen branch
            // below calls result directly.
            JsPromptResultPacking resultPacking = new JsPromptResultPacking(result);
            switch (type) {
                case "input":
                    showInputDialog(defaultValue, act, opStr, others, resultPacking);
                    break;
                case "inputText":
                    showLongInputDialog(defaultValue, act, opStr, others, resultPacking);
                    break;
                case "sheet":
                    showSingleSelectorDialog(defaultValue, act, opStr, others, resultPacking);
                    break;
                case "sheetMore":
                    showMultipleSelectorDialog(defaultValue, act, opStr, others, resultPacking);
                    break;
                // For selDate, others is a JSON object with format, minTime and maxTime. Missing
                // keys keep the yyyy-MM-dd pattern and leave the picker unbounded beyond its own
                // defaults.
                case "selDate":
                    String format = "yyyy-MM-dd";
                    String maxTime = "";
                    String minTime = "";
                    try {
                        // If others is not JSON, for example "" when the message had only two
                        // parts, the error is logged and the defaults above are kept. So
                        // "selDate--Birthday" opens a plain day picker.
                        JSONObject jsonObject = new JSONObject(others);
                        format = jsonObject.optString("format", "yyyy-MM-dd");
                        maxTime = jsonObject.optString("maxTime", "");
                        minTime = jsonObject.optString("minTime", "");
                    } catch (Exception e) {
                        BaseApplication.getMyApplication().getLogger().e(e);
                    }
                    // Only these four exact patterns open a picker. Each pattern also fixes the
                    // wheels shown and the format of the answer string, so minTime, maxTime and
                    // defaultValue must be written in that same pattern to be used.
                    if (Objects.equals(format, "yyyy-MM-dd")) {
                        showDateChooseDialog(opStr, maxTime, minTime, defaultValue, result, resultPacking);
                    } else if (Objects.equals(format, "HH:mm")) {
                        showTimeChooseDialog(opStr, maxTime, minTime, defaultValue, resultPacking);
                    } else if (Objects.equals(format, "MM-dd HH:mm")) {
                        showDateTimeChooseDialog(opStr, maxTime, minTime, defaultValue, resultPacking);
                    } else if (Objects.equals(format, "yyyy-MM")) {
                        showDateMothChooseDialog(opStr, maxTime, minTime, defaultValue, result, resultPacking);
                    } else {
                        // Any other format, such as "yyyy", opens nothing and returns the page's
                        // own default straight away.
                        resultPacking.confirm(defaultValue);
                        return;
                    }
                    break;
                case "inputMore":
                    showInputMoreDialog(act, opStr, others, resultPacking);
                    break;
                case "inputNumber":
                    showInputNumberDialog(act, others, opStr, resultPacking);
                    break;
                // Reaches the same hour-minute picker as selDate with HH:mm, but ignores others,
                // so only the picker's built-in 00:00 to 23:59 range applies.
                case "selHourMin":
                    showTimeChooseDialog(opStr, "", "", defaultValue, resultPacking);
                    break;
                // Same month-day-hour-minute picker as selDate with "MM-dd HH:mm", without minTime
                // or maxTime limits.
                case "selMonthMin":
                    showDateTimeChooseDialog(opStr, "", "", defaultValue, resultPacking);
                    break;
                // The city picker reads only defaultValue; the title and options parts are not
                // used.
                case "selCity":
                    showCityChooseDialog(defaultValue, resultPacking);
                    break;
                // For an unknown type the prompt returns its default value unchanged, so the page
                // goes on as if nothing was asked. The error toast appears only in debug builds.
                default:
                    //不支持的类型 保持默认操作
                    if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {
                        SmartHomeUtils.shortErrTips("message:" + message + " defaultValue:" + defaultValue);
                    }
                    resultPacking.confirm(defaultValue);
                    break;
            }
        } else {
            // Messages with no hyphen at all do not use the type scheme. They are answered at once
            // with defaultValue, again with a toast only in debug builds.
            if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {
                SmartHomeUtils.shortErrTips("message:" + message + " defaultValue:" + defaultValue);
            }
            result.confirm(defaultValue);
        }
    }

    /**
     * Shows an address picker and answers with the chosen names joined by commas. The same comma
     * form is parsed back from defaultValue to preselect the picker. Closing the picker without a
     * pick leaves the page's value unchanged.
     */
    private void showCityChooseDialog(String defaultValue, JsPromptResultPacking resultPacking) {
        AddressPicker picker = new AddressPicker(activity.get());
        picker.setAddressMode(0);
        // Dismissal answers defaultValue, so closing the picker by any route still ends the
        // waiting prompt.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resultPacking.confirm(defaultValue);
            }
        });
        picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultPacking.confirm(defaultValue);
                dialog.dismiss();
            }
        });
        picker.setOnAddressPickedListener(new OnAddressPickedListener() {
            @Override
            public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
                // The names start empty, so missing levels never put null into the joined string.
                String provinceStr = "";
                String cityStr = "";
                String countyStr = "";
                if (province != null) {
                    provinceStr = province.getName();
                }
                if (city != null) {
                    cityStr = city.getName();
                }
                if (county != null) {
                    countyStr = county.getName();
                }
                // When province and city have the same name, the city is left out. With province
                // "A", city "A" and county "C", the answer is "A,C". If the county is also empty,
                // the answer is "A," with a trailing comma.
                if (provinceStr.equals(cityStr)) {
                    provinceStr += "," + countyStr;
                } else {
                    // In the normal case empty levels are skipped: "A", "B", "C" gives "A,B,C",
                    // and "A", "B", "" gives "A,B".
                    if (!TextUtils.isEmpty(cityStr)) {
                        provinceStr += "," + cityStr;
                    }
                    if (!TextUtils.isEmpty(countyStr)) {
                        provinceStr += "," + countyStr;
                    }
                }
                resultPacking.confirm(provinceStr);
            }
        });
        //确保整个方法不会影响功能的执行
        String province = "";
        String city = "";
        String county = "";
        try {
            // Parses the comma form back. Three parts fill province, city and county. Two parts
            // fill province and county, with city left empty, which mirrors the "A,C" output
            // above. A value without a comma is taken as a province alone. More than three parts
            // preselect nothing.
            if (defaultValue.contains(",")) {
                String[] split = defaultValue.split(",");
                if (split.length == 3) {
                    province = split[0];
                    city = split[1];
                    county = split[2];
                } else if (split.length == 2) {
                    province = split[0];
                    county = split[1];
                }
            } else {
                province = defaultValue;
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        picker.setDefaultValue(province, city, county);
        picker.show();
    }

    /**
     * Month-day-hour-minute picker. With no limits it allows January 1 00:00 to December 31 23:59
     * of the current year. The answer has no year, for example "03-15 08:30".
     */
    private void showDateTimeChooseDialog(String opStr, String maxTime, String minTime, String defaultValue, JsPromptResultPacking resultPacking) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // Bounds start from now and only overwrite month, day, hour and minute. The year
            // therefore stays the current one unless a limit changes it, and the year wheel is
            // hidden.
            startDate.set(Calendar.MONTH, Calendar.JANUARY);
            startDate.set(Calendar.DATE, 1);
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.MONTH, Calendar.DECEMBER);
            endDate.set(Calendar.DATE, 31);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            // A default, minimum or maximum is used only if it contains a space, a hyphen and a
            // colon. For example "03-15 08:30" moves the start to 15 March, 08:30 of the current
            // year. Other strings keep the bound built above.
            if (defaultValue.contains(" ") && defaultValue.contains("-") && defaultValue.contains(":")) {
                parseDateTimeString(defaultValue, selectedDate);
            }
            if (minTime.contains(" ") && minTime.contains("-") && minTime.contains(":")) {
                parseDateTimeString(minTime, startDate);
            }
            if (maxTime.contains(" ") && maxTime.contains("-") && maxTime.contains(":")) {
                parseDateTimeString(maxTime, endDate);
            }

            // The picker starts from a fresh Calendar that holds the parsed default time. When
            // nothing was parsed, that is the current moment.
            Calendar startDateTemp = Calendar.getInstance();
            startDateTemp.setTime(selectedDate.getTime());

            // A confirm answers the picked moment formatted as MM-dd HH:mm. Any other outcome
            // answers defaultValue. The fragment's own dismiss listener, set in
            // showDateSelectorMonthMin, also calls cancel on the same wrapper.
            showDateSelectorMonthMin(opStr, startDate, endDate, startDateTemp, resultPacking, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v, boolean isPositive) {
                    if (isPositive) {
                        resultPacking.confirm(simpleDateFormat.format(date));
                    } else {
                        resultPacking.confirm(defaultValue);
                    }
                }
            });
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
            resultPacking.confirm(defaultValue);
        }
    }

    /**
     * Reads "MM-dd HH:mm" into the given Calendar, field by field. Each part is applied only if it
     * is in range, so a bad part keeps that field as it was. For "13-05 09:30", month 13 is
     * skipped while day 5, hour 9 and minute 30 are set.
     */
    private void parseDateTimeString(String dateStr, Calendar defaultValue) {
        try {
            String[] split = dateStr.split(" ");
            if (split.length == 2) {
                if (split[0].contains("-")) {
                    String[] split1 = split[0].split("-");
                    if (split1.length == 2) {
                        // The fallback of 255 lies outside every range checked below. A part that
                        // comes back as 255 therefore leaves its field unchanged.
                        int mouth = UsefullUtill.stringToInt(split1[0], 0xff);
                        int day = UsefullUtill.stringToInt(split1[1], 0xff);
                        if (mouth >= 1 && mouth <= 12) {
                            defaultValue.set(Calendar.MONTH, mouth - 1);
                        }
                        if (day >= 1 && day <= 31) {
                            defaultValue.set(Calendar.DATE, day);
                        }
                    }

                }
                // The time half reuses parseTimeString, so it follows the same hour and minute
                // ranges.
                if (split[1].contains(":")) {
                    parseTimeString(split[1], defaultValue);
                }
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Hour-minute picker. With no limits it allows 00:00 to 23:59 of today and answers in HH:mm,
     * for example "07:05".
     */
    private void showTimeChooseDialog(String opStr, String maxTime, String minTime, String defaultValue, JsPromptResultPacking resultPacking) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            Calendar endDate = Calendar.getInstance();
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            // Only five-character values with a colon are parsed. "08:30" moves the picker, but
            // "8:30" is ignored and keeps the current time or the bound.
            if (defaultValue.contains(":") && defaultValue.length() == 5) {
                parseTimeString(defaultValue, selectedDate);
            }
            if (minTime.contains(":") && minTime.length() == 5) {
                parseTimeString(minTime, startDate);
            }
            if (maxTime.contains(":") && maxTime.length() == 5) {
                parseTimeString(maxTime, endDate);
            }

            Calendar startDateTemp = Calendar.getInstance();
            startDateTemp.setTime(selectedDate.getTime());

            // Confirm answers the picked time. Any other outcome answers defaultValue, and the
            // fragment's dismiss listener cancels the same wrapper.
            showDateSelectorHourMin(opStr, startDate, endDate, startDateTemp, resultPacking, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v, boolean isPositive) {
                    if (isPositive) {
                        resultPacking.confirm(simpleDateFormat.format(date));
                    } else {
                        resultPacking.confirm(defaultValue);
                    }
                }
            });
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
            resultPacking.confirm(defaultValue);
        }
    }

    /**
     * Splits on ":" and needs exactly two parts. Hours from 0 to 24 and minutes from 0 to 60 are
     * accepted, and anything that falls outside is left as it was. For "09:75", the hour becomes 9
     * and the minute is kept.
     */
    private void parseTimeString(String timeStr, Calendar defaultValue) {
        try {
            String[] split = timeStr.split(":");
            if (split.length == 2) {
                int hour = UsefullUtill.stringToInt(split[0], 0xff);
                int min = UsefullUtill.stringToInt(split[1], 0xff);
                if (hour >= 0 && hour <= 24) {
                    defaultValue.set(Calendar.HOUR_OF_DAY, hour);
                }
                if (min >= 0 && min <= 60) {
                    defaultValue.set(Calendar.MINUTE, min);
                }
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Day picker answering yyyy-MM-dd. With no limits it runs from January 1 two hundred years
     * before the current year to December 31 two hundred years after it.
     */
    private void showDateChooseDialog(String opStr, String maxTime, String minTime, String defaultValue, JsPromptResult result, JsPromptResultPacking resultPacking) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.add(Calendar.YEAR, -200);
            startDate.set(Calendar.MONTH, Calendar.JANUARY);
            startDate.set(Calendar.DATE, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.add(Calendar.YEAR, 200);
            endDate.set(Calendar.MONTH, Calendar.DECEMBER);
            endDate.set(Calendar.DATE, 31);

            // Unlike the time variants, any non-empty string is handed on here. parseDateString
            // then ignores values that do not split into three hyphen parts.
            if (!TextUtils.isEmpty(defaultValue)) {
                parseDateString(defaultValue, selectedDate);
            }
            if (!TextUtils.isEmpty(minTime)) {
                parseDateString(minTime, startDate);
            }
            if (!TextUtils.isEmpty(maxTime)) {
                parseDateString(maxTime, endDate);
            }
            Calendar startDateTemp = Calendar.getInstance();
            startDateTemp.setTime(selectedDate.getTime());
            // The answer is the picked day in yyyy-MM-dd on confirm and defaultValue otherwise.
            // The fragment's dismiss listener, set in showDateSelector, cancels the same wrapper.
            showDateSelector(opStr, startDate, endDate, startDateTemp, resultPacking, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v, boolean isPositive) {
                    if (isPositive) {
                        resultPacking.confirm(simpleDateFormat.format(date));
                    } else {
                        resultPacking.confirm(defaultValue);
                    }
                }
            });
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
            resultPacking.confirm(defaultValue);
        }
    }

    /**
     * Year-month picker answering yyyy-MM. It uses the same two-hundred-year window as the day
     * picker, and the day field stays whatever the bounds set.
     */
    private void showDateMothChooseDialog(String opStr, String maxTime, String minTime, String defaultValue, JsPromptResult result, JsPromptResultPacking resultPacking) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.add(Calendar.YEAR, -200);
            startDate.set(Calendar.MONTH, Calendar.JANUARY);
            startDate.set(Calendar.DATE, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.add(Calendar.YEAR, 200);
            endDate.set(Calendar.MONTH, Calendar.DECEMBER);
            endDate.set(Calendar.DATE, 31);
            // Values are parsed by parseDateMothString, which needs exactly two hyphen parts. A
            // full date with three parts is ignored here.
            if (!TextUtils.isEmpty(defaultValue)) {
                parseDateMothString(defaultValue, selectedDate);
            }
            if (!TextUtils.isEmpty(minTime)) {
                parseDateMothString(minTime, startDate);
            }
            if (!TextUtils.isEmpty(maxTime)) {
                parseDateMothString(maxTime, endDate);
            }
            Calendar startDateTemp = Calendar.getInstance();
            startDateTemp.setTime(selectedDate.getTime());
            showDateMonthSelector(opStr, startDate, endDate, startDateTemp, resultPacking, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v, boolean isPositive) {
                    if (isPositive) {
                        resultPacking.confirm(simpleDateFormat.format(date));
                    } else {
                        resultPacking.confirm(defaultValue);
                    }
                }
            });
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
            resultPacking.confirm(defaultValue);
        }
    }

    /**
     * Reads "year-month-day" into the given Calendar. Each part that fails to parse falls back to
     * the Calendar's own current field. The year is set without a range check. A month of 05
     * becomes Calendar.MONTH 4, because Calendar months start at 0. Months outside 1 to 12 and
     * days outside 1 to 31 are skipped.
     */
    private void parseDateString(String dateStr, Calendar defaultValue) {
        try {
            String[] split = dateStr.split("-");
            if (split.length == 3) {
                int year = UsefullUtill.stringToInt(split[0], defaultValue.get(Calendar.YEAR));
                int month = UsefullUtill.stringToInt(split[1], defaultValue.get(Calendar.MONTH) + 1);
                int day = UsefullUtill.stringToInt(split[2], defaultValue.get(Calendar.DAY_OF_MONTH));
                defaultValue.set(Calendar.YEAR, year);
                if (month >= 1 && month <= 12) {
                    defaultValue.set(Calendar.MONTH, month - 1);
                }
                if (day >= 1 && day <= 31) {
                    defaultValue.set(Calendar.DATE, day);
                }
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Same rules as parseDateString for the year and month, for values made of exactly two hyphen
     * parts.
     */
    private void parseDateMothString(String dateStr, Calendar defaultValue) {
        try {
            String[] split = dateStr.split("-");
            if (split.length == 2) {
                int year = UsefullUtill.stringToInt(split[0], defaultValue.get(Calendar.YEAR));
                int month = UsefullUtill.stringToInt(split[1], defaultValue.get(Calendar.MONTH) + 1);
                defaultValue.set(Calendar.YEAR, year);
                if (month >= 1 && month <= 12) {
                    defaultValue.set(Calendar.MONTH, month - 1);
                }
            }
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }
    }

    /**
     * Multi-select sheet. others is a JSON array of objects that Gson maps to JsSelectItem. The
     * answer is the values of the checked items joined by commas.
     */
    private void showMultipleSelectorDialog(String defaultValue, Context act, String opStr, String others, JsPromptResultPacking resultPacking) {
        List<JsSelectItem> jsSelectItems = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(others);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A new Gson is built for each element. Each object is round-tripped through its
                // JSON text to reach the bean.
                JsSelectItem jsSelectItem = new Gson().fromJson(jsonObject.toString(), JsSelectItem.class);
                jsSelectItems.add(jsSelectItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With nothing to show, an "empty list" toast appears and the page gets its default back.
        if (jsSelectItems.size() == 0) {
            SmartHomeUtils.shortErrTips("空列表");
            resultPacking.confirm(defaultValue);
            return;
        }

        JsCommSelectDialog selectDialog = new JsCommSelectDialog(jsSelectItems, act, R.style.NormalDialogStyle);
        setDialogSize(selectDialog.getWindow());

        selectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultPacking.confirm(defaultValue);
                selectDialog.dismiss();
            }
        });
        // In multi mode only the list callback carries a selection. The single-item callback and
        // the negative button both answer defaultValue.
        selectDialog.setOnDialogClick(new JsCommSelectDialog.DialogOnClick() {
            @Override
            public void onPositiveClick(JsSelectItem item) {
                resultPacking.confirm(defaultValue);
                selectDialog.dismiss();
            }

            @Override
            public void onPositiveClick(List<JsSelectItem> items) {
                // Values are joined in list order: items "a" and "c" give "a,c", and no checked
                // items give "".
                StringBuilder stringBuilder = new StringBuilder();
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    if (i > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(items.get(i).getValue());
                }
                resultPacking.confirm(stringBuilder.toString());
                selectDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                resultPacking.confirm(defaultValue);
                selectDialog.dismiss();
            }
        });
        selectDialog.setSingle(false);
        List<JsSelectItem> selectedItems = new ArrayList<>();
        // Preselection works by substring: a default of "a,c" checks items "a" and "c". A default
        // of "10" would also check an item valued "1".
        if (!TextUtils.isEmpty(defaultValue)) {
            for (JsSelectItem jsSelectItem : jsSelectItems) {
                if (defaultValue.contains(jsSelectItem.getValue())) {
                    selectedItems.add(jsSelectItem);
                }
            }
        }
        selectDialog.setSelectedItems(selectedItems);
        selectDialog.show();
        selectDialog.setDialogTitle(opStr);
    }

    /**
     * Single-select sheet. It reads the same JSON array as the multi-select and answers the picked
     * item's value alone.
     */
    private void showSingleSelectorDialog(String defaultValue, Context act, String opStr, String others, JsPromptResultPacking resultPacking) {
        List<JsSelectItem> jsSelectItems = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(others);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JsSelectItem jsSelectItem = new Gson().fromJson(jsonObject.toString(), JsSelectItem.class);
                jsSelectItems.add(jsSelectItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty or unparseable list shows the "empty list" toast and answers defaultValue
        // without opening the dialog.
        if (jsSelectItems.size() == 0) {
            SmartHomeUtils.shortErrTips("空列表");
            resultPacking.confirm(defaultValue);
            return;
        }

        JsCommSelectDialog selectDialog = new JsCommSelectDialog(jsSelectItems, act, R.style.NormalDialogStyle);
        setDialogSize(selectDialog.getWindow());

        selectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultPacking.confirm(defaultValue);
                selectDialog.dismiss();
            }
        });
        // Only the single-item callback answers a selection. The list callback, the negative
        // button and cancel all answer defaultValue.
        selectDialog.setOnDialogClick(new JsCommSelectDialog.DialogOnClick() {
            @Override
            public void onPositiveClick(JsSelectItem item) {
                resultPacking.confirm(item.getValue());
                selectDialog.dismiss();
            }

            @Override
            public void onPositiveClick(List<JsSelectItem> items) {
                resultPacking.confirm(defaultValue);
                selectDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                resultPacking.confirm(defaultValue);
                selectDialog.dismiss();
            }
        });
        // The default must equal an item's value exactly. The loop does not stop at the first
        // match, so with duplicate values the last one is selected.
        if (!TextUtils.isEmpty(defaultValue)) {
            for (JsSelectItem jsSelectItem : jsSelectItems) {
                if (jsSelectItem.getValue().equals(defaultValue)) {
                    selectDialog.setSelectItem(jsSelectItem);
                }
            }
        } else {
            // With no default, the first item is preselected.
            selectDialog.setSelectItem(0);
        }
        selectDialog.show();
        selectDialog.setDialogTitle(opStr);
    }

    /**
     * Multi-line text input. Options are maxlength (default 200), minlength (default 0) and
     * placeholder. A confirm answers the typed text, and cancel or the negative button answers
     * defaultValue.
     */
    private void showLongInputDialog(String defaultValue, Context act, String opStr, String others, JsPromptResultPacking resultPacking) {
        String hint = "";
        int maxTextLength = 200;
        int minLength = 0;
        try {
            JSONObject jsonObject = new JSONObject(others);
            maxTextLength = jsonObject.optInt("maxlength", 200);
            minLength = jsonObject.optInt("minlength", 0);
            hint = jsonObject.optString("placeholder", "");
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }


        LongInputDialog longInputDialog = new LongInputDialog(act, R.style.NormalDialogStyle);
        longInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultPacking.confirm(defaultValue);
                longInputDialog.dismiss();
            }
        });
        setDialogSize(longInputDialog.getWindow());

        longInputDialog.setOnDialogClick(new LongInputDialog.DialogOnClick() {
            @Override
            public void onPositiveClick(String longInput) {
                resultPacking.confirm(longInput);
                longInputDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                resultPacking.confirm(defaultValue);
                longInputDialog.dismiss();
            }
        });

        longInputDialog.show();
        longInputDialog.setDialogTitle(opStr);
        // Without a placeholder the hint becomes "please enter" plus the title.
        if (TextUtils.isEmpty(hint)) {
            longInputDialog.setDialogHint("请输入" + opStr);
        } else {
            longInputDialog.setDialogHint(hint);
        }
        longInputDialog.setInputContent(defaultValue);
        longInputDialog.setMaxInputLength(maxTextLength);
        longInputDialog.setMinInputLength(minLength);
        longInputDialog.showKeyboard();
    }

    /**
     * Two-field input. others is a JSON array whose first and second objects set type, length
     * (default 20) and placeholder for field 1 and field 2. Unlike most helpers, cancel and the
     * negative button cancel the prompt, so the page gets null.
     */
    private void showInputMoreDialog(Context act, String opStr, String others, JsPromptResultPacking resultPacking) {
        String hint1 = "";
        int maxIn1 = 20;
        int maxIn2 = 20;
        int in1Type = 0;
        int in2Type = 0;
        String hint2 = "";
        try {
            JSONArray jsonArray = new JSONArray(others);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            in1Type = jsonObject.optInt("type", 0);
            maxIn1 = jsonObject.optInt("length", 20);
            hint1 = jsonObject.optString("placeholder", "");

            // If the array has only one element, this read throws. Field 1 keeps the values
            // already read, and field 2 keeps its defaults.
            jsonObject = jsonArray.getJSONObject(1);
            in2Type = jsonObject.optInt("type", 0);
            maxIn2 = jsonObject.optInt("length", 20);
            hint2 = jsonObject.optString("placeholder", "");
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        InputMoreDialog inputMoreDialog = new InputMoreDialog(act, R.style.NormalDialogStyle);
        inputMoreDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultPacking.cancel();
                inputMoreDialog.dismiss();
            }
        });
        setDialogSize(inputMoreDialog.getWindow());

        inputMoreDialog.setOnDialogClick(new InputMoreDialog.DialogOnClick() {
            @Override
            public void onPositiveClick(String inputContent) {
                resultPacking.confirm(inputContent);
                inputMoreDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                resultPacking.cancel();
                inputMoreDialog.dismiss();
            }
        });

        // Titles, hints and limits are applied after show(), the same order every dialog helper
        // here uses.
        inputMoreDialog.show();
        inputMoreDialog.setDialogTitle(opStr);
        inputMoreDialog.setContent1Hint(hint1);
        inputMoreDialog.setContent2Hint(hint2);
        inputMoreDialog.setMaxInputLength1(maxIn1);
        inputMoreDialog.setMaxInputLength2(maxIn2);
        // Field type 0 maps to text input and type 1 to number input. Other values leave the
        // dialog's own input type unchanged.
        if (in1Type == 0) {
            inputMoreDialog.setInputType1(EditorInfo.TYPE_CLASS_TEXT);
        } else if (in1Type == 1) {
            inputMoreDialog.setInputType1(EditorInfo.TYPE_CLASS_NUMBER);
        }

        if (in2Type == 0) {
            inputMoreDialog.setInputType2(EditorInfo.TYPE_CLASS_TEXT);
        } else if (in2Type == 1) {
            inputMoreDialog.setInputType2(EditorInfo.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Number-input dialog. Here others is plain text, not JSON: "min,max" sets the two hints to
     * "min" and "max". A value with no comma sets only the first hint. Cancel and the negative
     * button both cancel the prompt, so the page gets null.
     */
    private void showInputNumberDialog(Context act, String others, String opStr, JsPromptResultPacking resultPacking) {
        InputNumberDialog inputNumberDialog = new InputNumberDialog(act, R.style.NormalDialogStyle);
        inputNumberDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultPacking.cancel();
                inputNumberDialog.dismiss();
            }
        });
        setDialogSize(inputNumberDialog.getWindow());

        inputNumberDialog.setOnDialogClick(new InputNumberDialog.DialogOnClick() {
            @Override
            public void onPositiveClick(String inputContent) {
                resultPacking.confirm(inputContent);
                inputNumberDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                resultPacking.cancel();
                inputNumberDialog.dismiss();
            }
        });

        inputNumberDialog.show();
        inputNumberDialog.setDialogTitle(opStr);
        String[] split = others.split(",");
        inputNumberDialog.setContent1Hint(split[0]);
        inputNumberDialog.setContent2Hint(split.length > 1 ? split[1] : "");
    }

    /**
     * Single-line input. Options are type (0 to 3), length (default 20) and placeholder. A confirm
     * answers whatever the dialog passes as inputContent.
     */
    private void showInputDialog(String defaultValue, Context act, String opStr, String others, JsPromptResultPacking resultPacking) {
        int inputType = 0;
        int maxTextLength = 20;
        String hint = "";
        try {
            JSONObject jsonObject = new JSONObject(others);
            inputType = jsonObject.optInt("type", 0);
            maxTextLength = jsonObject.optInt("length", 20);
            hint = jsonObject.optString("placeholder", "");
        } catch (Exception e) {
            BaseApplication.getMyApplication().getLogger().e(e);
        }

        InputDialog inputDialog = new InputDialog(act, R.style.NormalDialogStyle);
        // Cancel answers a JSON object holding the default under "str1". For example, a default of
        // "abc" gives {"str1":"abc"}. If that cannot be built, the prompt is cancelled.
        inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("str1", defaultValue);
                    resultPacking.confirm(jsonObject.toString());
                } catch (Exception e) {
                    resultPacking.cancel();
                }
                inputDialog.dismiss();
            }
        });
        setDialogSize(inputDialog.getWindow());

        inputDialog.setOnDialogClick(new InputDialog.DialogOnClick() {
            @Override
            public void onPositiveClick(String inputContent) {
                resultPacking.confirm(inputContent);
                inputDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                // The negative button builds the same {"str1": default} answer as cancel.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("str1", defaultValue);
                    resultPacking.confirm(jsonObject.toString());
                } catch (Exception e) {
                    resultPacking.cancel();
                }
                resultPacking.confirm(defaultValue);
                inputDialog.dismiss();
            }
        });

        inputDialog.show();
        inputDialog.setDialogTitle(opStr);
        if (TextUtils.isEmpty(hint)) {
            inputDialog.setDialogHint("请输入" + opStr);
        } else {
            inputDialog.setDialogHint(hint);
        }
        inputDialog.setInputContent(defaultValue);
        inputDialog.setMaxInputLength(maxTextLength);
        // 0 is text, 1 is number, 2 is phone and 3 is an email text field. Any other type leaves
        // the dialog's own input type.
        switch (inputType) {
            case 0:
                inputDialog.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                break;
            case 1:
                inputDialog.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                break;
            case 2:
                inputDialog.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                break;
            case 3:
                inputDialog.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
        inputDialog.showKeyboard();
    }

    /**
     * Confirm-box handler. "sure--Title" and "del--Title" open a dialog whose positive button
     * confirms and whose negative button cancels, which the page sees as true or false. Every
     * other message is cancelled at once.
     */
    @Override
    public void showCustomYN(WebView view, String url, String message, JsResult result) {
        BaseApplication.getMyApplication().getLogger().d("message:" + message);
        //删除 确定确认框 弹出对话框
        Context act = activity.get();
        if (act == null) {
            result.cancel();
            return;
        }
        if (message.contains("--")) {
            // The limit of -1 keeps trailing empty parts. Because the message contains "--", there
            // are always at least two parts: "sure--" gives type "sure" and an empty title.
            String[] split = message.split("--", -1);
            String type = split[0];
            String opStr = split[1];
            switch (type) {
                case "sure":
                case "del":

                    // "sure" and "del" share one dialog; they differ only in the confirm button
                    // colour set below.
                    ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(act, R.style.NormalDialogStyle);
                    Window window = confirmCancelDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The dialog is sized like setDialogSize at 95% of the screen width, but
                    // centred rather than at the bottom.
                    lp.width = (int) (ScreenSizeUtils.getInstance(act).getScreenWidth() * 0.95f);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);

                    confirmCancelDialog.setOnDialogClick(new ConfirmCancelDialog.DialogOnClick() {
                        @Override
                        public void onPositiveClick() {
                            result.confirm();
                            confirmCancelDialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                            result.cancel();
                            confirmCancelDialog.dismiss();
                        }
                    });
                    confirmCancelDialog.show();
                    confirmCancelDialog.setDialogTitle(opStr);
                    // "sure" colours the confirm button blue and "del" colours it red.
                    if (Objects.equals(type, "sure")) {
                        confirmCancelDialog.setConfirmColor(act.getResources().getColor(R.color.dialog_confirm_blue));
                    } else if (Objects.equals(type, "del")) {
                        confirmCancelDialog.setConfirmColor(act.getResources().getColor(R.color.dialog_confirm_red));
                    }
                    break;
                default:
                    //不支持的确定类型 保持默认操作
                    if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication())) {
                        SmartHomeUtils.shortErrTips("message:" + message);
                    }
                    result.cancel();
                    return;
            }
        } else {
            result.cancel();
        }
    }

    /**
     * Makes a dialog window 95% of the screen width, as tall as its content and placed at the
     * bottom. On a 1080-pixel-wide screen the width is 1026. It reads the activity again, so it is
     * called only while the dialog is being built.
     */
    private void setDialogSize(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenSizeUtils.getInstance(activity.get()).getScreenWidth() * 0.95f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * 带取消监听的时间选择器
     */
    private void showDateSelector(String opStr, Calendar startDate, Calendar endDate, Calendar startDateTemp,
                                  JsPromptResultPacking result, TimePickerView.OnTimeSelectListener selectListener) {

        // The boolean array follows the pickerview order of year, month, day, hour, minute,
        // second; here only year, month and day are shown. Wheels wrap around, and the range comes
        // from startDate and endDate. Closing the fragment cancels the wrapper, while picks go to
        // selectListener.
        new PickerTimeFragment()
                .setOnTimeSelectListener(selectListener)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        result.cancel();
                    }
                })
                .setTitle(opStr)
                .setDividerColor(BaseApplication.getMyApplication().getResources().getColor(R.color.color_0A59F7))
                .setTextColorOut(BaseApplication.getMyApplication().getResources().getColor(R.color.black_60_transparent))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(true)
                .setTextColorCenter(BaseApplication.getMyApplication().getResources().getColor(R.color.black))
                .setDate(startDateTemp)
                .setRangDate(startDate, endDate)
                .build()
                .setmMargin(12)
                .setLayoutGravity(Gravity.BOTTOM)
                .setmCancelAble(false)
                .show(((BaseActivity) activity.get()).getSupportFragmentManager());
    }

    /**
     * 年月时间选择器
     */
    private void showDateMonthSelector(String opStr, Calendar startDate, Calendar endDate, Calendar startDateTemp,
                                       JsPromptResultPacking result, TimePickerView.OnTimeSelectListener selectListener) {

        // Same builder as showDateSelector with only the year and month wheels, used for yyyy-MM
        // answers.
        new PickerTimeFragment()
                .setOnTimeSelectListener(selectListener)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        result.cancel();
                    }
                })
                .setTitle(opStr)
                .setDividerColor(BaseApplication.getMyApplication().getResources().getColor(R.color.color_0A59F7))
                .setTextColorOut(BaseApplication.getMyApplication().getResources().getColor(R.color.black_60_transparent))
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCyclic(true)
                .setTextColorCenter(BaseApplication.getMyApplication().getResources().getColor(R.color.black))
                .setDate(startDateTemp)
                .setRangDate(startDate, endDate)
                .build()
                .setmMargin(12)
                .setLayoutGravity(Gravity.BOTTOM)
                .setmCancelAble(false)
                .show(((BaseActivity) activity.get()).getSupportFragmentManager());
    }

    /**
     * Same builder with only the hour and minute wheels. Its dismiss listener, like the others,
     * cancels the wrapper that selectListener also answers.
     */
    private void showDateSelectorHourMin(String opStr, Calendar startDate, Calendar endDate, Calendar startDateTemp, JsPromptResultPacking result, TimePickerView.OnTimeSelectListener selectListener) {
        new PickerTimeFragment()
                .setOnTimeSelectListener(selectListener)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        result.cancel();
                    }
                })
                .setTitle(opStr)
                .setDividerColor(BaseApplication.getMyApplication().getResources().getColor(R.color.color_0A59F7))
                .setTextColorOut(BaseApplication.getMyApplication().getResources().getColor(R.color.black_60_transparent))
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(true)
                .setTextColorCenter(BaseApplication.getMyApplication().getResources().getColor(R.color.black))
                .setDate(startDateTemp)
                .setRangDate(startDate, endDate)
                .build()
                .setmMargin(12)
                .setLayoutGravity(Gravity.BOTTOM)
                .setmCancelAble(false)
                .show(((BaseActivity) activity.get()).getSupportFragmentManager());
    }

    /**
     * Same builder with the month, day, hour and minute wheels. The year wheel is hidden, which is
     * why the MM-dd HH:mm bounds keep the current year.
     */
    private void showDateSelectorMonthMin(String opStr, Calendar startDate, Calendar endDate, Calendar startDateTemp, JsPromptResultPacking result, TimePickerView.OnTimeSelectListener selectListener) {
        new PickerTimeFragment()
                .setOnTimeSelectListener(selectListener)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        result.cancel();
                    }
                })
                .setTitle(opStr)
                .setDividerColor(BaseApplication.getMyApplication().getResources().getColor(R.color.color_0A59F7))
                .setTextColorOut(BaseApplication.getMyApplication().getResources().getColor(R.color.black_60_transparent))
                .setType(new boolean[]{false, true, true, true, true, false})
                .isCyclic(true)
                .setTextColorCenter(BaseApplication.getMyApplication().getResources().getColor(R.color.black))
                .setDate(startDateTemp)
                .setRangDate(startDate, endDate)
                .build()
                .setmMargin(12)
                .setLayoutGravity(Gravity.BOTTOM)
                .setmCancelAble(false)
                .show(((BaseActivity) activity.get()).getSupportFragmentManager());
    }
}
