/*
 * Checks AppUtils conversions between solar and lunar dates and the rounding of dp to px. lunar
 * flattens a result into year, month, day, isLeap, leapMonth and monthDays, so each case is a
 * single list comparison.
 */
package util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppUtilsTest {
    private fun lunar(y: Int, m: Int, d: Int) = AppUtils.solarToLunar(y, m, d).run { listOf(year, month, day, isLeap, leapMonth, monthDays) }

    @Test
    fun solarToLunarGivesNewYearsAndLeapMonths() {
        // The cases cover a lunar new year and the first day of several leap months, where the
        // month number repeats with isLeap set.
        assertEquals(listOf(2024, 1, 1, false, 0, 29), lunar(2024, 2, 10))
        // These two consecutive solar days cross from the regular month's 30th into the first day
        // of its leap month.
        assertEquals(listOf(2023, 2, 30, false, 2, 30), lunar(2023, 3, 21))
        assertEquals(listOf(2023, 2, 1, true, 2, 29), lunar(2023, 3, 22))
        assertEquals(listOf(2020, 4, 1, true, 4, 29), lunar(2020, 5, 23))
        assertEquals(listOf(2033, 11, 1, true, 11, 29), lunar(2033, 12, 22))
        assertEquals(listOf(1987, 6, 1, true, 6, 29), lunar(1987, 7, 26))
    }

    @Test
    fun lunarToSolarInvertsAndRefusesDatesThatDoNotExist() {
        // Each case inverts one above; the regular and leap versions of the same month map to
        // different solar days.
        assertArrayEquals(intArrayOf(2024, 2, 10), AppUtils.lunarToSolar(2024, 1, 1, false))
        assertArrayEquals(intArrayOf(2023, 2, 20), AppUtils.lunarToSolar(2023, 2, 1, false))
        assertArrayEquals(intArrayOf(2023, 3, 22), AppUtils.lunarToSolar(2023, 2, 1, true))
        assertArrayEquals(intArrayOf(2033, 12, 22), AppUtils.lunarToSolar(2033, 11, 1, true))
        // Null for a leap month the year does not have, a day past the leap month's length, day 0,
        // and the out-of-range year in the last case.
        assertNull(AppUtils.lunarToSolar(2024, 2, 1, true))
        assertNull(AppUtils.lunarToSolar(2023, 2, 30, true))
        assertNull(AppUtils.lunarToSolar(2023, 2, 0, false))
        assertNull(AppUtils.lunarToSolar(2101, 1, 1, false))
    }

    @Test
    fun sameMonthTellsALeapMonthFromItsRegularMonth() {
        // Both dates have month 2, but one is in the leap month, so they do not count as the same
        // month.
        assertFalse(AppUtils.isSameMonth(AppUtils.solarToLunar(2023, 3, 21), AppUtils.solarToLunar(2023, 3, 22)))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpToPxRoundsAtTheSystemDensity() {
        // xhdpi is density 2, so 1.3 dp is 2.6 px; AppUtils rounds this to 3, while Dimens returns
        // 2.6 unrounded.
        assertEquals(3, AppUtils.dpToPx(1.3f))
        assertEquals(2.6f, Dimens.dpToPx(1.3f), 0.001f)
    }
}
