/*
 * Turns a NumberPicker value into its display label, with the constructor's kind picking the
 * branch once per call, and looks up US locale text for AM/PM markers or month names.
 */
package com.solmevia.skydesign.datepicker

import com.solmevia.skydesign.datepicker.picker.NumberPicker
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * 通用日期格式化：通过 [kind] 区分格式化时走哪个分支。
 *  - 0: 格式化时返回数字字符串
 *  - 1: 0、1 返回上午/下午字符串，其余返回数字字符串
 *  - 其他: 1..12 返回月份名称（超过 3 个字符时截取前 3 个），其余返回数字字符串
 */
class DatePickerFormatter(val kind: Int) : NumberPicker.ValueFormatter {
    override fun format(value: Int): String {
        return when (kind) {
            0 -> value.toString()

            1 -> {
                var vStr = value.toString()
                if (value in 0..1) {
                    val dfs = DateFormatSymbols(Locale.US)
                    val amPmStrings = dfs.amPmStrings
                    // US AM/PM strings are "AM" then "PM", so value 0 shows "AM" and 1 shows "PM".
                    vStr = amPmStrings.toList()[value]
                }
                vStr
            }

            else -> {
                var vStr = value.toString()
                if (value in 1..12) {
                    val dfs = DateFormatSymbols(Locale.US)
                    val months = dfs.months
                    // Months are 1-based here but the array is 0-based, so 9 maps to index 8,
                    // "September", then is cut to "Sep".
                    vStr = months.toList()[value - 1]
                    if (vStr.length > 3) {
                        vStr = vStr.substring(0, 3)
                    }
                }
                vStr
            }
        }
    }
}
