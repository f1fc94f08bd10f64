/*
 * Sends two kinds of activity result and two NumberPicker events to the object passed as target,
 * casting it to the type each callback needs. When kind is 1, the result is read as a permission
 * map for MainActivity; any other kind reads it as a content Uri for MusicPicker. onValueSelected
 * passes the index to a DatePickerPanel. onValueChange moves the selected Calendar of a
 * LunarDatePickerController through solar and lunar conversion, clamps it, refreshes the pickers
 * and reports the new time.
 */
package ui.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.datepicker.DatePickerPanel
import app.datepicker.LunarDatePickerController
import com.solmevia.engine.player.manager.ContextManager
import com.solmevia.engine.player.utils.LogUtils
import com.solmevia.engine.player.utils.PlayInfoStore
import com.solmevia.musicplayer.MainActivity
import com.solmevia.musicplayer.system.MusicPicker
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import java.util.Calendar
import util.AppUtils

/**
 * Shared callback for activity results and number picker events.
 * [kind] selects the activity-result handler; [target] is the object the callback acts on.
 */
class CallbackAdapter(val kind: Int, val target: Any) : ActivityResultCallback<Any?>, NumberPicker.OnValueSelectedListener, NumberPicker.OnValueChangeListener {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            1 -> { // permission request result
                val activity = target as MainActivity
                // A null map skips the loop. A granted audio permission and a granted storage
                // permission each call onPermissionSuccess, so if both are granted it runs twice.
                val map = result as Map<String, Boolean>?
                if (map != null) {
                    for (entry in map.entries) {
                        val k = entry.key
                        val v = entry.value
                        LogUtils.logDebug("SOLMEVIA-PLAYER-MUSIC", "registerForActivityResult $k $v")
                        if ("android.permission.READ_MEDIA_AUDIO" == k && v) activity.onPermissionSuccess()
                        if ("android.permission.READ_EXTERNAL_STORAGE" == k && v) activity.onPermissionSuccess()
                        if ("android.permission.POST_NOTIFICATIONS" == k && !v) {
                            LogUtils.logWarn("SOLMEVIA-PLAYER-MUSIC", "POST_NOTIFICATIONS is already rejected not apply again")
                            // prefs is created from the ContextManager context only on first use.
                            // The denial is then stored as notify_permission = true with a
                            // synchronous commit.
                            if (PlayInfoStore.prefs == null) {
                                PlayInfoStore.prefs = ContextManager.InstanceHolder.instance.context
                                    .getSharedPreferences("nio_music_play_info", Context.MODE_PRIVATE)
                            }
                            val editor = PlayInfoStore.prefs?.edit()
                            if (editor != null) {
                                editor.putBoolean("notify_permission", true)
                                editor.commit()
                            }
                        }
                    }
                }
            }
            else -> { // music picker content result
                val activity = target as MusicPicker
                // A null Uri leaves MusicPicker open and sets no result; otherwise the Uri goes
                // back as the data of an RESULT_OK intent.
                val uri = result as Uri?
                if (uri != null) {
                    LogUtils.logInfo("SkyMusicPicker", "mGetContentLauncher result:$uri")
                    val intent = Intent().apply { data = uri }
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        }
    }

    override fun onValueSelected(i: Int) {
        val panel = target as DatePickerPanel
        panel.onFieldChanged?.invoke(i)
    }

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        val controller = target as LunarDatePickerController
        // Every branch edits cal. The listener at the end reports cal.timeInMillis even when the
        // picker matches none of the three controller pickers.
        val cal = controller.selected

        if (picker === controller.dayPicker) {
            // The day picker works as a solar offset: old 10, new 12 adds 2 days, so Calendar
            // rolls the month when a step crosses a month end.
            cal.add(Calendar.DAY_OF_MONTH, newVal - oldVal)
        } else if (picker === controller.monthPicker) {
            // newVal is a 0-based index. In a year with a leap month, index leap selects that leap
            // month and later indexes shift down by one. With leap 4: newVal 3 gives month 4,
            // newVal 4 gives month 5 = leap + 1 and so leap month 4, and newVal 5 gives month 5.
            var month = newVal + 1
            val lunarResult = AppUtils.solarToLunar(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH)
            )
            var isLeap = false
            val leap = lunarResult.leapMonth
            if (leap != 0) {
                if (month == leap + 1) {
                    month = leap
                    isLeap = true
                } else if (month > leap + 1) {
                    month -= 1
                }
            }
            // The lunar day is replaced by clampLunarDay's result for the new month before
            // converting back. If lunarToSolar returns null, cal keeps its old date.
            val targetDays = LunarDatePickerController.clampLunarDay(lunarResult.year, month, lunarResult.day, isLeap)
            lunarResult.day = targetDays
            val solar = AppUtils.lunarToSolar(lunarResult.year, month, lunarResult.day, isLeap)
            if (solar != null) {
                // lunarToSolar gives year, a 1-based month and day, so the month is lowered by one
                // for Calendar's 0-based field.
                cal.set(Calendar.YEAR, solar[0])
                cal.set(Calendar.MONTH, solar[1] - 1)
                cal.set(Calendar.DAY_OF_MONTH, solar[2])
            }
            controller.clampToRange()
            controller.updatePickers(2)
        } else if (picker === controller.yearPicker) {
            var isLeap = false
            val lunarResult = AppUtils.solarToLunar(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH)
            )
            // low four bits give the leap month; 15 counts as none
            val leap = if (AppUtils.isUnsupportedYear(newVal)) 0L
                       else (AppUtils.LUNAR_INFO[newVal - 1900] and 0xf).toLong().let { if (it == 15L) 0L else it }
            // The leap flag carries over only when the current date is in a leap month and the new
            // year's leap month has the same number. Otherwise the ordinary month with the same
            // number is used in year newVal.
            if (lunarResult.isLeap && leap == lunarResult.month.toLong()) isLeap = true

            val targetDays = LunarDatePickerController.clampLunarDay(newVal, lunarResult.month, lunarResult.day, isLeap)
            val solar = AppUtils.lunarToSolar(newVal, lunarResult.month, targetDays, isLeap)
            if (solar != null) {
                cal.set(Calendar.YEAR, solar[0])
                cal.set(Calendar.MONTH, solar[1] - 1)
                cal.set(Calendar.DAY_OF_MONTH, solar[2])
            }
            controller.clampToRange()
            controller.updatePickers(1)
            controller.updatePickers(2)
        }
        controller.dateChangedListener?.invoke(cal.timeInMillis)
    }
}
