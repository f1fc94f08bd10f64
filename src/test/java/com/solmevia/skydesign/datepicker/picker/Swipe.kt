package com.solmevia.skydesign.datepicker.picker

import android.os.Looper
import android.view.MotionEvent
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Moves a finger from y 1000 through [ys], [gap] ms between events, lifts it and lets the wheel settle. */
fun NumberPicker.swipe(gap: Long, vararg ys: Number) {
    var time = 0L
    fun send(action: Int, y: Number) {
        val event = MotionEvent.obtain(0, time, action, 10f, y.toFloat(), 0)
        onTouchEvent(event)
        event.recycle()
        time += gap
    }
    send(MotionEvent.ACTION_DOWN, 1000)
    ys.forEach { send(MotionEvent.ACTION_MOVE, it) }
    send(MotionEvent.ACTION_UP, ys.last())
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
}

/** Drags the wheel [rows] rows towards larger values (negative: smaller), slowly enough not to fling. */
fun NumberPicker.drag(rows: Int) = swipe(10_000, 1000 - rows * itemHeight)
