package app.datepicker

import android.graphics.Canvas
import android.graphics.Paint
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import com.solmevia.skydesign.datepicker.picker.drag
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LunarDatePickerControllerTest {
    private val dates = mutableListOf<Long>()
    private val year = picker()
    private val month = picker()
    private val day = picker()
    private val controller = LunarDatePickerController().apply {
        dateChangedListener = { dates += it }
        setPicker(0, year)
        setPicker(1, month)
        setPicker(2, day)
        bindPickers()
        // Lunar 2023, second month, day 19; 2023 has a leap second month.
        setCurrentTime(millis(2023, Calendar.MARCH, 10))
    }

    private fun picker() = NumberPicker(RuntimeEnvironment.getApplication(), null)

    private fun millis(year: Int, month: Int, day: Int) =
        Calendar.getInstance().apply { clear(); set(year, month, day) }.timeInMillis

    @Test
    fun theSlotAfterTheSecondMonthIsItsLeapMonth() {
        assertEquals(12, month.getMaxValue())
        assertEquals(1, month.getValue())
        month.drag(1)
        // Leap second month, day 19.
        assertEquals(listOf(millis(2023, Calendar.APRIL, 9)), dates)
        assertEquals(millis(2023, Calendar.APRIL, 9), controller.selected.timeInMillis)
    }

    @Test
    fun eachMonthInTheBoundsShowsItsOwnName() {
        // Lunar 2020 has a leap fourth month; these bounds hold its second and third months.
        controller.setMinTime(millis(2020, Calendar.MARCH, 1))
        controller.setMaxTime(millis(2020, Calendar.APRIL, 10))
        val shown = mutableListOf<String>()
        month.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                shown += text
            }
        })
        assertEquals(listOf("二月", "三月"), shown)
    }

    @Test
    fun boundsInAYearWithoutALeapMonthTakeTheirOwnMonthsSlots() {
        // Lunar 2024 has no leap month: third month, day 7, to twelfth month, day 21.
        controller.setMaxTime(millis(2025, Calendar.JANUARY, 20))
        controller.setMinTime(millis(2024, Calendar.APRIL, 15))
        assertEquals(2, month.getMinValue())
        assertEquals(11, month.getMaxValue())
        assertEquals(2, month.getValue())
    }

    @Test
    fun aYearWithoutThatLeapMonthTakesTheRegularMonth() {
        month.drag(1)
        year.drag(1)
        // 2024 has no leap second month: second month, day 19.
        assertEquals(millis(2024, Calendar.MARCH, 28), controller.selected.timeInMillis)
        assertEquals(2024, year.getValue())
        // A leap month is one day shorter when the next year's row says so.
        assertEquals(29, LunarDatePickerController.clampLunarDay(2023, 2, 30, true))
        assertEquals(0, LunarDatePickerController.clampLunarDay(2024, 2, 30, true))
    }
}
