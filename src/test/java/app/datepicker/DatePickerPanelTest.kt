/*
 * Drives DatePickerPanel with real NumberPickers attached by slot: 0 year, 1 month, 2 day, 3 hour,
 * 4 minute, 7 meridiem. Each test sets bounds and a current time, binds the pickers and drags
 * them. It then checks the picker ranges and values, and the times the panel reports through
 * onTimeChanged.
 */
package app.datepicker

import com.solmevia.skydesign.datepicker.picker.NumberPicker
import com.solmevia.skydesign.datepicker.picker.drag
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatePickerPanelTest {
    private val times = mutableListOf<Long>()
    /**
     * Every reported time is collected here, so tests can check the whole list or only the last
     * one.
     */
    private val panel = DatePickerPanel().apply { onTimeChanged = { times += it } }

    private fun picker() = NumberPicker(RuntimeEnvironment.getApplication(), null)

    /**
     * Calendar months are 0-based. clear() zeroes the seconds and milliseconds, so the results
     * compare exactly.
     */
    private fun millis(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply { clear(); set(year, month, day, hour, minute) }.timeInMillis

    @Test
    fun movingTheMonthOnFromTheThirtyFirstEndsOnTheLastDayOfTheNextMonth() {
        val year = picker()
        val month = picker()
        val day = picker()
        // setPicker returns the panel as nullable so the calls can chain. bindPickers comes after
        // every picker is set.
        panel.setPicker(0, year)!!.setPicker(1, month)!!.setPicker(2, day)!!.bindPickers()
        panel.setCurrentTime(millis(2023, Calendar.JANUARY, 31, 10, 0))
        // January 31 plus one month: February 2023 has 28 days, so the day is clamped to 28
        // instead of rolling into March.
        month.drag(1)
        assertEquals(2, month.getValue())
        assertEquals(28, day.getMaxValue())
        assertEquals(28, day.getValue())
        assertEquals(listOf(millis(2023, Calendar.FEBRUARY, 28, 10, 0)), times)
    }

    @Test
    fun theHourPickerFollowsTheTwelveOrTwentyFourHourMode() {
        val hour = picker()
        val meridiem = picker()
        panel.setPicker(3, hour)!!.setPicker(7, meridiem)
        panel.setCurrentTime(millis(2023, Calendar.JUNE, 1, 15, 30))
        // In 12-hour mode, 15:30 reads hour 3 of 0..11 with meridiem 1.
        panel.set24Hour(false)!!.bindPickers()
        assertEquals(11, hour.getMaxValue())
        assertEquals(3, hour.getValue())
        assertEquals(1, meridiem.getValue())
        panel.setCurrentTime(millis(2023, Calendar.JUNE, 1, 15, 30))
        assertEquals(1, meridiem.getValue())
        // Hour 3 to 4 in the afternoon gives 16:30.
        hour.drag(1)
        assertEquals(millis(2023, Calendar.JUNE, 1, 16, 30), times.last())

        // Back in 24-hour mode, the same time reads 16 of 0..23.
        panel.set24Hour(true)!!.bindPickers()
        assertEquals(23, hour.getMaxValue())
        assertEquals(16, hour.getValue())
    }

    @Test
    fun bindingLimitsTheMonthDayAndMeridiemOnlyInTheBoundsOwnYearMonthAndDay() {
        val month = picker()
        val day = picker()
        val meridiem = picker()
        panel.setMinTime(millis(2020, Calendar.MARCH, 20, 8, 0))
        panel.setMaxTime(millis(2025, Calendar.JUNE, 5, 9, 0))
        panel.setCurrentTime(millis(2023, Calendar.FEBRUARY, 10, 15, 0))
        panel.setPicker(1, month)!!.setPicker(2, day)!!.setPicker(7, meridiem)!!.bindPickers()
        // 2023 lies strictly inside the bounds' years, so the month keeps 1..12 and February's day
        // keeps 1..28.
        assertEquals(listOf(1, 12, 2), listOf(month.getMinValue(), month.getMaxValue(), month.getValue()))
        assertEquals(listOf(1, 28, 10), listOf(day.getMinValue(), day.getMaxValue(), day.getValue()))
        assertEquals(listOf(0, 1, 1), listOf(meridiem.getMinValue(), meridiem.getMaxValue(), meridiem.getValue()))
        // On the maximum's day only its morning is left; the day before has the afternoon again.
        panel.setCurrentTime(millis(2025, Calendar.JUNE, 5, 9, 0))
        assertEquals(0, meridiem.getMaxValue())
        day.drag(-1)
        assertEquals(1, meridiem.getMaxValue())
    }

    @Test
    fun aFieldMovedPastABoundOnItsDayStopsAtTheBound() {
        val day = picker()
        val hour = picker()
        val minute = picker()
        val meridiem = picker()
        panel.setPicker(2, day)!!.setPicker(3, hour)!!.setPicker(4, minute)!!.setPicker(7, meridiem)
        val min = millis(2023, Calendar.JUNE, 1, 9, 0)
        val max = millis(2023, Calendar.JUNE, 2, 14, 30)
        panel.setMinTime(min)
        panel.setMaxTime(max)
        panel.setCurrentTime(millis(2023, Calendar.JUNE, 2, 13, 45))
        panel.bindPickers()
        // 13:45 plus one hour is 14:45, which is past the 14:30 maximum, so the maximum is
        // reported.
        hour.drag(1)
        assertEquals(max, times.last())
        panel.setCurrentTime(millis(2023, Calendar.JUNE, 2, 14, 25))
        // 14:25 plus ten minutes would be 14:35.
        minute.drag(10)
        assertEquals(max, times.last())
        panel.setCurrentTime(millis(2023, Calendar.JUNE, 1, 16, 0))
        // June 2 at 16:00 is past the maximum.
        day.drag(1)
        assertEquals(max, times.last())
        panel.setCurrentTime(millis(2023, Calendar.JUNE, 1, 20, 0))
        // 20:00 moved to the morning is 08:00, before the 09:00 minimum on June 1.
        meridiem.drag(-1)
        assertEquals(min, times.last())
    }

    @Test
    fun theBoundsKeepTheSelectionAndThePickerRangesInside() {
        val month = picker()
        val day = picker()
        panel.setPicker(1, month)!!.setPicker(2, day)!!.bindPickers()
        panel.setCurrentTime(millis(2023, Calendar.JANUARY, 31, 10, 0))
        // A minimum later than the selection pulls the selection up to it and narrows the month
        // and day ranges.
        panel.setMinTime(millis(2023, Calendar.MARCH, 10, 0, 0))
        assertEquals(millis(2023, Calendar.MARCH, 10, 0, 0), panel.selected.timeInMillis)
        assertEquals(3, month.getMinValue())
        assertEquals(10, day.getMinValue())
        assertEquals(10, day.getValue())
        // A maximum before the minimum is ignored.
        panel.setMaxTime(millis(2023, Calendar.FEBRUARY, 1, 0, 0))
        // The maximum stays at its default, in year 2099.
        assertEquals(2099, panel.maxDate.get(Calendar.YEAR))
    }
}
