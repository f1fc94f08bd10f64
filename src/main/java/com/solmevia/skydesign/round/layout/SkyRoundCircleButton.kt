/*
 * Gives an AppCompatButton rounded or circular shaping with an optional stroke by passing all
 * shape state and drawing to one RoundCircleHelper. The helper receives the view and its XML
 * attributes at construction, the current size on every size change, and the canvas twice in each
 * draw pass. The public setters only forward values to it and do not call invalidate themselves.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

open class SkyRoundCircleButton: AppCompatButton{
    /**
     * Only the two- and three-argument forms exist, so creating one in code needs an attrs
     * argument, which may be null; inflation from XML uses this one, with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context= context,
        attrs = attrs,
        defStyleAttr = 0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Property initializers run before this body, so the lazy delegate already exists here,
        // and this first access creates the helper.
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * implement it with RoundCircleHelper
     */
    private val roundCircleViewImpl:  RoundCircleHelper by lazy {  RoundCircleHelper() }

    /**
     * Final, so subclasses keep the order: the helper's drawContent runs before the button paints
     * its background and text, and the helper's draw runs after, on top.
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
     * Only the new width and height reach the helper; oldw and oldh are ignored.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.setSize(w, h)
    }
}
