/*
 * Draws one rounded rectangle whose fill follows the drawable's state. onBoundsChange keeps the
 * rectangle in step with the bounds, onStateChange swaps the paint colour, and draw paints the
 * rectangle with cornerRadius.
 */
package drawable

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A rounded rectangle filled with the colour that [colors] gives for the drawable's state. */
class ColorStateDrawable(private val colors: ColorStateList) : Drawable() {
    /**
     * Setting this does not invalidate; a new radius shows at the next draw.
     */
    var cornerRadius = 0f
    /**
     * Starts at the list's default colour, which onStateChange also falls back to for a state the
     * list does not match.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colors.defaultColor }
    private val shape = RectF()

    /** Rebuilds the shape from [bounds], or from the current bounds when null. */
    fun updateShape(bounds: Rect?) {
        shape.set(bounds ?: getBounds())
    }

    override fun onBoundsChange(bounds: Rect) = updateShape(bounds)

    override fun isStateful() = colors.isStateful

    override fun onStateChange(state: IntArray): Boolean {
        val color = colors.getColorForState(state, colors.defaultColor)
        // Returning false for an unchanged colour tells the caller no redraw is needed; true asks
        // for one.
        if (color == paint.color) return false
        paint.color = color
        return true
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(shape, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Always reported translucent, since rounded corners and alpha can leave pixels uncovered.
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
