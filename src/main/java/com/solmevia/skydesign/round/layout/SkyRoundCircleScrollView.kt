/*
 * Wraps ScrollView so that a RoundCircleHelper joins its construction, sizing and drawing, and
 * each setter passes its value straight to the helper. The helper is set up once from the layout
 * attributes, is told every new width and height, and paints once before and once after the scroll
 * view's own drawing.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ScrollView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

/**
 * The constructor is protected, so only subclasses can create this view; JvmOverloads adds the
 * forms that default attrs to null and defStyleAttr to 0.
 */
open class SkyRoundCircleScrollView @JvmOverloads protected constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val roundCircleViewImpl: Lazy<RoundCircleHelper> = lazy { RoundCircleHelper() }

    init {
        roundCircleViewImpl.value.init(context, this, attrs)
    }

    /**
     * The helper's content goes beneath everything super.draw paints, and its second pass goes on
     * top.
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
