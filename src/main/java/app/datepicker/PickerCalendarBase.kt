/*
 * Holds the selected date-time and its minimum and maximum bounds as three mutable calendars,
 * together with the rules that keep selected between them. Subclasses register and configure
 * pickers through the abstract methods, which return the instance for chaining. resetBounds sets
 * the default range, and setMinTime and setMaxTime narrow it without letting it invert.
 * setCurrentTime, setMinTime, setMaxTime and clampToRange pull selected back inside the bounds.
 * getDaysInMonth gives month lengths for the day wheels.
 */
package app.datepicker

import com.solmevia.skydesign.datepicker.picker.NumberPicker
import java.util.Calendar
import util.AppUtils

abstract class PickerCalendarBase {
    /**
     * These three calendars are changed in place and never replaced, so anyone holding one sees
     * every update.
     */
    @JvmField val selected: Calendar = Calendar.getInstance()
    @JvmField val maxDate: Calendar = Calendar.getInstance()
    @JvmField val minDate: Calendar = Calendar.getInstance()

    abstract fun setMode(mode: Int): PickerCalendarBase?
    abstract fun set24Hour(is24Hour: Boolean): PickerCalendarBase?
    abstract fun setPicker(
        type: Int,
        picker: NumberPicker?
    ): PickerCalendarBase?

    abstract fun bindPickers(): PickerCalendarBase?

    // Selectable range: 1900-01-01 00:00:00 up to 2099-12-31 23:59:59.
    fun resetBounds() {
        this.minDate.set(Calendar.YEAR, 1900)
        this.minDate.set(Calendar.MONTH, Calendar.JANUARY)
        this.minDate.set(Calendar.DAY_OF_MONTH, 1)
        this.minDate.set(Calendar.HOUR_OF_DAY, 0)
        this.minDate.set(Calendar.MINUTE, 0)
        this.minDate.set(Calendar.SECOND, 0)
        this.minDate.set(Calendar.DAY_OF_YEAR, 1)
        this.maxDate.set(Calendar.YEAR, 2099)
        this.maxDate.set(Calendar.MONTH, Calendar.DECEMBER)
        this.maxDate.set(Calendar.DAY_OF_MONTH, maxDate.getActualMaximum(Calendar.DAY_OF_MONTH))
        this.maxDate.set(Calendar.HOUR_OF_DAY, 23)
        this.maxDate.set(Calendar.MINUTE, 59)
        this.maxDate.set(Calendar.SECOND, 59)
        this.maxDate.set(Calendar.DAY_OF_YEAR, maxDate.getActualMaximum(Calendar.DAY_OF_YEAR))
    }

    /**
     * First snaps selected to whichever bound it has passed. It then clamps the month, and after
     * that the day, to the bounds that share selected's year or month. For example, bounds
     * 2024-03-05 to 2024-09-20 with selected 2024-01-15 snap selected to 2024-03-05, and the month
     * and day checks then leave it there.
     */
    open fun clampToRange() {
        val selected: Calendar = this.selected
        val maxDate: Calendar = this.maxDate
        val minDate: Calendar = this.minDate
        if (selected.after(maxDate)) {
            selected.setTimeInMillis(maxDate.getTimeInMillis())
        } else if (selected.before(minDate)) {
            selected.setTimeInMillis(minDate.getTimeInMillis())
        }
        var clamped: Int 
        if (selected.before(minDate)) {
            clamped = minDate.get(Calendar.MONTH)
        } else if (selected.after(maxDate)) {
            clamped = maxDate.get(Calendar.MONTH)
        } else if (AppUtils.isSameYear(selected, maxDate) && AppUtils.isSameYear(selected, minDate)) {
            clamped = selected.get(Calendar.MONTH)
            val min: Int = minDate.get(Calendar.MONTH)
            if (clamped < min) clamped = min
            val max: Int = maxDate.get(Calendar.MONTH)
            if (clamped > max) clamped = max
        } else if (AppUtils.isSameYear(selected, minDate)) {
            clamped = selected.get(Calendar.MONTH)
            val min: Int = minDate.get(Calendar.MONTH)
            if (clamped < min) clamped = min
        } else if (AppUtils.isSameYear(selected, maxDate)) {
            clamped = selected.get(Calendar.MONTH)
            val max: Int = maxDate.get(Calendar.MONTH)
            if (clamped > max) clamped = max
        } else {
            clamped = selected.get(Calendar.MONTH)
        }
        // The day is clamped after the month is written, so it is judged against the clamped
        // month.
        selected.set(Calendar.MONTH, clamped)
        var clampedDay: Int 
        if (selected.before(minDate)) {
            clampedDay = minDate.get(Calendar.DAY_OF_MONTH)
        } else if (selected.after(maxDate)) {
            clampedDay = maxDate.get(Calendar.DAY_OF_MONTH)
        } else if (AppUtils.isSameMonth(selected, maxDate) && AppUtils.isSameMonth(selected, minDate)) {
            clampedDay = selected.get(Calendar.DAY_OF_MONTH)
            val maxDay: Int = maxDate.get(Calendar.DAY_OF_MONTH)
            if (clampedDay > maxDay) clampedDay = maxDay
            val minDay: Int = minDate.get(Calendar.DAY_OF_MONTH)
            if (clampedDay < minDay) clampedDay = minDay
        } else if (AppUtils.isSameMonth(selected, maxDate)) {
            clampedDay = selected.get(Calendar.DAY_OF_MONTH)
            val maxDay: Int = maxDate.get(Calendar.DAY_OF_MONTH)
            if (clampedDay > maxDay) clampedDay = maxDay
        } else if (AppUtils.isSameMonth(selected, minDate)) {
            clampedDay = selected.get(Calendar.DAY_OF_MONTH)
            val minDay: Int = minDate.get(Calendar.DAY_OF_MONTH)
            if (clampedDay < minDay) clampedDay = minDay
        } else {
            clampedDay = selected.get(Calendar.DAY_OF_MONTH)
        }
        selected.set(Calendar.DAY_OF_MONTH, clampedDay)
    }

    /**
     * A value of 0 means the current time. The result is only snapped to the bounds; there is no
     * separate month or day clamp here.
     */
    open fun setCurrentTime(currentTimeMillis: Long) {
        var currentTimeMillis: Long = currentTimeMillis
        if (currentTimeMillis == 0L) {
            currentTimeMillis = System.currentTimeMillis()
        }
        selected.setTimeInMillis(currentTimeMillis)
        if (selected.before(minDate)) {
            selected.setTimeInMillis(minDate.getTimeInMillis())
        } else if (selected.after(maxDate)) {
            selected.setTimeInMillis(maxDate.getTimeInMillis())
        }
    }

    /**
     * Ignores 0 and any maximum earlier than minDate, so the range never inverts. If selected is
     * past the new maximum, it is pulled back to it.
     */
    open fun setMaxTime(maxTime: Long) {
        if (maxTime == 0L) {
            return
        }
        if (maxTime < minDate.getTimeInMillis()) {
            return
        }
        maxDate.setTimeInMillis(maxTime)
        if (selected.after(maxDate)) {
            selected.setTimeInMillis(maxDate.getTimeInMillis())
        }
    }

    /**
     * Ignores 0 and any minimum later than maxDate. If selected is before the new minimum, it is
     * moved up to it.
     */
    open fun setMinTime(minTime: Long) {
        if (minTime == 0L) {
            return
        }
        if (minTime > maxDate.getTimeInMillis()) {
            return
        }
        minDate.setTimeInMillis(minTime)
        if (selected.before(minDate)) {
            selected.setTimeInMillis(minDate.getTimeInMillis())
        }
    }

    companion object {
        @JvmStatic
        fun getDaysInMonth(year: Int?, month: Int?): Int {
            if (year == null || month == null || year <= 0 || month < 0) return 0
            val c: Calendar = Calendar.getInstance()
            c.clear()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month)
            return c.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }
}
