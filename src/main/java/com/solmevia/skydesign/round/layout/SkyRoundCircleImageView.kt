/*
 * Makes an AppCompatImageView draw with rounded or circular shaping and a stroke by delegating to
 * a RoundCircleHelper set up in the constructor. Besides the forwarding setters, it exposes Kotlin
 * properties for each corner and for a common radius. Those property setters route either to the
 * per-corner setters or to applyRadii, which writes radii straight onto the helper's activeDrawer
 * and shapeDrawer and then invalidates the helper's view.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

open class SkyRoundCircleImageView : androidx.appcompat.widget.AppCompatImageView {
    /**
     * Delegates to the three-argument constructor with defStyleAttr 0, so both creation paths end
     * in the helper's init.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context = context,
        attrs = attrs,
        defStyleAttr = 0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        roundCircleViewImpl.init(this.context, this, attrs)
    }

    /**
     * implement it with RoundCircleHelper
     */
    private val roundCircleViewImpl:  RoundCircleHelper by lazy {  RoundCircleHelper() }


    /**
     * The image is drawn by super.draw between the helper's drawContent and draw; final keeps that
     * order fixed for subclasses.
     */
    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.draw(canvas)
    }

    /**
     * Applies the corner radii to both drawers and redraws the view.
     */
    fun applyRadii(top: Float, right: Float, bottom: Float, left: Float) {
        // With ?., a null drawer skips only its own call; the other drawer and the invalidate
        // still run.
        roundCircleViewImpl.activeDrawer?.setRadii(top, right, bottom, left)
        roundCircleViewImpl.shapeDrawer?.setRadii(top, right, bottom, left)
        // Invalidates the view the helper holds, which init received as this; nothing happens if
        // it is null.
        roundCircleViewImpl.view?.invalidate()
    }

    fun setBottomLeftRadius(bottomLeftRadius: Float) {
        roundCircleViewImpl.setBottomLeftRadius(bottomLeftRadius)
    }

    fun setBottomRightRadius(bottomRightRadius: Float) {
        roundCircleViewImpl.setBottomRightRadius(bottomRightRadius)
    }

    fun setTopLeftRadius(topLeftRadius: Float) {
        roundCircleViewImpl.setTopLeftRadius(topLeftRadius)
    }

    fun setTopRightRadius(topRightRadius: Float) {
        roundCircleViewImpl.setTopRightRadius(topRightRadius)
    }

    var bottomLeft: Float
        get() = 0f
        set(value) {
            setBottomLeftRadius(value)
        }

    var bottomRight: Float
        get() = 0f
        set(value) {
            setBottomRightRadius(value)
        }

    var topLeft: Float
        get() = 0f
        set(value) {
            setTopLeftRadius(value)
        }

    var topRight: Float
        get() = 0f
        set(value) {
            setTopRightRadius(value)
        }

    /**
     * Assigning calls applyRadii with the same value for top, right, bottom and left, for example
     * radius = 8f gives applyRadii(8f, 8f, 8f, 8f), bypassing the helper's setCornerRadius.
     */
    var radius: Float
        get() = 0f
        set(value) {
            applyRadii(value, value, value, value)
        }

    fun setRoundType(roundCircleType: RoundCircleType) {
        roundCircleViewImpl.setShapeType(roundCircleType)
    }


    fun setStrokeColor(strokeColor: Int) {
        roundCircleViewImpl.setStrokeColor(strokeColor)
    }

    fun setStrokeWidth(strokeWidth: Int) {
        roundCircleViewImpl.setStrokeWidth(strokeWidth)
    }

    /**
     * Only the new width and height are forwarded.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        roundCircleViewImpl.setSize(w, h)
    }
}
