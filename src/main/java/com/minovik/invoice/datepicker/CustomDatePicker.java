package com.minovik.invoice.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Dialog picking a date, or a date and time, between a begin and an end time. Year, month, day,
 * hour and minute each have a NumberPicker whose range follows the values chosen before it.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Callback mCallback;
    private Calendar mBeginTime;
    private Calendar mEndTime;
    private AlertDialog mDialog;
    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private boolean mCanShowPreciseTime;
    private boolean mScrollLoop = true;

    /**
     * @param beginTimestamp earliest selectable time (ms)
     * @param endTimestamp   latest selectable time (ms)
     */
    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mCallback = callback;
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);
        initView(context);
    }

    /**
     * @param beginDateStr earliest selectable time, "yyyy-MM-dd HH:mm"
     * @param endDateStr   latest selectable time, "yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        this(context, callback, DateFormatUtils.str2Long(beginDateStr, true),
                DateFormatUtils.str2Long(endDateStr, true));
    }

    private void initView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        mYearPicker = addPicker(context, layout);
        mMonthPicker = addPicker(context, layout);
        mDayPicker = addPicker(context, layout);
        mHourPicker = addPicker(context, layout);
        mMinutePicker = addPicker(context, layout);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        mDayPicker.setOnValueChangedListener(listener);
        mHourPicker.setOnValueChangedListener(listener);

        mDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar selected = Calendar.getInstance();
                        selected.clear();
                        selected.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue());
                        if (mCanShowPreciseTime) {
                            selected.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
                            selected.set(Calendar.MINUTE, mMinutePicker.getValue());
                        }
                        mCallback.onTimeSelected(selected.getTimeInMillis());
                    }
                })
                .create();
        setCanShowPreciseTime(false);
    }

    private NumberPicker addPicker(Context context, LinearLayout layout) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(picker);
        return picker;
    }

    /**
     * Opens the dialog at the given time ("yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when the time is
     * shown). A time outside the range, or one that does not parse, is moved into the range.
     */
    public void show(String dateStr) {
        long timestamp = DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime);
        timestamp = Math.max(timestamp, mBeginTime.getTimeInMillis());
        timestamp = Math.min(timestamp, mEndTime.getTimeInMillis());
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(timestamp);

        setRange(mYearPicker, mBeginTime.get(Calendar.YEAR), mEndTime.get(Calendar.YEAR));
        mYearPicker.setValue(selected.get(Calendar.YEAR));
        updateRanges();
        mMonthPicker.setValue(selected.get(Calendar.MONTH) + 1);
        updateRanges();
        mDayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
        updateRanges();
        mHourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        updateRanges();
        mMinutePicker.setValue(selected.get(Calendar.MINUTE));
        mDialog.show();
    }

    /**
     * Narrows month, day, hour and minute to what the range allows for the values above them.
     */
    private void updateRanges() {
        int year = mYearPicker.getValue();
        boolean atBegin = year == mBeginTime.get(Calendar.YEAR);
        boolean atEnd = year == mEndTime.get(Calendar.YEAR);
        setRange(mMonthPicker, atBegin ? mBeginTime.get(Calendar.MONTH) + 1 : 1,
                atEnd ? mEndTime.get(Calendar.MONTH) + 1 : 12);

        int month = mMonthPicker.getValue();
        atBegin = atBegin && month == mBeginTime.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == mEndTime.get(Calendar.MONTH) + 1;
        Calendar monthStart = Calendar.getInstance();
        monthStart.clear();
        monthStart.set(year, month - 1, 1);
        setRange(mDayPicker, atBegin ? mBeginTime.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? mEndTime.get(Calendar.DAY_OF_MONTH) : monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));

        int day = mDayPicker.getValue();
        atBegin = atBegin && day == mBeginTime.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == mEndTime.get(Calendar.DAY_OF_MONTH);
        setRange(mHourPicker, atBegin ? mBeginTime.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? mEndTime.get(Calendar.HOUR_OF_DAY) : 23);

        int hour = mHourPicker.getValue();
        atBegin = atBegin && hour == mBeginTime.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == mEndTime.get(Calendar.HOUR_OF_DAY);
        setRange(mMinutePicker, atBegin ? mBeginTime.get(Calendar.MINUTE) : 0,
                atEnd ? mEndTime.get(Calendar.MINUTE) : 59);
    }

    /**
     * Sets a picker's bounds (the value is moved inside them) and applies the scroll-loop choice,
     * which NumberPicker resets when its bounds change.
     */
    private void setRange(NumberPicker picker, int min, int max) {
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(mScrollLoop);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /**
     * Whether hour and minute are shown and picked too.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mHourPicker.setVisibility(visibility);
        mMinutePicker.setVisibility(visibility);
    }

    /**
     * Whether the pickers wrap around from their last value to their first.
     */
    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
        mYearPicker.setWrapSelectorWheel(canLoop);
        mMonthPicker.setWrapSelectorWheel(canLoop);
        mDayPicker.setWrapSelectorWheel(canLoop);
        mHourPicker.setWrapSelectorWheel(canLoop);
        mMinutePicker.setWrapSelectorWheel(canLoop);
    }

    /**
     * Whether the dialog animates when it opens and closes.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        mDialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
    }

    /**
     * Closes the dialog; call it when the owning screen is destroyed.
     */
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
