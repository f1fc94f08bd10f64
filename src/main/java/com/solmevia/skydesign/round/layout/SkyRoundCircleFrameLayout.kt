/*
 * Gives a FrameLayout a rounded or circular outline and stroke by handing shape state to a
 * RoundCircleHelper. The helper receives the attributes in the constructor, the size from
 * onSizeChanged, and the canvas before and after the normal draw, while the setters forward
 * radius, shape type and stroke values unchanged.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

open class SkyRoundCircleFrameLayout: FrameLayout {

    /**
     * The only constructor, matching the signature layout inflation calls; defStyleAttr and
     * defStyleRes are both 0, and the four-argument FrameLayout constructor it calls needs API
     * level 21 or higher.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs,
        0, 0) {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * implement it with RoundCircleHelper
     */
    private val roundCircleViewImpl:  RoundCircleHelper by lazy {  RoundCircleHelper() }


    /**
     * Final, so subclasses cannot reorder the helper's calls around the frame's background and
     * children.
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
     * One value for the whole shape, unlike the per-corner setters above.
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
     * Width and height go to the helper; oldw and oldh are unused.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.setSize(w, h)
    }
}
