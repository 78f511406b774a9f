/*
 * Assigns DatePickerLayout's three wheel fields by id, throwing if any is missing or not a
 * WheelPicker, and unbind sets them back to null. There are no click listeners, so no views are
 * kept besides the target.
 */
package app.dalvavik.signs.widget;

import android.view.View;

import app.dalvavik.signs.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;

public class DatePickerLayout_ViewBinding implements Unbinder {

    private DatePickerLayout target;


    public DatePickerLayout_ViewBinding(DatePickerLayout target, View source) {
        this.target = target;

        target.mYearPicker = Utils.findRequiredViewAsType(source, R.id.wheel_pick_year, "field 'mYearPicker'", WheelPicker.class);
        target.mMonthPicker = Utils.findRequiredViewAsType(source, R.id.wheel_pick_month, "field 'mMonthPicker'", WheelPicker.class);
        target.mDayPicker = Utils.findRequiredViewAsType(source, R.id.wheel_pick_day, "field 'mDayPicker'", WheelPicker.class);
    }

    public void unbind() {
        // Setting the target to null first makes a second unbind throw instead of clearing twice.
        DatePickerLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mYearPicker = null;
        target.mMonthPicker = null;
        target.mDayPicker = null;
    }
}
