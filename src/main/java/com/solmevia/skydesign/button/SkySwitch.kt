package com.solmevia.skydesign.button

import android.content.Context
import android.widget.Switch

/**
 * The switch that AnimatorUpdateDispatcher (kind 2) drives; a shell like SkyLoadingSwitch, holding
 * only the animated progress that the dispatcher sets.
 */
open class SkySwitch protected constructor() : Switch(null as Context) {
    var animatedProgress: Float? = null
}
