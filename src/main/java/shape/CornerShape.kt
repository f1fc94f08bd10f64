/*
 * Keeps one rounded-rectangle path fitted to the view and uses it twice: clip() limits the canvas
 * to it, and draw() strokes its outline. Every radius, stroke-width or size setter rebuilds the
 * path at once. applyAttributes only stores values, so the path reflects them after the next
 * setSize or setter call. When any per-corner radius is positive, updatePath ignores
 * uniformRadius, and each radius is capped at half the shorter side of the bounds.
 */
package shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import kotlin.math.min
import app.styleable.SkyStyleables
import roundview.RoundDrawer
import util.AppUtils

/**
 * Rounded-rect clip and outline; topLeftRadius holds the top-left corner, and uniformRadius is the
 * radius for all four corners.
 */
class CornerShape : RoundDrawer {
    private var uniformRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var topLeftRadius = 0f
    private var strokeWidth = 0f
    private var strokeColor = 0

    private val strokePaint = Paint()
    private val bounds = RectF()
    private val outerPath = Path()

    /**
     * This setter leaves the per-corner radii as they are, so the new value has no visible effect
     * while any of them is positive.
     */
    override fun setUniformRadius(radius: Float) {
        uniformRadius = radius
        updatePath()
    }

    override fun setTopRightRadius(radius: Float) {
        topRightRadius = radius
        updatePath()
    }

    override fun setBottomRightRadius(radius: Float) {
        bottomRightRadius = radius
        updatePath()
    }

    override fun setBottomLeftRadius(radius: Float) {
        bottomLeftRadius = radius
        updatePath()
    }

    override fun setTopLeftRadius(radius: Float) {
        topLeftRadius = radius
        updatePath()
    }

    override fun setRadii(topRight: Float, bottomRight: Float, bottomLeft: Float, topLeft: Float) {
        topRightRadius = topRight
        bottomRightRadius = bottomRight
        // The top-left value goes into topLeftRadius, which holds the per-corner top-left radius.
        topLeftRadius = topLeft
        bottomLeftRadius = bottomLeft
        updatePath()
    }

    override fun setStrokeWidth(width: Int) {
        strokeWidth = width.toFloat()
        updatePath()
    }

    /**
     * The color is read only in draw(), so no path rebuild is needed.
     */
    override fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    /**
     * The values are stored without rebuilding outerPath; the path picks them up on the next
     * setSize or setter call.
     */
    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Attribute indices within the SkyRoundCircleView styleable
        val typedArray = context.obtainStyledAttributes(attrs, SkyStyleables.SkyRoundCircleView)
        uniformRadius = typedArray.getDimension(7, 0f)
        topRightRadius = typedArray.getDimension(12, 0f)
        bottomRightRadius = typedArray.getDimension(13, 0f)
        bottomLeftRadius = typedArray.getDimension(1, 0f)
        topLeftRadius = typedArray.getDimension(0, 0f)
        strokeColor = typedArray.getColor(9, strokeColor)
        strokeWidth = typedArray.getDimension(10, 0f)
        typedArray.recycle()
    }

    /**
     * The paint width is doubled because a stroke straddles its path. If the canvas is still
     * clipped to outerPath, the outer half is cut off: strokeWidth 3 paints 6 wide and 3 stay
     * visible.
     */
    override fun draw(canvas: Canvas) {
        if (strokeWidth > 0f) {
            strokePaint.reset()
            strokePaint.isAntiAlias = true
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = strokeWidth * 2
            strokePaint.color = strokeColor
            canvas.drawPath(outerPath, strokePaint)
        }
    }

    override fun setSize(width: Int, height: Int) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        updatePath()
    }

    /**
     * This uses the path built from the last setSize bounds and does not read the width and height
     * passed here.
     */
    override fun clip(canvas: Canvas, width: Int, height: Int) {
        canvas.clipPath(outerPath)
    }

    /**
     * Until setSize gives nonzero bounds, the radius passes through unchanged. After that it is
     * capped at half the shorter side: bounds 120x80 with radius 60 gives 40.
     */
    private fun clampRadius(radius: Float): Float {
        if (bounds.width() <= 0f || bounds.height() <= 0f) {
            return radius
        }
        return min(radius, min(bounds.width(), bounds.height()) / 2)
    }

    /**
     * Any positive corner selects the per-corner path, and corners left at zero stay square.
     * uniformRadius is used only when all four corners are zero or negative.
     */
    private fun updatePath() {
        outerPath.reset()
        if (topRightRadius > 0 || bottomRightRadius > 0 || topLeftRadius > 0 || bottomLeftRadius > 0) {
            AppUtils.addRoundRectCorners(
                bounds,
                clampRadius(topRightRadius),
                clampRadius(bottomRightRadius),
                clampRadius(bottomLeftRadius),
                clampRadius(topLeftRadius),
                outerPath
            )
        } else {
            AppUtils.addRoundRect(
                bounds,
                clampRadius(uniformRadius),
                outerPath
            )
        }
    }
}
