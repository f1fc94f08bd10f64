/*
 * Drives three wheel pickers (year, month, day) that show a lunar date, while the selected value
 * and the lower and upper bounds stay Gregorian Calendar objects inherited from
 * PickerCalendarBase. Wheels are registered by index through setPicker, then wired with shared
 * listeners by bindPickers. updatePickers converts the three calendars to LunarDate and narrows
 * each wheel's range to what the bounds allow. Each setter for the current, minimum or maximum
 * time clamps the selection and refreshes all three wheels. Month wheel values are zero-based
 * positions in a list where a leap month, if the year has one, sits right after its regular month.
 */
package app.datepicker;

import android.content.Context;

import ui.callbacks.CallbackAdapter;

import com.solmevia.musicplayer.MainActivityCallbacks;
import com.solmevia.musicplayer.R;
import com.solmevia.skydesign.datepicker.picker.NumberPicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;

import lunar.LunarDate;

import util.AppUtils;

public final class LunarDatePickerController extends PickerCalendarBase {
    /**
     * Day labels indexed by day minus one; null when no application context was available at
     * construction.
     */
    public final String[] dayNames;
    public Function1<? super Long, Unit> dateChangedListener;
    public NumberPicker dayPicker;
    /**
     * Prefix put before a regular month's name to label its leap month.
     */
    public final String leapLabel;
    /**
     * Month labels indexed by month minus one; null when no application context was available.
     */
    public final String[] monthNames;
    public NumberPicker monthPicker;
    public final MainActivityCallbacks scrollListener;
    public final CallbackAdapter valueChangeListener;
    public Function1<? super Integer, Unit> yearChangedListener;
    public NumberPicker yearPicker;

    public LunarDatePickerController() {
        String label;
        // Both listeners receive this controller; bindPickers attaches these same two instances to
        // every registered wheel.
        this.scrollListener = new MainActivityCallbacks(this);
        this.valueChangeListener = new CallbackAdapter(4, this);
        Context context = AppUtils.getAppContext();
        if (context == null) {
            label = "闰";
        } else {
            label = context.getString(R.string.sky_date_picker_leap_string);
        }
        this.leapLabel = label;
        Context monthsContext = AppUtils.getAppContext();
        this.monthNames = monthsContext == null ? null : monthsContext.getResources().getStringArray(R.array.sky_date_picker_months_array);
        Context daysContext = AppUtils.getAppContext();
        this.dayNames = daysContext != null ? daysContext.getResources().getStringArray(R.array.sky_date_picker_days_of_month_array) : null;
        resetBounds();
    }

    // Limits the day to the length of the given lunar month (or of the leap month).
    public static int clampLunarDay(int year, int month, int day, boolean leap) {
        // Days stays 0 when the year is unsupported, or when leap is asked for and the year's
        // leap-month bits read 0, so the result is then min(day, 0).
        long[] info = AppUtils.LUNAR_INFO;
        int days = 0;
        if (!leap) {
            if (!AppUtils.isUnsupportedYear(year)) {
                // The bit tested is 65536 shifted right by month, so month 1 tests 32768; a set
                // bit gives 30 days, a clear one 29.
                if ((65536 >> month & info[year - 1900]) == 0L) {
                    days = 29;
                } else {
                    days = 30;
                }
            }
        } else if (!AppUtils.isUnsupportedYear(year)) {
            int leapMonth;
            if (AppUtils.isUnsupportedYear(year)) {
                leapMonth = 0;
            } else {
                // The low four bits of the year's entry are taken as leapMonth, with the value 15
                // treated as 0, which leaves days at 0.
                long bits = info[year - 1900] & 0xfL;
                leapMonth = (int) (bits == 15L ? 0L : bits);
            }
            if (leapMonth != 0) {
                // The leap month's length comes from the low four bits of the next year's entry
                // (index year - 1899): zero gives 29, anything else 30.
                if ((info[year - 1899] & 0xfL) == 0L) {
                    days = 29;
                } else {
                    days = 30;
                }
            }
        }
        return Math.min(day, days);
    }

    /**
     * Sets the day wheel's range and value for the current lunar month, cut where that month is a
     * bound's month; does nothing before a day wheel is registered.
     */
    public final void updateDayPicker(LunarDate current, LunarDate lower, LunarDate upper) {
        if (this.dayPicker == null) {
            return;
        }
        int maxDay = current.monthDays;
        int day = current.day;
        int minDay;
        // When both bounds share one lunar month the range is exactly lower.day..upper.day and the
        // day is clamped into it, e.g. bounds 5 and 20 with day 25 give 20.
        if (AppUtils.isSameMonth(upper, lower)) {
            minDay = lower.day;
            maxDay = upper.day;
            day = Math.min(maxDay, Math.max(minDay, day));
        } else {
            Calendar calendar = this.selected;
            // A selection outside the bounds snaps to the nearer bound: before minDate the lower
            // month is shown from lower.day and that day selected; after maxDate 1..upper.day is
            // shown with upper.day selected.
            if (calendar.before(this.minDate)) {
                minDay = lower.day;
                maxDay = lower.monthDays;
                day = minDay;
            } else if (calendar.after(this.maxDate)) {
                maxDay = upper.day;
                day = maxDay;
                minDay = 1;
            } else if (AppUtils.isSameMonth(current, lower)) {
                minDay = lower.day;
                maxDay = lower.monthDays;
                day = Math.max(minDay, day);
            } else {
                if (AppUtils.isSameMonth(current, upper)) {
                    maxDay = upper.day;
                    day = Math.min(maxDay, day);
                }
                minDay = 1;
            }
        }
        // Labels are cleared before the range changes and replaced afterwards with exactly maxDay
        // - minDay + 1 entries.
        this.dayPicker.setDisplayedValues(null);
        this.dayPicker.setMinValue(minDay);
        this.dayPicker.setMaxValue(maxDay);
        this.dayPicker.setValue(day);
        int count = (maxDay - minDay) + 1;
        String[] labels = new String[count];
        // dayNames is zero-based, so minDay 3 and maxDay 30 copy dayNames[2] through dayNames[29]
        // into 28 labels.
        System.arraycopy(this.dayNames, minDay - 1, labels, 0, count);
        this.dayPicker.setDisplayedValues(labels);
    }

    /**
     * Sets the month wheel for the current lunar year and writes the chosen month, leap flag and
     * leap month back into current.
     */
    public final void updateMonthPicker(LunarDate current, LunarDate lower, LunarDate upper) {
        if (this.monthPicker == null) {
            return;
        }
        int leapMonth = current.leapMonth;
        int lowerMonthCount = 13;
        int maxMonth;
        // A year with a leap month has 13 positions, otherwise 12; the min and max worked out
        // below are one-based positions until shifted to wheel values.
        if (leapMonth == 0) {
            maxMonth = 12;
        } else {
            maxMonth = 13;
        }
        int minMonth = current.month;
        boolean isLeap = current.isLeap;
        Calendar lowerBound = this.minDate;
        Calendar calendar = this.selected;
        boolean before = calendar.before(lowerBound);
        int index = 0;
        int month;
        int firstMonth;
        if (!before) {
            // Selection after maxDate: the wheel runs from 1 to the upper bound's position, one
            // further when the upper month is leap or follows the leap month, and the upper month
            // becomes the selection.
            if (calendar.after(this.maxDate)) {
                maxMonth = upper.month;
                isLeap = upper.isLeap;
                leapMonth = upper.leapMonth;
                if (isLeap || leapMonth != 0 && leapMonth < maxMonth) {
                    minMonth = maxMonth;
                    maxMonth++;
                    firstMonth = 1;
                    month = minMonth;
                    minMonth = firstMonth;
                } else {
                    minMonth = maxMonth;
                    month = minMonth;
                    minMonth = 1;
                }
            } else {
                int upperYear = upper.year;
                int currentYear = current.year;
                // Within the bounds, positions are cut only at a bound lying in the current lunar
                // year, each shifted one past the leap month where it follows it; with neither
                // bound in this year all 12 or 13 positions remain.
                if (upperYear == currentYear && lower.year == currentYear) {
                    int lowerMonth = lower.month;
                    maxMonth = upper.month;
                    if (leapMonth != 0 && (lowerMonth > leapMonth || leapMonth == lowerMonth && lower.isLeap)) {
                        lowerMonth++;
                    }
                    if (leapMonth != 0 && (maxMonth > leapMonth || maxMonth == leapMonth && upper.isLeap)) {
                        maxMonth++;
                    }
                    month = minMonth;
                    minMonth = lowerMonth;
                } else if (upperYear == currentYear) {
                    maxMonth = upper.month;
                    if (leapMonth != 0 && leapMonth < maxMonth || leapMonth == maxMonth && upper.isLeap) {
                        maxMonth++;
                    }
                    month = minMonth;
                    minMonth = 1;
                } else if (lower.year == currentYear) {
                    firstMonth = lower.month;
                    if (leapMonth != 0 && (firstMonth > leapMonth || leapMonth == firstMonth && lower.isLeap)) {
                        firstMonth++;
                        month = minMonth;
                        minMonth = firstMonth;
                    } else {
                        month = minMonth;
                        minMonth = firstMonth;
                    }
                } else {
                    month = minMonth;
                    minMonth = 1;
                }
            }
        } else {
            // Selection before minDate: the wheel runs from the lower bound's position to the end
            // of its year, and the lower month and leap state become the selection.
            minMonth = lower.month;
            isLeap = lower.isLeap;
            leapMonth = lower.leapMonth;
            if (leapMonth == 0) {
                lowerMonthCount = 12;
            }
            // A lower month after the leap month, or equal to it and itself leap, sits one
            // position later, e.g. leap month 4 and lower month 5 give position 6.
            if (leapMonth == 0 || minMonth <= leapMonth && (leapMonth != minMonth || !isLeap)) {
                maxMonth = lowerMonthCount;
                month = minMonth;
            } else {
                firstMonth = minMonth + 1;
                maxMonth = lowerMonthCount;
                month = minMonth;
                minMonth = firstMonth;
            }
        }
        this.monthPicker.setDisplayedValues(null);
        // The wheel is zero-based, so one-based position p becomes value p - 1.
        this.monthPicker.setMaxValue(maxMonth - 1);
        this.monthPicker.setMinValue(minMonth - 1);
        this.monthPicker.setValue(month - 1);
        current.isLeap = isLeap;
        // A leapMonth outside 0..12 is stored as 0, so the labelling below treats the year as
        // having no leap month.
        if (leapMonth >= 0 && leapMonth <= 12) {
            current.leapMonth = leapMonth;
        } else {
            current.leapMonth = 0;
        }
        current.month = month;
        int leap = current.leapMonth;
        int maxValue = this.monthPicker.getMaxValue();
        int minValue = this.monthPicker.getMinValue();
        int count = (maxValue - minValue) + 1;
        String[] labels = new String[count];
        String[] names = this.monthNames;
        if (leap != 0) {
            // The leap month is shown right after its regular month, with the leap prefix.
            int nameIndex = minValue;
            // Names before the leap month are copied one to one, e.g. with minValue 0 and leap 4,
            // names[0..3] fill labels[0..3].
            for (; minValue < leap; minValue++) {
                if (index < count) {
                    labels[index] = names[nameIndex];
                    index++;
                    nameIndex++;
                }
            }
            // Position leap then gets leapLabel plus its regular month's name, names[3] in that
            // example; if the range starts after the leap month, nameIndex steps back one because
            // each later value v shows names[v - 1].
            if (nameIndex == leap && index < count) {
                labels[index] = this.leapLabel + names[nameIndex - 1];
                index++;
            } else {
                nameIndex--;
            }
            while (index < count) {
                labels[index] = names[nameIndex];
                index++;
                nameIndex++;
            }
        } else {
            // Without a leap month, value v maps straight to names[v].
            System.arraycopy(names, minValue, labels, 0, count);
        }
        int selectedMonth = current.month;
        // The selected index is month - 1 for months before the leap month and for the regular
        // month sharing its number; the leap month and later months use month, e.g. leap month 4
        // selected gives index 4.
        int selectedIndex = leap == 0 || selectedMonth < leap || selectedMonth == leap && !current.isLeap ? selectedMonth - 1 : selectedMonth;
        this.monthPicker.setValue(selectedIndex);
        this.monthPicker.setDisplayedValues(labels);
    }

    @Override
    public final PickerCalendarBase bindPickers() {
        // Fills each registered wheel from Gregorian fields of selected, minDate and maxDate and
        // attaches the shared listeners; updatePickers later replaces these ranges with lunar
        // ones.
        NumberPicker yearPicker = this.yearPicker;
        MainActivityCallbacks scrollListener = this.scrollListener;
        CallbackAdapter valueChangeListener = this.valueChangeListener;
        Calendar max = this.maxDate;
        Calendar min = this.minDate;
        Calendar current = this.selected;
        if (yearPicker != null) {
            yearPicker.setDisplayedValues(null);
            this.yearPicker.setValue(current.get(Calendar.YEAR));
            this.yearPicker.setMinValue(min.get(Calendar.YEAR));
            this.yearPicker.setMaxValue(max.get(Calendar.YEAR));
            this.yearPicker.setOnValueChangedListener(valueChangeListener);
            this.yearPicker.setOnScrollListener(scrollListener);
        }
        NumberPicker monthPicker = this.monthPicker;
        if (monthPicker != null) {
            StringBuilder builder = new StringBuilder();
            Context context = AppUtils.getAppContext();
            builder.append(context == null ? "闰" : context.getString(R.string.sky_date_picker_leap_string));
            // Reads monthNames[0], so it relies on the month names loaded from resources in the
            // constructor.
            builder.append(this.monthNames[0]);
            monthPicker.setSampleText(builder.toString());
            this.monthPicker.setDisplayedValues(null);
            // Calendar.MONTH is zero-based, matching the month wheel's zero-based values.
            this.monthPicker.setValue(current.get(Calendar.MONTH));
            this.monthPicker.setMinValue(min.get(Calendar.MONTH));
            this.monthPicker.setMaxValue(max.get(Calendar.MONTH));
            this.monthPicker.setOnValueChangedListener(valueChangeListener);
            this.monthPicker.setOnScrollListener(scrollListener);
        }
        NumberPicker dayPicker = this.dayPicker;
        if (dayPicker != null) {
            dayPicker.setDisplayedValues(null);
            this.dayPicker.setValue(current.get(Calendar.DAY_OF_MONTH));
            this.dayPicker.setMinValue(min.get(Calendar.DAY_OF_MONTH));
            this.dayPicker.setMaxValue(max.get(Calendar.DAY_OF_MONTH));
            this.dayPicker.setOnValueChangedListener(valueChangeListener);
            this.dayPicker.setOnScrollListener(scrollListener);
        }
        return this;
    }

    /**
     * The 24-hour flag and, below, the mode change nothing for this picker; both calls just return
     * this for chaining.
     */
    @Override
    public final PickerCalendarBase set24Hour(boolean is24Hour) {
        return this;
    }

    @Override
    public final void setCurrentTime(long time) {
        // After the base class stores the time, each registered wheel gets lastScrollState -1,
        // then the selection is clamped into range and all wheels refreshed.
        super.setCurrentTime(time);
        NumberPicker monthPicker = this.monthPicker;
        if (monthPicker != null) {
            monthPicker.lastScrollState = -1;
        }
        NumberPicker yearPicker = this.yearPicker;
        if (yearPicker != null) {
            yearPicker.lastScrollState = -1;
        }
        NumberPicker dayPicker = this.dayPicker;
        if (dayPicker != null) {
            dayPicker.lastScrollState = -1;
        }
        clampToRange();
        updatePickers(-1);
    }

    @Override
    public final void setMaxTime(long time) {
        // A new bound can leave the selection outside the range, so it is clamped before every
        // wheel is refreshed.
        super.setMaxTime(time);
        clampToRange();
        updatePickers(-1);
    }

    @Override
    public final PickerCalendarBase setMode(int mode) {
        return this;
    }

    @Override
    public final void setMinTime(long time) {
        super.setMinTime(time);
        clampToRange();
        updatePickers(-1);
    }

    @Override
    public final PickerCalendarBase setPicker(int index, NumberPicker numberPicker) {
        // Index 0 registers the year wheel, 1 the month wheel and 2 the day wheel; any other index
        // is ignored.
        if (index != 0) {
            if (index != 1) {
                if (index == 2) {
                    this.dayPicker = numberPicker;
                }
            } else {
                this.monthPicker = numberPicker;
            }
        } else {
            this.yearPicker = numberPicker;
        }
        return this;
    }

    /**
     * Uses the same index mapping as setPicker and skips wheels not yet registered.
     */
    public final void setPickerWrap(int index, boolean wrap) {
        if (index != 0) {
            if (index != 1) {
                if (index == 2) {
                    NumberPicker dayPicker = this.dayPicker;
                    if (dayPicker != null) {
                        dayPicker.setWrapSelectorWheel(wrap);
                    }
                }
            } else {
                NumberPicker monthPicker = this.monthPicker;
                if (monthPicker != null) {
                    monthPicker.setWrapSelectorWheel(wrap);
                }
            }
        } else {
            NumberPicker yearPicker = this.yearPicker;
            if (yearPicker != null) {
                yearPicker.setWrapSelectorWheel(wrap);
            }
        }
    }

    // 0 updates the year, 1 the month, 2 the day picker; any other value updates all three.
    public final void updatePickers(Integer num) {
        Calendar calendar = this.selected;
        // Calendar.MONTH is zero-based, so each of the three conversions passes month + 1.
        LunarDate current = AppUtils.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        Calendar min = this.minDate;
        LunarDate lower = AppUtils.solarToLunar(min.get(Calendar.YEAR), min.get(Calendar.MONTH) + 1, min.get(Calendar.DAY_OF_MONTH));
        Calendar max = this.maxDate;
        LunarDate upper = AppUtils.solarToLunar(max.get(Calendar.YEAR), max.get(Calendar.MONTH) + 1, max.get(Calendar.DAY_OF_MONTH));
        int value = num;
        if (value == 0) {
            NumberPicker yearPicker = this.yearPicker;
            if (yearPicker != null) {
                yearPicker.setMinValue(lower.year);
                this.yearPicker.setMaxValue(upper.year);
                this.yearPicker.setValue(current.year);
            }
        } else {
            if (value == 1) {
                updateMonthPicker(current, lower, upper);
            } else if (value == 2) {
                updateDayPicker(current, lower, upper);
            } else {
                // Any value other than 0, 1 or 2 sets the year range from the bounds' lunar years,
                // then refreshes the month wheel and then the day wheel.
                NumberPicker yearPicker = this.yearPicker;
                if (yearPicker != null) {
                    yearPicker.setMinValue(lower.year);
                    this.yearPicker.setMaxValue(upper.year);
                    this.yearPicker.setValue(current.year);
                }
                updateMonthPicker(current, lower, upper);
                updateDayPicker(current, lower, upper);
            }
        }
    }
}
