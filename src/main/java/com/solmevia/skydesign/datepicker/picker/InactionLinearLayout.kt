/*
 * Consumes every touch on itself. It stops ancestors from intercepting the gesture and forwards
 * each event to its first child, if there is one.
 */
package com.solmevia.skydesign.datepicker.picker

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class InactionLinearLayout(context: Context, attrs : AttributeSet?) : LinearLayout(
    context, attrs
) {

    override fun onTouchEvent(event: MotionEvent?): Boolean{
        parent.requestDisallowInterceptTouchEvent(true);
        val pickerElement = getChildAt(0)
        pickerElement?.onTouchEvent(event);
        return true;
    }
}
