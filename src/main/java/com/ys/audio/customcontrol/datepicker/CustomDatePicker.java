package com.ys.audio.customcontrol.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ys.audio.R;

import java.util.Calendar;

/**
 * Dialog for picking a date, and optionally a time to the minute, between a start and an end
 * given as text in the DateFormatUtils form ("1999年01月01日 00:00"). Confirming passes the picked
 * time, kept inside that range, to the Callback and closes the dialog; cancelling only closes it.
 */
public class CustomDatePicker implements View.OnClickListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Callback mCallback;
    private Dialog mPickerDialog;
    private TextView mTvTitle;
    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private long mBeginTime, mEndTime;
    private boolean mCanShowPreciseTime;

    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        mCallback = callback;
        // Both ends are read with the time part, the form the callers pass.
        mBeginTime = DateFormatUtils.str2Long(beginDateStr, true);
        mEndTime = DateFormatUtils.str2Long(endDateStr, true);

        mPickerDialog = new Dialog(context);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_custom_date_picker);
        mTvTitle = mPickerDialog.findViewById(R.id.tv_title);
        mPickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mYear = mPickerDialog.findViewById(R.id.dp_year);
        mMonth = mPickerDialog.findViewById(R.id.dp_month);
        mDay = mPickerDialog.findViewById(R.id.dp_day);
        mHour = mPickerDialog.findViewById(R.id.dp_hour);
        mMinute = mPickerDialog.findViewById(R.id.dp_minute);

        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(mBeginTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(mEndTime);
        mYear.setMinValue(begin.get(Calendar.YEAR));
        mYear.setMaxValue(end.get(Calendar.YEAR));
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mDay.setMinValue(1);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mMinute.setMinValue(0);
        mMinute.setMaxValue(59);
        // A change of year or month changes how many days the day wheel offers.
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYear.setOnValueChangedListener(dayUpdater);
        mMonth.setOnValueChangedListener(dayUpdater);
        setCanShowPreciseTime(false);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setmTvTitleValues(String title) {
        mTvTitle.setText(title);
    }

    public void setCancelable(boolean cancelable) {
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * Shows or hides the hour and minute wheels; without them the picked time is the start of
     * the day.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mHour.setVisibility(visibility);
        mMinute.setVisibility(visibility);
    }

    /**
     * Whether a wheel wraps from its last value round to its first.
     */
    public void setScrollLoop(boolean canLoop) {
        mYear.setWrapSelectorWheel(canLoop);
        mMonth.setWrapSelectorWheel(canLoop);
        mDay.setWrapSelectorWheel(canLoop);
        mHour.setWrapSelectorWheel(canLoop);
        mMinute.setWrapSelectorWheel(canLoop);
    }

    /**
     * The platform wheels scroll with their own animation, so there is nothing to switch here.
     */
    public void setCanShowAnim(boolean canShowAnim) {
    }

    /**
     * Opens the picker at the given time, moved into the allowed range first.
     */
    public void show(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(mBeginTime, Math.min(mEndTime, timestamp)));
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(calendar.get(Calendar.MINUTE));
        mPickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
            if (mCanShowPreciseTime) {
                calendar.set(Calendar.HOUR_OF_DAY, mHour.getValue());
                calendar.set(Calendar.MINUTE, mMinute.getValue());
            }
            long time = Math.max(mBeginTime, Math.min(mEndTime, calendar.getTimeInMillis()));
            if (mCallback != null) {
                mCallback.onTimeSelected(time);
            }
        }
        mPickerDialog.dismiss();
    }
}
