package app.async

import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat.FontCallback
import com.solmevia.skydesign.bottompanel.SkyBottomPanelBehavior

/**
 * One Runnable type for three jobs picked by kind. The types of target and argument depend on
 * kind, and a mismatch throws ClassCastException. Every kind other than 0 and 1 is treated as a
 * bottom panel settle.
 */
class RunnableDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            KIND_TQ -> {
                val tq = target as TaskQueue
                val r = argument as Runnable
                try {
                    r.run()
                } finally {
                    // In finally so release() still runs when the task throws.
                    tq.release()
                }
            }
            KIND_FONT -> {
                val cb = target as FontCallback
                val tf = argument as Typeface
                cb.onFontRetrieved(tf)
            }
            else -> {
                // Settles the bottom panel from the recorded velocity and the child's position.
                val b = target as SkyBottomPanelBehavior<*>
                val v = argument as View
                val velocityY = b.releaseVelocity
                val top = v.y
                val state = b.state
                // Stays 5 unless a branch below changes it to 2 or 3.
                var targetState = 5
                val upperVelocityLimit = b.upperVelocityLimit
                val lowerVelocityLimit = b.lowerVelocityLimit
                if (velocityY < 0f) {
                    b.settleAnimator?.setStartVelocity(velocityY)
                    // A fast upward fling (negative Y) that is mostly vertical goes straight to
                    // collapsedOffset in state 2.
                    if (velocityY < -upperVelocityLimit && Math.abs(b.deltaY) > Math.abs(b.deltaX)) {
                        b.settleAnimator?.setTargetPosition(b.collapsedOffset.toFloat())
                        b.setState(2)
                        return
                    }
                    // A medium upward fling picks collapsed or half-expanded depending on whether
                    // top is above halfExpandedOffset.
                    if (velocityY < -lowerVelocityLimit && Math.abs(b.deltaY) > Math.abs(b.deltaX)) {
                        val halfExpandedOffset = b.halfExpandedOffset
                        if (top < halfExpandedOffset) {
                            b.settleAnimator?.setTargetPosition(b.collapsedOffset.toFloat())
                            targetState = 2
                        } else {
                            b.settleAnimator?.setTargetPosition(halfExpandedOffset.toFloat())
                        }
                        b.setState(targetState)
                        return
                    }
                } else if (velocityY > 0f) {
                    // Downward flings only take these paths when skipCollapsed is set and the drag
                    // is mostly vertical.
                    if (b.skipCollapsed
                        && velocityY > upperVelocityLimit
                        && Math.abs(b.deltaY) > Math.abs(b.deltaX)
                    ) {
                        b.flingAnimator?.setStartVelocity(velocityY)
                        b.setState(SkyBottomPanelBehavior.STATE_HIDDEN)
                        return
                    }
                    if (b.skipCollapsed
                        && velocityY > lowerVelocityLimit
                        && Math.abs(b.deltaY) > Math.abs(b.deltaX)
                    ) {
                        // From state 3 a medium fling flings like a fast one instead of settling.
                        if (state == 3) {
                            b.flingAnimator?.setStartVelocity(velocityY)
                            b.setState(SkyBottomPanelBehavior.STATE_HIDDEN)
                            return
                        }
                        b.settleAnimator?.setStartVelocity(velocityY)
                        val halfExpandedOffset = b.halfExpandedOffset
                        if (top < halfExpandedOffset) {
                            b.settleAnimator?.setTargetPosition(halfExpandedOffset.toFloat())
                        } else {
                            b.settleAnimator?.setTargetPosition(b.expandedOffset.toFloat())
                            targetState = 3
                        }
                        b.setState(targetState)
                        return
                    }
                }
                // Hideable panels past the midpoint go to state 4. For example, expandedOffset 100
                // and maxHeight 800 give a threshold of 500.
                if (b.hideable) {
                    val expandedOffset = b.expandedOffset.toDouble()
                    if (top.toDouble() > b.maxHeight / 2.0 + expandedOffset) {
                        if (velocityY > lowerVelocityLimit) {
                            b.flingAnimator?.setStartVelocity(velocityY)
                        } else {
                            val view = b.viewRef?.get() as View?
                            if (view != null) {
                                b.callback?.onStateChanged(view, SkyBottomPanelBehavior.STATE_HIDDEN)
                            }
                        }
                        b.setState(SkyBottomPanelBehavior.STATE_HIDDEN)
                        return
                    }
                }
                // Any other case snaps to the offset computed for the current top.
                b.settleAnimator?.setTargetPosition(b.computeStateOffset(top))
            }
        }
    }

    companion object {
        private const val KIND_TQ = 0
        private const val KIND_FONT = 1
    }
}
