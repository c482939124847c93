/*
 * Shows a dialog for picking a start and an end date-hour on two rows of wheels (year, month, day,
 * hour), built through the nested Builder. Builder.create inflates the layout, fills every wheel
 * from the static load helpers and selects the current year, month and hour. One shared selection
 * listener turns both rows into timestamps and shows a red warning when the start is not before
 * the end. When a row's year or month changes, the listener posts a message to the handler, which
 * reloads that row's day wheel with the right number of days.
 */
package com.ys.audio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.tools.TimeFormat;

import java.util.Calendar;
import java.util.Locale;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.base.WheelItemView;
import jsc.kit.wheel.base.WheelView;

public class DateTimePicker extends Dialog {
    Context context;

    public DateTimePicker(Context context) {
        super(context);
        this.context = context;
    }

    public DateTimePicker(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Collects title and button settings through chained setters, then create() builds the dialog;
     * it also owns the wheels, which exist only after create() runs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        WheelItemView wheel_year;
        WheelItemView wheel_month;
        WheelItemView wheel_day;
        WheelItemView wheel_hour;
        WheelItemView wheel_year_end;
        WheelItemView wheel_month_end;
        WheelItemView wheel_day_end;
        WheelItemView wheel_hour_end;
        TextView timerange;
        /**
         * The last seen year and month indexes of each row, starting at -1 so the first selection
         * event always counts as a change and reloads that row's day wheel.
         */
        int orgYearstart = -1;
        int orgYearend = -1;
        int orgMonthstart = -1;
        int orgMonthend = -1;

        /**
         * Last selected day index of each row; the handler reads it to move the selection when the
         * new month is shorter.
         */
        int orgdaystart = -1;
        int orgdayend = -1;
        /**
         * Filled by the listener on every wheel change, so a caller that reads them in a button
         * callback gets the current range; they stay 0 until some wheel fires a selection.
         */
        public long startTimestamp = 0;
        public long endTimestamp = 0;
        /**
         * Runs on the thread that built the Builder, so the day reload happens on a later looper
         * pass, after onSelected has returned.
         */
        private Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        // The stored year index gets 2010 added back to form the real year, and
                        // the stored month is zero-based, as loadDayData expects.
                        int startDayCount = loadDayData(wheel_day, orgMonthstart, orgYearstart + 2010);
                        // If the old day index is at or beyond the new length, it lands back five
                        // places; for example index 30 (the 31st) moving to a 30-day month gives
                        // 30 <= 30, so index 25, the 26th, is selected.
                        if (startDayCount <= orgdaystart) {
                            wheel_day.setSelectedIndex(orgdaystart - 5);//跳转到-5位置
                        }
                        break;
                    case 2:
                        // Same steps as case 1, but for the end row's wheels and stored indexes.
                        int endDayCount = loadDayData(wheel_day_end, orgMonthend, orgYearend + 2010);
                        if (endDayCount <= orgdayend) {
                            wheel_day_end.setSelectedIndex(orgdayend - 5);//跳转到-5位置
                        }
                        break;
                }
            }
        };
        /**
         * 年月日滚轮监听器
         */
        WheelView.OnSelectedListener listener = new WheelView.OnSelectedListener() {

            // Ignores which wheel fired and its index, and instead re-reads all eight wheels, so
            // both timestamps always match what is on screen.
            public void onSelected(Context context, int index) {

                // Wheel indexes are zero-based, so year adds the 2010 base and month and day add
                // 1; hour index 0 is hour 0.
                int year1 = wheel_year.getSelectedIndex() + 2010;
                int month1 = wheel_month.getSelectedIndex() + 1;
                int day1 = wheel_day.getSelectedIndex() + 1;
                int hour1 = wheel_hour.getSelectedIndex();

                int year2 = wheel_year_end.getSelectedIndex() + 2010;
                int month2 = wheel_month_end.getSelectedIndex() + 1;
                int day2 = wheel_day_end.getSelectedIndex() + 1;
                int hour2 = wheel_hour_end.getSelectedIndex();

                // Builds text such as "2024年3月5日 14点", which TimeFormat.getNameToDate turns into
                // the timestamp used for the comparison.
                String agentDateBegin = String.format(Locale.CHINA, "%d年%d月%d日 %d点", year1, month1, day1, hour1);
                String agentDateEnd = String.format(Locale.CHINA, "%d年%d月%d日 %d点", year2, month2, day2, hour2);
                startTimestamp = TimeFormat.getNameToDate(agentDateBegin);
                endTimestamp = TimeFormat.getNameToDate(agentDateEnd);
                Log.d("xxxx", startTimestamp + "     " + endTimestamp);
                // An equal start and end also counts as invalid, so the range must cover at least
                // one hour.
                if (startTimestamp >= endTimestamp) {
                    timerange.setText("\n起始时间须小于截止时间");
                    timerange.setTextColor(Color.RED);
                    timerange.setVisibility(View.VISIBLE);
                } else {
                    timerange.setVisibility(View.INVISIBLE);
                }
                // Stored before the reload checks so the handler, which runs later, sees the day
                // that was chosen before the month changed.
                orgdaystart = wheel_day.getSelectedIndex();
                orgdayend = wheel_day_end.getSelectedIndex();
                // Only a change in year or month can change the number of days, so day and hour
                // moves do not reload the day wheel.
                if (orgYearstart != wheel_year.getSelectedIndex() || orgMonthstart != wheel_month.getSelectedIndex()) {
                    orgYearstart = wheel_year.getSelectedIndex();
                    orgMonthstart = wheel_month.getSelectedIndex();
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
                // The end row is checked separately, so one event can post both messages.
                if (orgYearend != wheel_year_end.getSelectedIndex() || orgMonthend != wheel_month_end.getSelectedIndex()) {
                    orgYearend = wheel_year_end.getSelectedIndex();
                    orgMonthend = wheel_month_end.getSelectedIndex();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        };

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Inflates the layout, binds the eight wheels to the shared listener, fills and preselects
         * them, and wires the buttons; the setters must be called before this, as their values are
         * read only here.
         */
        public DateTimePicker create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DateTimePicker dialog = new DateTimePicker(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.datetimepickerdiag, null);
            // The same layout is later passed to setContentView as well, which replaces this
            // content with the same view.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // Assigning the Builder's fields here is what lets the listener and handler reach the
            // views; they point at the views of the dialog built last.
            timerange = layout.findViewById(R.id.timerange);
            wheel_year = layout.findViewById(R.id.wheel_year);
            wheel_month = layout.findViewById(R.id.wheel_month);
            wheel_day = layout.findViewById(R.id.wheel_day);
            wheel_hour = layout.findViewById(R.id.wheel_hour);
            wheel_year_end = layout.findViewById(R.id.wheel_year_end);
            wheel_month_end = layout.findViewById(R.id.wheel_month_end);
            wheel_day_end = layout.findViewById(R.id.wheel_day_end);
            wheel_hour_end = layout.findViewById(R.id.wheel_hour_end);
            // Each listener is attached before the wheels are filled and selected, so those setup
            // calls may already fire it.
            wheel_year.setOnSelectedListener(listener);
            wheel_month.setOnSelectedListener(listener);
            wheel_day.setOnSelectedListener(listener);
            wheel_hour.setOnSelectedListener(listener);
            wheel_year_end.setOnSelectedListener(listener);
            wheel_month_end.setOnSelectedListener(listener);
            wheel_day_end.setOnSelectedListener(listener);
            wheel_hour_end.setOnSelectedListener(listener);

            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);
            int month = instance.get(Calendar.MONTH);
            // Calendar.MONTH is already zero-based and matches the month wheel index; 1 is
            // subtracted from the day for the same reason.
            int day = instance.get(Calendar.DATE) - 1;
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            Log.d("xxx", year + " " + month + " " + day + " " + hour + " ");

            // Both day wheels start with the current month's length; the listener and handler then
            // follow later month changes.
            loadYearData(wheel_year);
            loadMonthData(wheel_month);
            loadDayData(wheel_day, month, year);
            loadHourData(wheel_hour);

            loadYearData(wheel_year_end);
            loadMonthData(wheel_month_end);
            loadDayData(wheel_day_end, month, year);
            loadHourData(wheel_hour_end);

            // The year index is valid only for years 2010 to 2029, the 20 entries of the year
            // wheel.
            wheel_year.setSelectedIndex(year - 2010);
            wheel_year_end.setSelectedIndex(year - 2010);
            wheel_month.setSelectedIndex(month);
            wheel_hour.setSelectedIndex(hour);
            wheel_month_end.setSelectedIndex(month);
            // Only the end row's day wheel is moved to today here; the start row's day wheel keeps
            // its default position.
            wheel_day_end.setSelectedIndex(day);
            wheel_hour_end.setSelectedIndex(hour);

            // A button with no text set is hidden with GONE; one with text but no listener is
            // shown but does nothing on click.
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                // Forwards the click with the dialog and BUTTON_POSITIVE; this
                                // wrapper does not dismiss the dialog, so the listener has to if
                                // it should close.
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                // Same forwarding for the negative button, with BUTTON_NEGATIVE.
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }

            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }

    /**
     * 加载年份数据到年滚轮
     */
    private static void loadYearData(WheelItemView wheel_year) {
        // Fills 20 entries, 2010 to 2029, so index i is year 2010 + i, the base the listener and
        // create() rely on.
        WheelItem[] items = new WheelItem[20];
        for (int i = 0; i < 20; i++)
            items[i] = new WheelItem(String.valueOf(2010 + i));
        wheel_year.setItems(items);
    }

    /**
     * 加载月份数据到月滚轮
     */
    private static void loadMonthData(WheelItemView wheel_month) {
        // Twelve entries, labels 1 to 12, so index i stands for month i + 1.
        WheelItem[] items = new WheelItem[12];
        for (int i = 0; i < 12; i++)
            items[i] = new WheelItem(i + 1 + "月");
        wheel_month.setItems(items);
    }

    /**
     * 加载小时数据
     */
    private static void loadHourData(WheelItemView wheel_hour) {
        // Has 25 entries, 0 to 24, so index i is hour i.
        WheelItem[] items = new WheelItem[25];
        for (int i = 0; i <= 24; i++)
            items[i] = new WheelItem(i + "时");
        wheel_hour.setItems(items);
    }


    /**
     * 加载天满数据到月天滚轮
     */
    private static int loadDayData(WheelItemView wheel_day, int month, int year) {
        // Takes a zero-based month and a full year, puts the days of that month on the wheel and
        // returns how many it put there.
        int days = 0;
        WheelItem[] items;
        // Adding 1 turns the zero-based month into the calendar month number used by the cases.
        switch (1 + month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                items = new WheelItem[days];
                for (int i = 0; i < days; i++)
                    items[i] = new WheelItem(i + 1 + "日");
                wheel_day.setItems(items);
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                items = new WheelItem[days];
                for (int i = 0; i < days; i++)
                    items[i] = new WheelItem(i + 1 + "日");
                wheel_day.setItems(items);
                break;
            case 2:
                // February gets 29 days whenever the year divides by 4, otherwise 28; for example
                // 2024 gives 29 and 2023 gives 28.
                if (year % 4 == 0) {
                    days = 29;
                    items = new WheelItem[days];
                    for (int i = 0; i < days; i++)
                        items[i] = new WheelItem(i + 1 + "日");
                    wheel_day.setItems(items);

                } else {
                    days = 28;
                    items = new WheelItem[days];
                    for (int i = 0; i < days; i++)
                        items[i] = new WheelItem(i + 1 + "日");
                    wheel_day.setItems(items);

                }
                break;
            // A month index outside 0 to 11 falls through to 30 days.
            default:
                days = 30;
                items = new WheelItem[days];
                for (int i = 0; i < days; i++)
                    items[i] = new WheelItem(i + 1 + "日");
                wheel_day.setItems(items);
                break;
        }
        // The handler compares this count with the old day index to decide whether to move the
        // selection.
        return days;
    }
}
