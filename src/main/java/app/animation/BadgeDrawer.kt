package app.animation

import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.solmevia.musicplayer.R
import kotlin.math.max

/**
 * What BadgeView draws and how: colours and sizes from the SkyBadgeView attrs (defaults in the
 * SkyBadgeViewDefaultStyle overlay of the view's context), the pill widths, and the count or text
 * on show.
 */
class BadgeDrawer(@JvmField val view: View, attrs: AttributeSet?) {
    @JvmField val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    @JvmField val bounds = Rect()
    @JvmField var backgroundColor: Int
    @JvmField var textColor: Int
    @JvmField var baseRadius: Int
    @JvmField var fallbackRadius: Int
    @JvmField var textHeight: Float
    @JvmField var textWidth: Int
    @JvmField var maxWidth: Int
    @JvmField var dotRadius: Float
    @JvmField var dotSpacing: Float
    @JvmField var pillWidth: Int
    @JvmField var maxCount = 99
    @JvmField var count = 0
    @JvmField var customText = ""

    init {
        val ta = view.context.obtainStyledAttributes(attrs, R.styleable.SkyBadgeView)
        backgroundColor = ta.getColor(R.styleable.SkyBadgeView_skyBadgeColor, 0)
        textColor = ta.getColor(R.styleable.SkyBadgeView_skyBadgeTextColor, 0)
        baseRadius = ta.getDimensionPixelSize(R.styleable.SkyBadgeView_skyBadgeRadius, 0)
        paint.textSize = ta.getDimension(R.styleable.SkyBadgeView_skyBadgeTextSize, 0f)
        ta.recycle()
        fallbackRadius = baseRadius
        textHeight = paint.descent() - paint.ascent()
        // Pills for two characters (counts 10 to 99, custom text) and three (100 up, MAX), with
        // half a radius of room on each side; never narrower than the circle.
        textWidth = max(baseRadius * 2, (paint.measureText("99") + baseRadius).toInt())
        maxWidth = max(baseRadius * 2, (paint.measureText("999") + baseRadius).toInt())
        dotRadius = baseRadius / 5f
        dotSpacing = baseRadius / 2f
        pillWidth = baseRadius * 2
    }
}
