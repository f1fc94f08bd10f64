package app.overscroll

import android.view.View
import com.solmevia.skydesign.overscroll.OverScrollSpecs
import r0.c_2

interface NestedScrollController {
    val orientation: Int
    var flingOverScrollAnim: c_2
    var dragOverScrollAnim: c_2
    var dragStiffness: Float
    var flingStiffness: Float
    var dragDampingRatio: Float
    var flingDampingRatio: Float
    
    fun setEnableOverScroll(enable: Boolean)
    fun setEnableFlingOverScroll(enable: Boolean)
    fun setVelocityRatio(ratio: Float)

    fun setEnableScrollBar(enable: Boolean)
    
    /**
     * Stiffness and damping are read only when the animations are built, so set them before
     * calling this.
     */
    fun setUpOverScroll(view: View) {
        // Orientation 0 selects horizontal specs; any other value selects vertical.
        val specs = if (orientation == 0) {
            OverScrollSpecs.horizontal
        } else {
            OverScrollSpecs.vertical
        }
        
        // Drag and fling each get their own instance.
        val dragAnim = c_2(view, specs).apply {
            r.b(dragStiffness)
            r.a(dragDampingRatio)
        }
        dragOverScrollAnim = dragAnim
        
        val flingAnim = c_2(view, specs).apply {
            r.b(flingStiffness)
            r.a(flingDampingRatio)
        }
        flingOverScrollAnim = flingAnim
    }
}
