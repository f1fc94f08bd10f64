/*
 * Adds RoundCircleHelper rounding and stroke to LinearLayout. The helper gets the attribute set
 * once in init, each new size from onSizeChanged, and the canvas before and after the normal draw.
 * The setters forward corner radii, shape type and stroke settings to the helper without further
 * handling here.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

open class SkyRoundCircleLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
    0
) {
    /**
     * implement it with RoundCircleHelper
     */
    private val roundCircleViewImpl:  RoundCircleHelper by lazy {  RoundCircleHelper() }

    /**
     * Placed after the lazy property so its delegate is initialized when this runs; moved above
     * the declaration, it would dereference an unset delegate.
     */
    init {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * Children are drawn inside super.draw, between the helper's two calls, and final stops
     * subclasses from changing that sequence.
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
     * Shortcut for a single radius, routed to setCornerRadius.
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
     * Old dimensions are dropped; only w and h are forwarded.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.setSize(w, h)
    }
}
