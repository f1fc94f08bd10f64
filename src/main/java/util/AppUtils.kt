package util

import android.content.Context
import android.content.res.Resources
import android.graphics.Path
import android.graphics.RectF
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.solmevia.datatrack.DataTrack
import com.solmevia.engine.player.manager.ContextManager
import com.solmevia.engine.player.utils.LogUtils
import com.solmevia.skydesign.datepicker.DatePickerFormatter
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import java.text.DateFormatSymbols
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import lunar.LunarDate

object AppUtils {
    // Motion globals, shared by every animation handler. The defaults are what Action.start and
    // AnimationHandler set for the system density and a 60 Hz display.
    @JvmField
    var DEBUG = false

    @JvmField
    var motionEnabled = false

    @JvmField
    var meterToPixel = Resources.getSystem().displayMetrics.density * 55f + .5f

    @JvmField
    var thresholdRatio = Math.pow(Resources.getSystem().displayMetrics.density * 0.2 + 0.5, 2.0).toFloat()

    @JvmField
    var frameInterval = 1f / 60f

    @JvmStatic
    fun log(message: String) {
        Log.d("DynamicAnimator", message)
    }

    /**
     * One row per lunar year from 1900 to 2100. Bit 0x10000 >> m is set when month m has 30 days,
     * the low four bits give the leap month (0 or 15: none), and a leap month has 30 days when the
     * next row's low four bits are not 0.
     */
    @JvmField
    val LUNAR_INFO = longArrayOf(
        0x4bd8, 0x4ae0, 0xa570, 0x54d5, 0xd260, 0xd950, 0x6554, 0x56af, 0x9ad0, 0x55d2,
        0x4ae0, 0xa5b6, 0xa4d0, 0xd250, 0xd255, 0xb54f, 0xd6a0, 0xada2, 0x95b0, 0x4977,
        0x497f, 0xa4b0, 0xb4b5, 0x6a50, 0x6d40, 0xab54, 0x2b6f, 0x9570, 0x52f2, 0x4970,
        0x6566, 0xd4a0, 0xea50, 0x6e95, 0x5ad0, 0x2b60, 0x86e3, 0x92ef, 0xc8d7, 0xc95f,
        0xd4a0, 0xd8a6, 0xb55f, 0x56a0, 0xa5b4, 0x25df, 0x92d0, 0xd2b2, 0xa950, 0xb557,
        0x6ca0, 0xb550, 0x5355, 0x4daf, 0xa5b0, 0x4573, 0x52bf, 0xa9a8, 0xe950, 0x6aa0,
        0xaea6, 0xab50, 0x4b60, 0xaae4, 0xa570, 0x5260, 0xf263, 0xd950, 0x5b57, 0x56a0,
        0x96d0, 0x4dd5, 0x4ad0, 0xa4d0, 0xd4d4, 0xd250, 0xd558, 0xb540, 0xb6a0, 0x95a6,
        0x95bf, 0x49b0, 0xa974, 0xa4b0, 0xb27a, 0x6a50, 0x6d40, 0xaf46, 0xab60, 0x9570,
        0x4af5, 0x4970, 0x64b0, 0x74a3, 0xea50, 0x6b58, 0x5ac0, 0xab60, 0x96d5, 0x92e0,
        0xc960, 0xd954, 0xd4a0, 0xda50, 0x7552, 0x56a0, 0xabb7, 0x25d0, 0x92d0, 0xcab5,
        0xa950, 0xb4a0, 0xbaa4, 0xad50, 0x55d9, 0x4ba0, 0xa5b0, 0x5176, 0x52bf, 0xa930,
        0x7954, 0x6aa0, 0xad50, 0x5b52, 0x4b60, 0xa6e6, 0xa4e0, 0xd260, 0xea65, 0xd530,
        0x5aa0, 0x76a3, 0x96d0, 0x4afb, 0x4ad0, 0xa4d0, 0xd0b6, 0xd25f, 0xd520, 0xdd45,
        0xb5a0, 0x56d0, 0x55b2, 0x49b0, 0xa577, 0xa4b0, 0xaa50, 0xb255, 0x6d2f, 0xada0,
        0x4b63, 0x937f, 0x49f8, 0x4970, 0x64b0, 0x68a6, 0xea5f, 0x6b20, 0xa6c4, 0xaaef,
        0xa2e0, 0xd2e3, 0xc960, 0xd557, 0xd4a0, 0xda50, 0x5d55, 0x56a0, 0xa6d0, 0x55d4,
        0x52d0, 0xa9b8, 0xa950, 0xb4a0, 0xb6a6, 0xad50, 0x55a0, 0xaba4, 0xa5b0, 0x52b0,
        0xb273, 0x6930, 0x7337, 0x6aa0, 0xad50, 0x4b55, 0x4b6f, 0xa570, 0x54e4, 0xd160,
        0xe968, 0xd520, 0xdaa0, 0x6aa6, 0x56df, 0x4ae0, 0xa9d4, 0xa2d0, 0xd150, 0xf252,
        0xd520
    )

    private val lunarEpochDay = LocalDate.of(1900, 1, 31).toEpochDay()

    @JvmStatic
    fun isUnsupportedYear(year: Int) = year < 1900 || year > 2100

    private fun leapMonth(year: Int) = (LUNAR_INFO[year - 1900] and 0xf).toInt().let { if (it == 15) 0 else it }

    private fun monthDays(year: Int, month: Int, isLeap: Boolean): Int {
        val bits = if (isLeap) LUNAR_INFO[year - 1899] and 0xf else LUNAR_INFO[year - 1900] and (0x10000L shr month)
        return if (bits == 0L) 29 else 30
    }

    // The months of a lunar year in order, the leap month right after its regular month.
    private fun months(year: Int) = (1..12).flatMap { if (it == leapMonth(year)) listOf(it to false, it to true) else listOf(it to false) }

    private fun yearDays(year: Int) = months(year).sumOf { monthDays(year, it.first, it.second) }

    /**
     * Converts a Gregorian date (month 1..12) to the lunar date. Dates outside the table read as
     * its first or last day.
     */
    @JvmStatic
    fun solarToLunar(year: Int, month: Int, day: Int): LunarDate {
        var offset = (LocalDate.of(year, month, day).toEpochDay() - lunarEpochDay).toInt().coerceAtLeast(0)
        var lunarYear = 1900
        while (lunarYear < 2100) {
            val days = yearDays(lunarYear)
            if (offset < days) break
            offset -= days
            lunarYear++
        }
        val months = months(lunarYear)
        for ((index, entry) in months.withIndex()) {
            val days = monthDays(lunarYear, entry.first, entry.second)
            if (offset < days || index == months.lastIndex) {
                return LunarDate(lunarYear, entry.first, offset.coerceAtMost(days - 1) + 1, entry.second, leapMonth(lunarYear), days)
            }
            offset -= days
        }
        throw IllegalStateException()
    }

    /** Returns [year, month 1..12, day] of the Gregorian date, or null when the lunar date does not exist. */
    @JvmStatic
    fun lunarToSolar(year: Int, month: Int, day: Int, isLeap: Boolean): IntArray? {
        if (isUnsupportedYear(year) || month !in 1..12 || isLeap && leapMonth(year) != month || day !in 1..monthDays(year, month, isLeap)) {
            return null
        }
        var offset = (1900 until year).sumOf { yearDays(it) }.toLong()
        offset += months(year).takeWhile { it != (month to isLeap) }.sumOf { monthDays(year, it.first, it.second) }
        val date = LocalDate.ofEpochDay(lunarEpochDay + offset + day - 1)
        return intArrayOf(date.year, date.monthValue, date.dayOfMonth)
    }

    @JvmStatic
    fun isSameMonth(first: LunarDate, second: LunarDate) =
        first.year == second.year && first.month == second.month && first.isLeap == second.isLeap

    @JvmStatic
    fun isSameYear(first: Calendar, second: Calendar) = first.get(Calendar.YEAR) == second.get(Calendar.YEAR)

    @JvmStatic
    fun isSameMonth(first: Calendar, second: Calendar) =
        isSameYear(first, second) && first.get(Calendar.MONTH) == second.get(Calendar.MONTH)

    @JvmStatic
    fun isSameDay(first: Calendar, second: Calendar) =
        isSameYear(first, second) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)

    @JvmStatic
    fun getAppContext(): Context? = ContextManager.InstanceHolder.instance.context

    // The date pickers' texts: numbers, English month abbreviations, AM/PM and 上午/下午.
    @JvmField
    val numberFormatter: NumberPicker.ValueFormatter = DatePickerFormatter(0)

    @JvmField
    val meridiemFormatter: NumberPicker.ValueFormatter = DatePickerFormatter(1)

    @JvmField
    val monthFormatter: NumberPicker.ValueFormatter = DatePickerFormatter(2)

    @JvmField
    val zhMeridiemFormatter = object : NumberPicker.ValueFormatter {
        override fun format(value: Int) = DateFormatSymbols(Locale.CHINESE).amPmStrings.getOrNull(value) ?: value.toString()
    }

    /** Labels of the 12-hour values 0..11 (Calendar.HOUR): hour 0 reads 12. */
    @JvmField
    val hourDisplayedValues = arrayOf("12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11")

    /** Display-independent pixels to whole pixels at the system density; needs no Context. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = Dimens.toPx(dp)

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"))
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // A dismissed window must not leave the keyboard up, so its decor view drops the IME.
    @JvmStatic
    fun resetDecorView(decorView: View) = hideKeyboard(decorView)

    @JvmStatic
    fun addRoundRectCorners(rect: RectF, topRight: Float, bottomRight: Float, bottomLeft: Float, topLeft: Float, path: Path) {
        val radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        path.addRoundRect(rect, radii, Path.Direction.CW)
    }

    @JvmStatic
    fun addRoundRect(rect: RectF, radius: Float, path: Path) {
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }

    @JvmStatic
    fun reportEvent(playUri: String, event: String, pkgName: String) {
        track("event", hashMapOf("playUri" to playUri, "event" to event, "pkgName" to pkgName))
    }

    @JvmStatic
    fun reportError(playUri: String, message: String, pkgName: String) {
        track("eventPlayFail", hashMapOf("playUri" to playUri, "playResult" to false.toString(), "pkgName" to pkgName, "errorMsg" to message))
    }

    // Tracking never throws into its caller: any failure is only logged.
    private fun track(name: String, data: HashMap<String, String>) {
        try {
            LogUtils.logInfo("DataTrackUtils", "$name: $data")
            DataTrack.get().trackEvent(115028, "0x25010001", data)
        } catch (e: Throwable) {
            LogUtils.logWarn("DataTrackUtils", "$name: $e")
        }
    }
}
