/*
 * Declares what a rounding strategy must accept: corner radii, stroke and size. It also declares
 * the two canvas operations, clip and draw, that apply them.
 */
package roundview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

/**
 * One way of rounding a view (CornerShape, CutoutShape, MaskShape), driven by RoundCircleHelper.
 */
interface RoundDrawer {
    fun setUniformRadius(radius: Float)

    fun setTopRightRadius(radius: Float)

    fun setBottomRightRadius(radius: Float)

    fun setBottomLeftRadius(radius: Float)

    fun setTopLeftRadius(radius: Float)

    /**
     * Takes the corners clockwise from the top right, the same order as the single-corner setters
     * above.
     */
    fun setRadii(topRight: Float, bottomRight: Float, bottomLeft: Float, topLeft: Float)

    fun setStrokeWidth(width: Int)

    fun setStrokeColor(color: Int)

    fun applyAttributes(context: Context, attrs: AttributeSet?)

    fun draw(canvas: Canvas)

    fun setSize(width: Int, height: Int)

    fun clip(canvas: Canvas, width: Int, height: Int)
}
