/*
 * Three wheel pickers for year, month and day, filled with the years 1900 to 2019, twelve month
 * abbreviations and the days 1 to 31. Changing the year or month recomputes how many days the day
 * wheel lists. getDate turns the three wheel positions back into a formatted date. Every value
 * comes from a wheel position: the year is position plus 1900, and the month and day are position
 * plus 1.
 */
package app.dalvavik.signs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.dalvavik.signs.R;
import app.dalvavik.signs.util.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatePickerLayout extends LinearLayout {

    @BindView(R.id.wheel_pick_year)
    WheelPicker mYearPicker;

    @BindView(R.id.wheel_pick_month)
    WheelPicker mMonthPicker;

    @BindView(R.id.wheel_pick_day)
    WheelPicker mDayPicker;

    /**
     * Holds the 31 day strings once; shorter months show subList views over this list rather than
     * copies.
     */
    private final List<String> years = new ArrayList<>();
    private final List<String> months = Arrays.asList("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC");
    private final List<String> days = new ArrayList<>(31);

    public DatePickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        // The pickers are declared in this layout's own XML, so no inflate is needed, but binding
        // must happen before they are styled.
        setupPickers(mYearPicker, mMonthPicker, mDayPicker);
        populateData();
    }

    private void setupPickers(WheelPicker... pickers) {
        for (WheelPicker picker : pickers) {
            // Type 0 maps to the default font of CustomFontTextView.FontLoader.
            picker.setTypeface(CustomFontTextView.FontLoader.getTypeface(0));
            picker.setIndicator(true);
            picker.setIndicatorColor(0xFFF5F5F5);
            picker.setIndicatorSize(DisplayUtils.dpToPx(1f));
        }
    }

    private void populateData() {
        // Gives 120 entries, at positions 0 to 119.
        for (int i = 1900; i <= 2019; i++) {
            years.add("" + i);
        }

        for (int i = 1; i <= 31; i++) {
            days.add("" + i);
        }

        mYearPicker.setData(years);
        mMonthPicker.setData(months);
        mDayPicker.setData(days);

        // Position 100 is 1900 plus 100, the year 2000; month position 6 is JUL, and day position
        // 14 is day 15.
        mYearPicker.setSelectedItemPosition(100);
        mMonthPicker.setSelectedItemPosition(6);
        mDayPicker.setSelectedItemPosition(14);

        // Only year and month changes trigger a recount; the day wheel's own selection needs no
        // listener.
        mYearPicker.setOnItemSelectedListener((picker, data, position) -> onYearSelected(picker, data, position));

        mMonthPicker.setOnItemSelectedListener((picker, data, position) -> onMonthSelected(picker, data, position));
    }

    private void onYearSelected(WheelPicker picker, Object data, int position) {
        // Year position 96 gives 1996; with month position 1 (FEB), this yields 29 days.
        updateDayCount(position + 1900, mMonthPicker.getCurrentItemPosition() + 1);
    }

    private void onMonthSelected(WheelPicker picker, Object data, int position) {
        updateDayCount(mYearPicker.getCurrentItemPosition() + 1900, position + 1);
    }

    public String getDate() {
        final int yearSelected = mYearPicker.getCurrentItemPosition() + 1900;
        final int monthSelected = mMonthPicker.getCurrentItemPosition() + 1;
        final int daySelected = mDayPicker.getCurrentItemPosition() + 1;

        // Pads month and day to two digits; year 2000, month 7 and day 5 give "2000 - 07 - 05".
        return yearSelected + " - " + (monthSelected < 10 ? "0" + monthSelected : monthSelected) + " - " + (daySelected < 10 ? "0" + daySelected : daySelected);
    }

    private void updateDayCount(int year, int month) {
        if (month == 2) {
            // Feb
            if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                mDayPicker.setData(days.subList(0, 29));
            } else {
                mDayPicker.setData(days.subList(0, 28));
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            // The subList end is exclusive, so 30 keeps "1" through "30".
            mDayPicker.setData(days.subList(0, 30));
        } else {
            // All other months use the full 31-entry list.
            mDayPicker.setData(days);
        }
    }

}
