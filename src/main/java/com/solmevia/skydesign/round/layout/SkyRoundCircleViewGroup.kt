/*
 * ViewGroup with the same helper wiring as the single views: the helper is set up at construction,
 * resized in onSizeChanged, and painted before and after super.draw. Here super.draw includes the
 * children, so the second helper pass lands above them. The group lays out nothing itself, and
 * invalidateView asks for a fresh draw pass through the same path.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

open class SkyRoundCircleViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val roundCircleViewImpl: Lazy<RoundCircleHelper> = lazy { RoundCircleHelper() }

    init {
        // Uses the view's own context, as the text view does, while the scroll view and plain view
        // pass the constructor argument.
        roundCircleViewImpl.value.init(this.context, this, attrs)
    }

    open fun invalidateView() {
        invalidate()
    }

    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.value.drawContent(canvas)
        // Draws the view itself and its children
        super.draw(canvas)
        roundCircleViewImpl.value.draw(canvas)
    }

    /**
     * Empty, so no child gets a position from this class; because the method is public and open, a
     * subclass can override it to place children.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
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
