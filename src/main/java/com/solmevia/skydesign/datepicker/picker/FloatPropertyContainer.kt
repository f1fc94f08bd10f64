/*
 * Holds one mutable Float value; @Keep keeps the class and its members through code shrinking.
 */
package com.solmevia.skydesign.datepicker.picker

import androidx.annotation.Keep

@Keep
data class FloatPropertyContainer(
    var value: Float
)
