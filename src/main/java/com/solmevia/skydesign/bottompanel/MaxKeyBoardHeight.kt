/*
 * Supplies 80% of the device's full screen height in pixels, from system display metrics.
 */
package com.solmevia.skydesign.bottompanel

import android.content.res.Resources

/**
 * 这里只取全屏幕的高度，没有减去statusBar高度
 */
internal object MaxKeyBoardHeight : () -> Float {
    override fun invoke() = Resources.getSystem().displayMetrics.heightPixels * 0.8f
}
