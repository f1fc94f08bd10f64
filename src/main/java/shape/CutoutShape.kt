/*
 * Rounds a view by compositing rather than clipping. clip() opens an offscreen layer, the caller's
 * content is drawn into it, and draw() strokes the border, erases everything outside the rounded
 * shape and restores the layer. Because draw() always calls canvas.restore(), clip() and draw()
 * must be called as a pair in that order. updatePaths keeps three paths in step: strokePath and
 * innerPath hold the rounded shape, and outerPath is the bounds rectangle minus innerPath, which
 * leaves only the corner regions to erase.
 */
package shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import kotlin.math.min
import app.styleable.SkyStyleables
import roundview.RoundDrawer
import util.AppUtils

class CutoutShape : RoundDrawer {
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var uniformRadius = 0f
    private var strokeWidth = 0f
    private var strokeColor = 0

    private val strokePaint = Paint()
    private val bounds = RectF()
    private val outerPath = Path()
    private val strokePath = Path()
    private val innerPath = Path()
    private val clipPaint = Paint()
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    override fun setUniformRadius(radius: Float) {
        // This setter drives the uniform radius, and setTopLeftRadius drives the top-left corner.
        uniformRadius = radius
        updatePaths()
    }

    override fun setTopRightRadius(radius: Float) {
        topRightRadius = radius
        // Zeroing uniformRadius here keeps a later rebuild from falling back to the uniform branch
        // once a corner is set. The reverse does not hold, because setUniformRadius leaves the
        // corners alone.
        uniformRadius = 0f
        updatePaths()
    }

    override fun setBottomRightRadius(radius: Float) {
        bottomRightRadius = radius
        uniformRadius = 0f
        updatePaths()
    }

    override fun setBottomLeftRadius(radius: Float) {
        bottomLeftRadius = radius
        uniformRadius = 0f
        updatePaths()
    }

    override fun setTopLeftRadius(radius: Float) {
        topLeftRadius = radius
        uniformRadius = 0f
        updatePaths()
    }

    override fun setRadii(topRight: Float, bottomRight: Float, bottomLeft: Float, topLeft: Float) {
        topRightRadius = topRight
        bottomRightRadius = bottomRight
        topLeftRadius = topLeft
        bottomLeftRadius = bottomLeft
        uniformRadius = 0f
        updatePaths()
    }

    override fun setStrokeWidth(width: Int) {
        strokeWidth = width.toFloat()
        updatePaths()
    }

    override fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    /**
     * Unlike the setters, this keeps uniformRadius alongside the per-corner values and does not
     * rebuild the paths. updatePaths still prefers any positive corner when setSize runs.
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
     * Expects the layer saved by clip() to be on top of the canvas stack. Both exits end with
     * canvas.restore(), so the layer is composited back exactly once.
     */
    override fun draw(canvas: Canvas) {
        if (strokeWidth > 0f) {
            val paint = strokePaint
            paint.reset()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            // The width is doubled because half of the stroke lies outside strokePath, where
            // outerPath later erases it or it falls outside the layer. strokeWidth 4 gives an 8 px
            // paint, and 4 px remain visible inside the edge.
            paint.strokeWidth = strokeWidth * 2
            paint.color = strokeColor
            canvas.drawPath(strokePath, paint)
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG)
        }
        // The erase is skipped only when every radius is negative. In that case the paths fall
        // back to plain rectangles, so outerPath would be empty anyway.
        if (uniformRadius < 0 && topRightRadius < 0 && bottomRightRadius < 0 && topLeftRadius < 0 && bottomLeftRadius < 0) {
            canvas.restore()
            return
        }
        // Erase everything outside the rounded shape from the layer saved in clip()
        val paint = clipPaint
        paint.reset()
        paint.isAntiAlias = true
        // DST_OUT removes layer pixels wherever the fill covers, so the rounded interior is left
        // untouched.
        paint.xfermode = clearXfermode
        paint.style = Paint.Style.FILL
        canvas.drawPath(outerPath, paint)
        paint.xfermode = null
        canvas.restore()
    }

    override fun setSize(width: Int, height: Int) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        updatePaths()
    }

    /**
     * The saved layer is balanced by the restore in draw(). A null paint composites it back
     * unchanged.
     */
    override fun clip(canvas: Canvas, width: Int, height: Int) {
        canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null
        )
    }

    /**
     * Until bounds exist, the radius passes through unchanged; after that it is capped at half the
     * shorter side, so 200x50 bounds with radius 40 give 25.
     */
    private fun clampRadius(radius: Float): Float {
        if (bounds.width() <= 0f || bounds.height() <= 0f) {
            return radius
        }
        return min(radius, min(bounds.width(), bounds.height()) / 2)
    }

    /**
     * Each path is reset first because every branch below only appends to it.
     */
    private fun updatePaths() {
        outerPath.reset()
        innerPath.reset()
        strokePath.reset()
        when {
            topRightRadius > 0 || bottomRightRadius > 0 || topLeftRadius > 0 || bottomLeftRadius > 0 -> {
                AppUtils.addRoundRectCorners(
                    bounds,
                    clampRadius(topRightRadius),
                    clampRadius(bottomRightRadius),
                    clampRadius(bottomLeftRadius),
                    clampRadius(topLeftRadius),
                    strokePath
                )
                AppUtils.addRoundRectCorners(
                    bounds,
                    clampRadius(topRightRadius),
                    clampRadius(bottomRightRadius),
                    clampRadius(bottomLeftRadius),
                    clampRadius(topLeftRadius),
                    innerPath
                )
            }

            uniformRadius > 0 -> {
                val radius = clampRadius(uniformRadius)
                AppUtils.addRoundRect(bounds, radius, strokePath)
                AppUtils.addRoundRect(bounds, radius, innerPath)
            }

            else -> {
                // With no positive radius the corners are square, so the difference taken below
                // leaves outerPath empty.
                strokePath.addRect(bounds, Path.Direction.CCW)
                innerPath.addRect(bounds, Path.Direction.CCW)
            }
        }
        // The rectangle minus the rounded shape leaves only the corner slivers. With 100x100
        // bounds and radius 10, each sliver is the part of a 10x10 corner square outside its
        // quarter circle.
        outerPath.addRect(bounds, Path.Direction.CW)
        outerPath.op(innerPath, Path.Op.DIFFERENCE)
    }
}
