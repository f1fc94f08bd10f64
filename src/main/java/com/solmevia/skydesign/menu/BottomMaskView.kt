/*
 * Draws a vertical fade over its whole area, rising from transparent to the theme's strong middle
 * background color, for the bottom edge of a scrolling menu.
 */
package com.solmevia.skydesign.menu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import theme.resolveAttr

class BottomMaskView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0, 0) {
    private val paint: Paint  by lazy { Paint() }
    private val linearGradient: LinearGradient by lazy {
        val colorId = context.resolveAttr(com.solmevia.musicplayer.R.attr.skyColorBgMidStrong,com.solmevia.musicplayer.R.color.sky_design_dynamic_color_bgMidStrong)
        // The fade spans y 0 to 110 px and CLAMP holds the end color beyond that, so in a 200 px
        // tall view rows 110 to 200 are solid.
        LinearGradient(0f, 0f, 0f, 110f,
        intArrayOf(Color.TRANSPARENT,context.getColor(colorId)), null, Shader.TileMode.CLAMP)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.shader = linearGradient
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(),paint)
    }
}
