/*
 * Decides where a released panel settles. Mode 0 only starts mSpringAction. Any other mode reads
 * the panel's last velocity, position and drag deltas, sets a spring target or a fling velocity,
 * and usually writes mCurrentState. Velocity is checked first and only counts when the drag was
 * more vertical than horizontal; otherwise position decides.
 */
package com.solmevia.skydesign.bottompanel

class SpringSettleRunnable(
    private val panel: SkyBottomPanel,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                panel.mSpringAction.start()
            }
            else -> {
                handleFling()
            }
        }
    }

    // States: 0 hidden, 1 half expanded, 2 expanded, 3 collapsed
    private fun handleFling() {
        var velocity = panel.mCurrentYVel
        var currentY = panel.mParentView.y
        if (velocity < 0) {
            panel.mSpringAction.setStartVelocity(velocity)
            // A negative velocity is upward. Above mTwoStateChangeMinVel the panel goes straight
            // to expanded; above mOneStateChangeMinVel it steps up once, depending on which side
            // of mHalfExpandTop it is.
            if (velocity < -panel.mTwoStateChangeMinVel &&
                kotlin.math.abs(panel.mDeltaY) > kotlin.math.abs(panel.mDeltaX)) {
                panel.mSpringAction.setTargetPosition(panel.mExpandTop)
                panel.mCurrentState = 2
                return
            } else if (velocity < -panel.mOneStateChangeMinVel &&
                kotlin.math.abs(panel.mDeltaY) > kotlin.math.abs(panel.mDeltaX)) {
                var targetState: Int
                if (currentY < panel.mHalfExpandTop) {
                    panel.mSpringAction.setTargetPosition(panel.mExpandTop)
                    targetState = 2
                } else {
                    panel.mSpringAction.setTargetPosition(panel.mHalfExpandTop)
                    targetState = 1
                }
                panel.mCurrentState = targetState
                return
            }
        } else if (velocity > 0) {
            if (panel.mCanCancelByVel &&
                velocity > panel.mTwoStateChangeMinVel &&
                kotlin.math.abs(panel.mDeltaY) > kotlin.math.abs(panel.mDeltaX)) {
                panel.mFlingAction.setStartVelocity(velocity)
                panel.mCurrentState = 0
                return
            } else if (panel.mCanCancelByVel &&
                velocity > panel.mOneStateChangeMinVel &&
                kotlin.math.abs(panel.mDeltaY) > kotlin.math.abs(panel.mDeltaX)) {
                // From collapsed, a medium downward fling dismisses; from any other state it steps
                // one state down.
                if (panel.mCurrentState == 3) {
                    panel.mFlingAction.setStartVelocity(velocity)
                    panel.mCurrentState = 0
                } else {
                    panel.mSpringAction.setStartVelocity(velocity)
                    if (currentY < panel.mHalfExpandTop) {
                        panel.mSpringAction.setTargetPosition(panel.mHalfExpandTop)
                        panel.mCurrentState = 1
                    } else {
                        panel.mSpringAction.setTargetPosition(panel.mCollapsedTop)
                        panel.mCurrentState = 3
                    }
                }
                return
            }
        }
        // Reached after a slow or mostly horizontal release. With mCollapsedTop at 1500 and
        // mMinHeight at 400, a y beyond 1700 dismisses the panel.
        if (panel.mCanCancelByDis &&
            currentY > panel.mCollapsedTop + panel.mMinHeight / 2.0) {
            if (velocity > panel.mOneStateChangeMinVel) {
                panel.mFlingAction.setStartVelocity(velocity)
            } else {
                panel.startExitAnimation()
            }
            panel.mCurrentState = 0
        } else {
            // This path springs to the nearest state without changing mCurrentState.
            var targetY = panel.snapToNearestState(currentY)
            panel.mSpringAction.setTargetPosition(targetY)
        }
    }
}
