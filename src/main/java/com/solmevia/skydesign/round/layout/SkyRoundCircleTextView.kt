/*
 * Gives AppCompatTextView the same rounded helper as the other round views: the helper is created
 * and set up during construction, receives each size change, and paints before and after the text
 * is drawn. All setters forward their values unchanged, so the helper alone decides how radii,
 * shape type and stroke are applied.
 */
package com.solmevia.skydesign.round.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import ui.round.RoundCircleHelper

open class SkyRoundCircleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Must stay above the init block: property initializers run in declaration order, so init can
     * read value only because this line has already run.
     */
    private val roundCircleViewImpl: Lazy<RoundCircleHelper> = lazy { RoundCircleHelper() }

    init {
        // The view's own context is used, which may be a wrapper of the constructor argument
        roundCircleViewImpl.value.init(this.context, this, attrs)
    }

    final override fun draw(canvas: Canvas) {
        roundCircleViewImpl.value.drawContent(canvas)
        super.draw(canvas)
        roundCircleViewImpl.value.draw(canvas)
    }

    /**
     * Unlike in the other round views, this override is not final, so a subclass may replace it;
     * super is not called here.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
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
