/*
 * One object implementing three unrelated callbacks, each of which casts owner to the type it
 * needs. An instance must be built with an owner matching the interface it is registered under, or
 * the cast throws ClassCastException.
 */
package com.solmevia.musicplayer

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.datepicker.DatePickerPanel
import app.datepicker.LunarDatePickerController
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import kotlinx.coroutines.launch

class MainActivityCallbacks(private val owner: Any?) :
    ActivityResultCallback<Any?>, NumberPicker.OnValueSelectedListener, NumberPicker.OnValueChangeListener {

    override fun onActivityResult(result: Any?) {
        // Results that are not a Uri, including null, are ignored.
        if (result is Uri) {
            val activity: MainActivity = owner as MainActivity
            // The coroutine belongs to the activity's lifecycleScope, so it is cancelled when the
            // activity is destroyed.
            activity.lifecycleScope.launch {
                activity.playerAboutBlock(result)
            }
        }
    }

    override fun onValueSelected(year: Int) {
        val controller: LunarDatePickerController = owner as LunarDatePickerController
        // Does nothing if the controller has no yearChangedListener set.
        controller.yearChangedListener?.invoke(year)
    }

    override fun onValueChange(numberPicker: NumberPicker, oldVal: Int, newVal: Int) {
        val panel: DatePickerPanel = owner as DatePickerPanel
        // oldVal and newVal are unused, so the panel reads the value from numberPicker itself.
        panel.onPickerValueChanged(numberPicker)
    }
}
