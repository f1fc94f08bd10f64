package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import androidx.appcompat.widget.AppCompatImageButton

/**
 * Base of the SkyFab shell, with only the no-argument constructor that SkyFab calls; like the other
 * shells it hands a null Context to its super class.
 */
open class SkyTouchEffectImageButton protected constructor() : AppCompatImageButton(null as Context)
