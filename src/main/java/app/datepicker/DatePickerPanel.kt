/*
 * Drives up to six number-picker wheels for year, month, day, hour, minute and meridiem over the
 * selected, minimum and maximum calendars it inherits. setPicker registers the wheels by type
 * code, and setMode and set24Hour choose the label style and clock. bindPickers then gives each
 * registered wheel its range, value, formatter and listeners. onPickerValueChanged writes a
 * wheel's value into selected, clamps it, narrows the wheels through updatePickerRanges and
 * reports the time to onTimeChanged. setCurrentTime, setMinTime and setMaxTime send outside
 * changes through the same clamping and range update.
 */
package app.datepicker

import android.view.View
import android.view.ViewGroup
import com.solmevia.musicplayer.MainActivityCallbacks
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import ui.callbacks.CallbackAdapter
import util.AppUtils

/**
 * Each setup method returns this so calls can be chained before bindPickers.
 */
class DatePickerPanel : PickerCalendarBase() {
    var onFieldChanged: ((Int?) -> Unit)? = null
    /**
     * Called at the end of onPickerValueChanged with selected's time in milliseconds, after
     * clamping.
     */
    var onTimeChanged: ((Long) -> Unit)? = null

    var yearPicker: NumberPicker? = null
    var monthPicker: NumberPicker? = null
    var dayPicker: NumberPicker? = null
    var hourPicker: NumberPicker? = null
    var minutePicker: NumberPicker? = null
    var meridiemPicker: NumberPicker? = null
    /**
     * Label style: 1 always uses the Chinese formatters, 0 uses them only when the default
     * locale's language is zh, and any other value uses the default formatters.
     */
    var format: Int = 0
    /**
     * When true the hour wheel spans 0 to 23 and setCurrentTime leaves the meridiem wheel
     * unchanged. When false it spans 0 to 11 alongside the meridiem wheel.
     */
    var is24Hour: Boolean = false

    init {
        // Sets the default bounds before the listener fields below are created.
        resetBounds()
    }

    /**
     * This one scroll listener and the value listener below are shared by every wheel that
     * bindPickers configures, and each is given this panel.
     */
    val scrollListener = CallbackAdapter(3, this)

    val valueListener = MainActivityCallbacks(this)

    override fun setMode(mode: Int): PickerCalendarBase {
        this.format = mode
        return this
    }

    override fun set24Hour(is24Hour: Boolean): PickerCalendarBase {
        this.is24Hour = is24Hour
        return this
    }

    /**
     * Type codes are 0 year, 1 month, 2 day, 3 hour, 4 minute and 7 meridiem, and other codes are
     * ignored. Call this before bindPickers, which configures only the wheels already set.
     */
    override fun setPicker(type: Int, picker: NumberPicker?): PickerCalendarBase {
        when (type) {
            0 -> this.yearPicker = picker
            1 -> this.monthPicker = picker
            2 -> this.dayPicker = picker
            3 -> this.hourPicker = picker
            4 -> this.minutePicker = picker
            7 -> this.meridiemPicker = picker
        }
        return this
    }

    override fun bindPickers(): PickerCalendarBase {
        val selected: Calendar = this.selected
        val maxDate: Calendar = this.maxDate
        val minDate: Calendar = this.minDate
        var zh =
            format == 1 || (format == 0
                    && Locale.getDefault().getLanguage().equals("zh", true))

        // The year wheel always spans the full bound years, whatever is selected.
        yearPicker?.apply {
            setDisplayedValues(null)
            setMaxValue(maxDate.get(Calendar.YEAR))
            setMinValue(minDate.get(Calendar.YEAR))
            setValue(selected.get(Calendar.YEAR))
            setFocusable(true)
            setBorderFeedback(true)
            setFocusableInTouchMode(true)
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setOnValueChangedListener(valueListener)
            setOnScrollListener(scrollListener)
        }

        monthPicker?.apply {
            setDisplayedValues(null)
            setBorderFeedback(true)
            setSampleText("99")
            // Pickers show months as 1 to 12, while Calendar.MONTH is 0 to 11. A bound limits the
            // months only in its own year.
            setMaxValue(
                if (AppUtils.isSameYear(selected, maxDate)) maxDate.get(Calendar.MONTH) + 1 else 12
            )
            setMinValue(
                if (AppUtils.isSameYear(selected, minDate)) minDate.get(Calendar.MONTH) + 1 else 1
            )
            setValue(selected.get(Calendar.MONTH) + 1)
            setFocusable(true)
            setFocusableInTouchMode(true)
            // With the Chinese style, months use the plain number formatter; otherwise they use
            // the month formatter.
            setFormatter(if (zh) AppUtils.numberFormatter else AppUtils.monthFormatter)
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setOnValueChangedListener(valueListener)
            setOnScrollListener(scrollListener)
        }

        // Example: selected 2024-02-10, with neither bound in that month, gives days 1 to 29
        // because getDaysInMonth(2024, 1) is 29.
        dayPicker?.apply {
            setDisplayedValues(null)
            setBorderFeedback(true)
            setSampleText("99")
            // A bound limits the days only in its own month; else they run to the month's length.
            setMaxValue(
                if (AppUtils.isSameMonth(selected, maxDate)) maxDate.get(Calendar.DAY_OF_MONTH)
                else getDaysInMonth(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH))
            )
            setMinValue(
                if (AppUtils.isSameMonth(selected, minDate)) minDate.get(Calendar.DAY_OF_MONTH)
                else 1
            )
            setValue(selected.get(Calendar.DAY_OF_MONTH))
            setFocusable(true)
            setFocusableInTouchMode(true)
            setFormatter(AppUtils.numberFormatter)
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setOnValueChangedListener(valueListener)
            setOnScrollListener(scrollListener)
        }

        // In 12-hour mode the wheel holds 0 to 11 with labels from hourDisplayedValues.
        // Calendar.HOUR also counts 0 to 11, so 12 o'clock is stored as 0.
        hourPicker?.apply {
            setMinValue(0)
            if (is24Hour) {
                setMaxValue(23)
                setDisplayedValues(null)
            } else {
                setMaxValue(11)
                setDisplayedValues(AppUtils.hourDisplayedValues)
            }
            setValue(selected.get(if (is24Hour) Calendar.HOUR_OF_DAY else Calendar.HOUR))
            setBorderFeedback(true)
            setFocusable(true)
            setFocusableInTouchMode(true)
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setOnValueChangedListener(valueListener)
            setOnScrollListener(scrollListener)
        }

        minutePicker?.apply {
            setDisplayedValues(null)
            setMaxValue(59)
            setMinValue(0)
            setFocusable(true)
            setFocusableInTouchMode(true)
            setBorderFeedback(true)
            setValue(selected.get(Calendar.MINUTE))
            setFormatter(AppUtils.numberFormatter)
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setOnValueChangedListener(valueListener)
            setOnScrollListener(scrollListener)
        }

        // The wheel holds Calendar.AM (0) and Calendar.PM (1). For example, if selected falls on
        // maxDate's day and maxDate is 09:00, both ends are AM, so PM cannot be chosen.
        meridiemPicker?.apply {
            setDisplayedValues(null)
            setBorderFeedback(true)
            setLongPressEnable(false)
            setFocusable(true)
            setBorderFeedback(true)
            setFocusableInTouchMode(true)
            setFormatter(if (zh) AppUtils.zhMeridiemFormatter else AppUtils.meridiemFormatter)
            // A bound limits the meridiem only on its own day.
            setMaxValue(
                if (AppUtils.isSameDay(selected, maxDate)) maxDate.get(Calendar.AM_PM) else Calendar.PM
            )
            setMinValue(
                if (AppUtils.isSameDay(selected, minDate)) minDate.get(Calendar.AM_PM) else Calendar.AM
            )
            setValue(selected.get(Calendar.AM_PM))
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setOnValueChangedListener(valueListener)
            setOnScrollListener(scrollListener)
        }

        return this
    }

    /**
     * Snaps selected into the bounds in the base class, then narrows the wheels to match.
     * onPickerValueChanged calls super.clampToRange directly and runs updatePickerRanges once at
     * its end.
     */
    override fun clampToRange() {
        super.clampToRange()
        updatePickerRanges()
    }

    /**
     * The base class treats 0 as the current time and snaps selected to the bounds.
     */
    override fun setCurrentTime(currentTimeMillis: Long) {
        super.setCurrentTime(currentTimeMillis)
        yearPicker?.lastScrollState = -1
        monthPicker?.lastScrollState = -1
        dayPicker?.lastScrollState = -1
        hourPicker?.lastScrollState = -1
        minutePicker?.lastScrollState = -1
        // Clamping and narrowing the ranges first means each setValue below lands inside its
        // wheel's new min and max.
        clampToRange()
        val cal: Calendar = selected
        yearPicker?.setValue(cal.get(Calendar.YEAR))
        monthPicker?.setValue(cal.get(Calendar.MONTH) + 1)
        dayPicker?.setValue(cal.get(Calendar.DAY_OF_MONTH))
        hourPicker?.setValue(
            if (is24Hour) cal.get(Calendar.HOUR_OF_DAY) else cal.get(Calendar.HOUR)
        )
        minutePicker?.setValue(cal.get(Calendar.MINUTE))
        // In 24-hour mode the meridiem wheel keeps whatever value it already has.
        meridiemPicker?.let { p ->
            p.setValue(if (!is24Hour) cal.get(Calendar.AM_PM) else p.getValue())
        }
    }

    /**
     * The base class ignores 0 and any minimum after maxDate. The clamp and range update still run
     * either way.
     */
    override fun setMinTime(minTime: Long) {
        super.setMinTime(minTime)
        clampToRange()
    }

    /**
     * The base class ignores 0 and any maximum before minDate. The clamp and range update still
     * run either way.
     */
    override fun setMaxTime(maxTime: Long) {
        super.setMaxTime(maxTime)
        clampToRange()
    }

    /**
     * Finds the moved wheel by reference identity. A picker that is not registered changes
     * nothing, but the ranges are still refreshed and onTimeChanged still fires.
     */
    fun onPickerValueChanged(picker: NumberPicker) {
        val calendar: Calendar = this.selected
        if (picker === yearPicker) {
            yearPicker?.let { p ->
                val value = p.getValue()
                if (calendar.get(Calendar.YEAR) != value) {
                    // The day is cut to the new month length before the year changes so Calendar
                    // cannot roll over. For example, 2024-02-29 moved to 2023 becomes 2023-02-28,
                    // not 2023-03-01.
                    val days = getDaysInMonth(value, calendar.get(Calendar.MONTH))
                    if (calendar.get(Calendar.DAY_OF_MONTH) > days) {
                        calendar.set(Calendar.DAY_OF_MONTH, days)
                    }
                    calendar.set(Calendar.YEAR, value)
                    super.clampToRange()
                }
            }
        } else if (picker === monthPicker) {
            monthPicker?.let { p ->
                var value = p.getValue() - 1
                if (calendar.get(Calendar.MONTH) != value) {
                    val days = getDaysInMonth(calendar.get(Calendar.YEAR), value)
                    if (calendar.get(Calendar.DAY_OF_MONTH) > days) {
                        calendar.set(Calendar.DAY_OF_MONTH, days)
                    }
                    calendar.set(Calendar.MONTH, value)
                    super.clampToRange()
                }
            }
        } else if (picker === dayPicker) {
            dayPicker?.let { p ->
                if (calendar.get(Calendar.DAY_OF_MONTH) != p.getValue()) {
                    calendar.set(Calendar.DAY_OF_MONTH, p.getValue())
                    // On a bound's day the time may pass that bound.
                    super.clampToRange()
                }
            }
        } else if (picker === hourPicker) {
            // Unlike the other wheels, the hour branch clamps even when the value did not change.
            hourPicker?.let { p ->
                if (is24Hour) {
                    if (calendar.get(Calendar.HOUR_OF_DAY) != p.getValue()) {
                        calendar.set(Calendar.HOUR_OF_DAY, p.getValue())
                    }
                } else {
                    // In 12-hour mode only the hour within the current half of the day is
                    // replaced, so AM or PM is kept.
                    if (calendar.get(Calendar.HOUR) != p.getValue()) {
                        calendar.set(Calendar.HOUR, p.getValue())
                    }
                }
                super.clampToRange()
            }
        } else if (picker === minutePicker) {
            minutePicker?.let { p ->
                if (calendar.get(Calendar.MINUTE) != p.getValue()) {
                    calendar.set(Calendar.MINUTE, p.getValue())
                    super.clampToRange()
                }
            }
        } else if (picker === meridiemPicker) {
            meridiemPicker?.let { p ->
                if (p.getVisibility() == View.VISIBLE) {
                    if (calendar.get(Calendar.AM_PM) != p.getValue()) {
                        calendar.set(Calendar.AM_PM, p.getValue())
                        super.clampToRange()
                    }
                }
            }
        }
        // Ranges are refreshed and the time is reported even when no field changed.
        updatePickerRanges()
        onTimeChanged?.invoke(calendar.getTimeInMillis())
    }

    /**
     * Recomputes the month, day and meridiem ranges from how selected relates to each bound, and
     * moves the month and day wheels' shown values into the new ranges. The hour and minute wheels
     * are not narrowed here, and selected itself is not modified.
     */
    fun updatePickerRanges() {
        val calendar: Calendar = this.selected
        val maxDate: Calendar = this.maxDate
        val minDate: Calendar = this.minDate

        // Year limits depend only on the bounds.
        yearPicker?.apply {
            setMinValue(minDate.get(Calendar.YEAR))
        }
        yearPicker?.apply {
            setMaxValue(maxDate.get(Calendar.YEAR))
        }

        // There are four cases, depending on which bounds share selected's year. If both do, the
        // range runs from minDate's month to maxDate's month; if one does, only that end is
        // narrowed; if neither does, it is 1 to 12. For example, bounds 2024-03-05 to 2024-09-20
        // with selected in 2024 give months 3 to 9.
        if (AppUtils.isSameYear(calendar, maxDate) && AppUtils.isSameYear(calendar, minDate)) {
            monthPicker?.let { p ->
                p.setMinValue(minDate.get(Calendar.MONTH) + 1)
                p.setMaxValue(maxDate.get(Calendar.MONTH) + 1)
                p.setValue(
                    min(
                        p.getMaxValue(),
                        max(p.getMinValue(), calendar.get(Calendar.MONTH) + 1)
                    )
                )
            }
        } else if (AppUtils.isSameYear(calendar, minDate)) {
            monthPicker?.let { p ->
                p.setMinValue(minDate.get(Calendar.MONTH) + 1)
                p.setMaxValue(12)
                p.setValue(max(p.getMinValue(), calendar.get(Calendar.MONTH) + 1))
            }
        } else if (AppUtils.isSameYear(calendar, maxDate)) {
            monthPicker?.let { p ->
                p.setMinValue(1)
                p.setMaxValue(maxDate.get(Calendar.MONTH) + 1)
                p.setValue(min(p.getMaxValue(), calendar.get(Calendar.MONTH) + 1))
            }
        } else {
            monthPicker?.let { p ->
                p.setMinValue(1)
                p.setMaxValue(12)
                p.setValue(calendar.get(Calendar.MONTH) + 1)
            }
        }

        // The same four cases apply to days, judged by month. For example, minDate 2024-02-10, a
        // maxDate in a later month and selected in 2024-02 give days 10 to 29.
        if (AppUtils.isSameMonth(calendar, maxDate) && AppUtils.isSameMonth(calendar, minDate)) {
            dayPicker?.let { p ->
                p.setMinValue(minDate.get(Calendar.DAY_OF_MONTH))
                p.setMaxValue(maxDate.get(Calendar.DAY_OF_MONTH))
                p.setValue(
                    min(
                        p.getMaxValue(),
                        max(p.getMinValue(), calendar.get(Calendar.DAY_OF_MONTH))
                    )
                )
            }
        } else if (AppUtils.isSameMonth(calendar, minDate)) {
            dayPicker?.let { p ->
                p.setMinValue(minDate.get(Calendar.DAY_OF_MONTH))
                p.setMaxValue(
                    getDaysInMonth(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH)
                    )
                )
                p.setValue(max(p.getMinValue(), calendar.get(Calendar.DAY_OF_MONTH)))
            }
        } else if (AppUtils.isSameMonth(calendar, maxDate)) {
            dayPicker?.let { p ->
                p.setMinValue(1)
                p.setMaxValue(maxDate.get(Calendar.DAY_OF_MONTH))
                p.setValue(min(p.getMaxValue(), calendar.get(Calendar.DAY_OF_MONTH)))
            }
        } else {
            dayPicker?.let { p ->
                p.setMinValue(1)
                p.setMaxValue(
                    getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
                )
                p.setValue(calendar.get(Calendar.DAY_OF_MONTH))
            }
        }

        // The meridiem, as in bindPickers, is limited by a bound only on that bound's day.
        meridiemPicker?.let { p ->
            p.setMaxValue(
                if (AppUtils.isSameDay(calendar, maxDate)) maxDate.get(Calendar.AM_PM) else Calendar.PM
            )
            p.setMinValue(
                if (AppUtils.isSameDay(calendar, minDate)) minDate.get(Calendar.AM_PM) else Calendar.AM
            )
        }
    }

    /**
     * Uses the same type codes as setPicker. Unknown codes and wheels that are not set do nothing.
     */
    fun setPickerWrap(type: Int, wrap: Boolean) {
        when (type) {
            0 -> yearPicker?.setWrapSelectorWheel(wrap)
            1 -> monthPicker?.setWrapSelectorWheel(wrap)
            2 -> dayPicker?.setWrapSelectorWheel(wrap)
            3 -> hourPicker?.setWrapSelectorWheel(wrap)
            4 -> minutePicker?.setWrapSelectorWheel(wrap)
            7 -> meridiemPicker?.setWrapSelectorWheel(wrap)
        }
    }
}
