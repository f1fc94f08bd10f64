/*
 * Runs one of three jobs chosen by kind, with target and argument cast to the types that kind
 * expects, so a mismatched pair fails with a ClassCastException. Kind 0 runs a queued task and
 * then releases its TaskQueue, and kind 1 passes a Typeface to a font callback. Any other kind
 * settles a SkyBottomPanelBehavior after the user lets go. It reads the fling velocity, the drag
 * deltas and the child's top, picks a target offset for the settle or fling animator, and sets the
 * matching state.
 */
package app.async

import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat.FontCallback
import com.solmevia.skydesign.bottompanel.SkyBottomPanelBehavior

class RunnableDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            KIND_TASK_QUEUE -> {
                val queue = target as TaskQueue
                val task = argument as Runnable
                // The release sits in finally, so the queue is released even when the task throws;
                // the exception still propagates after that.
                try {
                    task.run()
                } finally {
                    queue.release()
                }
            }
            KIND_FONT -> {
                val callback = target as FontCallback
                val typeface = argument as Typeface
                callback.onFontRetrieved(typeface)
            }
            else -> {
                // Settles the bottom panel from the recorded velocity and the child's position.
                val behavior = target as SkyBottomPanelBehavior<*>
                val child = argument as View
                val velocityY = behavior.releaseVelocity
                val top = child.y
                val state = behavior.state
                // Stays 5 unless a branch below switches it to 2 or 3 before calling setState.
                var targetState = 5
                val upperVelocityLimit = behavior.upperVelocityLimit
                val lowerVelocityLimit = behavior.lowerVelocityLimit
                // A negative velocity means the panel is moving up, since screen y grows downward.
                if (velocityY < 0f) {
                    // The start velocity is set before any check, so it stays on the settle
                    // animator even when no branch below returns.
                    behavior.settleAnimator?.setStartVelocity(velocityY)
                    // A fast upward fling that is mostly vertical goes straight to
                    // collapsedOffset. For example, with upperVelocityLimit 3000, a velocity of
                    // -4000 and deltaY 50 against deltaX 10, the panel targets collapsedOffset and
                    // enters state 2.
                    if (velocityY < -upperVelocityLimit && Math.abs(behavior.deltaY) > Math.abs(behavior.deltaX)) {
                        behavior.settleAnimator?.setTargetPosition(behavior.collapsedOffset.toFloat())
                        behavior.setState(2)
                        return
                    }
                    if (velocityY < -lowerVelocityLimit && Math.abs(behavior.deltaY) > Math.abs(behavior.deltaX)) {
                        val halfExpandedOffset = behavior.halfExpandedOffset
                        // With halfExpandedOffset 400, a top of 300 targets collapsedOffset with
                        // state 2. A top of 500 targets 400 and keeps state 5.
                        if (top < halfExpandedOffset) {
                            behavior.settleAnimator?.setTargetPosition(behavior.collapsedOffset.toFloat())
                            targetState = 2
                        } else {
                            behavior.settleAnimator?.setTargetPosition(halfExpandedOffset.toFloat())
                        }
                        behavior.setState(targetState)
                        return
                    }
                } else if (velocityY > 0f) {
                    // Only panels with skipCollapsed hide on a fast, mostly vertical downward
                    // fling; the fling animator carries the velocity.
                    if (behavior.skipCollapsed
                        && velocityY > upperVelocityLimit
                        && Math.abs(behavior.deltaY) > Math.abs(behavior.deltaX)
                    ) {
                        behavior.flingAnimator?.setStartVelocity(velocityY)
                        behavior.setState(SkyBottomPanelBehavior.STATE_HIDDEN)
                        return
                    }
                    if (behavior.skipCollapsed
                        && velocityY > lowerVelocityLimit
                        && Math.abs(behavior.deltaY) > Math.abs(behavior.deltaX)
                    ) {
                        // A moderate downward fling from state 3 hides the panel instead of
                        // settling.
                        if (state == 3) {
                            behavior.flingAnimator?.setStartVelocity(velocityY)
                            behavior.setState(SkyBottomPanelBehavior.STATE_HIDDEN)
                            return
                        }
                        behavior.settleAnimator?.setStartVelocity(velocityY)
                        val halfExpandedOffset = behavior.halfExpandedOffset
                        // Above the half-expanded line, the panel settles there and keeps state 5;
                        // otherwise it settles to expandedOffset and enters state 3.
                        if (top < halfExpandedOffset) {
                            behavior.settleAnimator?.setTargetPosition(halfExpandedOffset.toFloat())
                        } else {
                            behavior.settleAnimator?.setTargetPosition(behavior.expandedOffset.toFloat())
                            targetState = 3
                        }
                        behavior.setState(targetState)
                        return
                    }
                }
                // Hideable panels past the midpoint go to state 4. For example, expandedOffset 100
                // and maxHeight 800 give a threshold of 500.
                if (behavior.hideable) {
                    val expandedOffset = behavior.expandedOffset.toDouble()
                    if (top.toDouble() > behavior.maxHeight / 2.0 + expandedOffset) {
                        // A fast enough downward fling hands its velocity to the fling animator.
                        // Otherwise, the callback is told about STATE_HIDDEN directly, but only if
                        // the view reference is still alive.
                        if (velocityY > lowerVelocityLimit) {
                            behavior.flingAnimator?.setStartVelocity(velocityY)
                        } else {
                            val view = behavior.viewRef?.get() as View?
                            if (view != null) {
                                behavior.callback?.onStateChanged(view, SkyBottomPanelBehavior.STATE_HIDDEN)
                            }
                        }
                        behavior.setState(SkyBottomPanelBehavior.STATE_HIDDEN)
                        return
                    }
                }
                // A zero velocity and every case not taken above end here. The animator targets
                // the offset that computeStateOffset derives from the current top, and the state
                // is not changed.
                behavior.settleAnimator?.setTargetPosition(behavior.computeStateOffset(top))
            }
        }
    }

    companion object {
        /**
         * Any kind other than these two selects the bottom panel branch.
         */
        private const val KIND_TASK_QUEUE = 0
        private const val KIND_FONT = 1
    }
}
