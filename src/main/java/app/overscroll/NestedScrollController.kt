/*
 * Describes the tuning that a scroll container exposes for spring-based over-scroll, and supplies
 * a default setUpOverScroll that builds a drag spring and a fling spring from it. The stiffness
 * and damping values are copied into the springs only when setUpOverScroll runs, so they must be
 * set before that call.
 */
package app.overscroll

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation

interface NestedScrollController {
    val orientation: Int
    var flingOverScrollAnim: SpringAnimation?
    var dragOverScrollAnim: SpringAnimation?
    var dragStiffness: Float
    var flingStiffness: Float
    var dragDampingRatio: Float
    var flingDampingRatio: Float
    
    var enableOverScroll: Boolean
    var enableFlingOverScroll: Boolean
    var velocityRatio: Float

    var enableScrollBar: Boolean
    
    fun setUpOverScroll(view: View) {
        // Orientation 0 moves the view horizontally; any other value moves it vertically.
        val specs = if (orientation == 0) {
            DynamicAnimation.TRANSLATION_X
        } else {
            DynamicAnimation.TRANSLATION_Y
        }
        
        // Both springs have a final position of 0, so they pull the view back to its untranslated
        // place.
        val dragAnim = SpringAnimation(view, specs, 0f).apply {
            spring.setStiffness(dragStiffness)
            spring.setDampingRatio(dragDampingRatio)
        }
        dragOverScrollAnim = dragAnim
        
        val flingAnim = SpringAnimation(view, specs, 0f).apply {
            spring.setStiffness(flingStiffness)
            spring.setDampingRatio(flingDampingRatio)
        }
        flingOverScrollAnim = flingAnim
    }
}
