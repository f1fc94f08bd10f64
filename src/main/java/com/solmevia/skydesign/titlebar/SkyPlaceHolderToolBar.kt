/*
 * A toolbar that never consumes touches: onTouchEvent returns false, so events it gets go back to
 * its parent's handling.
 */
package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar

class SkyPlaceHolderToolBar(context: Context, attrs: AttributeSet) : Toolbar(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
