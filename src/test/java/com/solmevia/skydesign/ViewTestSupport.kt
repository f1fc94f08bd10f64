package com.solmevia.skydesign

import android.os.Looper
import android.util.AttributeSet
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** An attribute set holding each attr with its XML value, as a layout would give it. */
fun attrs(vararg pairs: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

/** A paused Choreographer runs one frame per 16 ms step of the main looper, as on a 60 Hz display. */
fun runFrames(count: Int) {
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
}
