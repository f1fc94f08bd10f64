/*
 * Clips a view to an arbitrary path parsed from attribute path data instead of a rounded
 * rectangle, so every radius setter does nothing. applyAttributes parses the path and makes a
 * working copy. setSize rescales that copy from the mask's reference size to the view size, and
 * clip() and draw() both use the scaled copy. Until applyAttributes has run, scaledPath is null,
 * and setSize, clip and draw return without effect.
 */
package shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.core.graphics.PathParser
import com.solmevia.musicplayer.R
import app.styleable.SkyStyleables
import roundview.RoundDrawer

class MaskShape : RoundDrawer {
    /**
     * The unscaled parse result, kept so that each resize starts from the original coordinates.
     */
    private var maskPath: Path? = null
    private lateinit var maskName: String
    private var scaledPath: Path? = null

    private var maskHeight = 0
    private var maskWidth = 0
    private var strokeWidth = 0f
    private var strokeColor = 0
    private val strokePaint = Paint()

    override fun setUniformRadius(radius: Float) = Unit

    override fun setTopRightRadius(radius: Float) = Unit

    override fun setBottomRightRadius(radius: Float) = Unit

    override fun setBottomLeftRadius(radius: Float) = Unit

    override fun setTopLeftRadius(radius: Float) = Unit

    override fun setRadii(topRight: Float, bottomRight: Float, bottomLeft: Float, topLeft: Float) = Unit

    override fun setStrokeWidth(width: Int) {
        this.strokeWidth = width.toFloat()
    }

    override fun setStrokeColor(color: Int) {
        this.strokeColor = color
    }

    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Attribute indices within the SkyRoundCircleView styleable
        val typedArray = context.obtainStyledAttributes(attrs, SkyStyleables.SkyRoundCircleView)
        var maskName = typedArray.getString(5)
        this.maskWidth =
            typedArray.getDimension(6, 0f).toInt()
        this.maskHeight =
            typedArray.getDimension(4, 0f).toInt()
        // Without a path string, the default path data resource is used with a fixed 100x100
        // reference size. That size replaces any width and height attributes read above.
        if (maskName == null) {
            this.maskHeight = MASK_HEIGHT
            this.maskWidth = MASK_WIDTH
            maskName = context.getString(R.string.sky_circle_icon_config_mask)
        }
        this.maskName = maskName
        strokeColor = typedArray.getColor(9, strokeColor)
        strokeWidth = typedArray.getDimension(10, 0f)
        maskPath = PathParser.createPathFromPathData(this.maskName)
        scaledPath = Path(maskPath)
        typedArray.recycle()
    }

    override fun draw(canvas: Canvas) {
        // A zero or negative width draws no border.
        if (strokeWidth <= 0) {
            return
        }
        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        // Doubled because the stroke straddles the path, so half of this width lies on each side
        // of it.
        strokePaint.strokeWidth = strokeWidth * 2
        strokePaint.color = strokeColor
        val clipPath = scaledPath
        if (clipPath != null) {
            canvas.drawPath(clipPath, strokePaint)
        }
    }

    override fun setSize(width: Int, height: Int) {
        val clipPath = scaledPath
        if (clipPath == null) {
            return
        }
        // Restoring from maskPath before scaling keeps repeated size changes from compounding. For
        // example, the default 100x100 mask on a 240x180 view scales by 2.4 and 1.8 on every call.
        clipPath.reset()
        val iconPath = maskPath
        if (iconPath != null) {
            clipPath.set(iconPath)
        }
        val m = Matrix()
        val hRatio = width.toFloat() / maskWidth
        val vRatio = height.toFloat() / maskHeight
        m.setScale(hRatio, vRatio)
        clipPath.transform(m)
    }

    override fun clip(canvas: Canvas, width: Int, height: Int) {
        val clipPath = scaledPath ?: return
        canvas.clipPath(clipPath)
    }

    private companion object {
        const val MASK_WIDTH = 100
        const val MASK_HEIGHT = 100
    }
}
