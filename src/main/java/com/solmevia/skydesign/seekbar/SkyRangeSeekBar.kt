package com.solmevia.skydesign.seekbar

import android.animation.ValueAnimator
import android.content.Context
import android.widget.SeekBar

/**
 * The seek bar that AnimatorUpdateDispatcher (kind 3) names; a shell like SkySwitch, holding only
 * the progress animator that the dispatcher reads.
 */
open class SkyRangeSeekBar protected constructor() : SeekBar(null as Context) {
    val progressAnimator: ValueAnimator = ValueAnimator()
}
