/*
 * Plain View carrying a RoundCircleHelper: construction hands it the attribute set, onSizeChanged
 * passes it each new size, and draw surrounds the view's normal drawing with two helper passes.
 * The setters are thin forwards; for example, setRadius goes to setCornerRadius and setRoundType
 * goes to setShapeType.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

/**
 * The parent View gets the context, attributeSet and defStyleAttr, and the helper reads the same
 * attributeSet.
 */
open class SkyRoundCircleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    private val roundCircleViewImpl: Lazy<RoundCircleHelper> = lazy { RoundCircleHelper() }

    init {
        // Reading value here forces the Lazy, so the helper is built during construction rather
        // than on the first draw.
        roundCircleViewImpl.value.init(context, this, attributeSet)
    }

    /**
     * Final, so subclasses keep this order: drawContent first, then the background and content
     * from super.draw, then the helper's draw over the top.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.value.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.value.draw(canvas)
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.value.setSize(w, h)
    }

    open fun setBottomLeftRadius(radius: Float) {
        roundCircleViewImpl.value.setBottomLeftRadius(radius)
    }

    open fun setBottomRightRadius(radius: Float) {
        roundCircleViewImpl.value.setBottomRightRadius(radius)
    }

    open fun setRadius(radius: Float) {
        roundCircleViewImpl.value.setCornerRadius(radius)
    }

    open fun setRoundType(type: RoundCircleType) {
        roundCircleViewImpl.value.setShapeType(type)
    }

    open fun setStrokeColor(color: Int) {
        roundCircleViewImpl.value.setStrokeColor(color)
    }

    open fun setStrokeWidth(width: Int) {
        roundCircleViewImpl.value.setStrokeWidth(width)
    }

    open fun setTopLeftRadius(radius: Float) {
        roundCircleViewImpl.value.setTopLeftRadius(radius)
    }

    open fun setTopRightRadius(radius: Float) {
        roundCircleViewImpl.value.setTopRightRadius(radius)
    }
}
