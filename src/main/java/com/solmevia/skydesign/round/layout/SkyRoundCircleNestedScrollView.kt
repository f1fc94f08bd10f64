/*
 * Declares a NestedScrollView variant with the same setter and draw surface as the other round
 * views. Every setter, draw and onSizeChanged routes through the roundCircleViewImpl property to a
 * RoundCircleHelper.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import androidx.core.widget.NestedScrollView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

/**
 * The constructor is protected and takes no arguments, so instances come only from subclasses.
 */
open class SkyRoundCircleNestedScrollView protected constructor() : NestedScrollView(null as Context, null) {

    private val roundCircleViewImpl: RoundCircleHelper
        get() = throw NullPointerException()

    /**
     * The helper's drawContent runs before the scroll view's own draw and its draw after; final
     * keeps this order.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    open fun setBottomLeftRadius(bottomLeftRadius:Float){
        roundCircleViewImpl.setBottomLeftRadius(bottomLeftRadius)
    }

    open fun setBottomRightRadius(bottomRightRadius:Float){
        roundCircleViewImpl.setBottomRightRadius(bottomRightRadius)
    }

    open fun setTopLeftRadius(topLeftRadius:Float){
        roundCircleViewImpl.setTopLeftRadius(topLeftRadius)
    }

    open fun setTopRightRadius(topRightRadius:Float){
        roundCircleViewImpl.setTopRightRadius(topRightRadius)
    }

    /**
     * Uses setCornerRadius, one value for the whole shape.
     */
    open fun setRadius(radiusFloat:Float) {
        roundCircleViewImpl.setCornerRadius(radiusFloat)
    }

    open fun setRoundType(roundCircleType: RoundCircleType) {
        roundCircleViewImpl.setShapeType(roundCircleType)
    }

    open fun setStrokeColor(strokeColor:Int){
        roundCircleViewImpl.setStrokeColor(strokeColor)
    }

    open fun setStrokeWidth(strokeWidth:Int){
        roundCircleViewImpl.setStrokeWidth(strokeWidth)
    }

    /**
     * Unlike the layout variants, onSizeChanged is final here, so subclasses cannot intercept size
     * changes.
     */
    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.setSize(w, h)
    }
}
