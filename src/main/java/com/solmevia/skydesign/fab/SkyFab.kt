/*
 * Floating action button built on the touch-effect image button; it forces its own margins to zero
 * after every measure pass.
 */
package com.solmevia.skydesign.fab

import android.view.ViewGroup
import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectImageButton

class SkyFab @JvmOverloads public constructor() : SkyTouchEffectImageButton() {
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //设置margin为0
        val layoutParams = getLayoutParams() as ViewGroup.MarginLayoutParams
        val margin = 0
        layoutParams.topMargin = margin
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin
        layoutParams.bottomMargin = margin
    }
}
