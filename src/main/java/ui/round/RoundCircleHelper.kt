/*
 * Holds the drawers that shape a view's outline. init reads styled attributes to build a MaskShape
 * as pathDrawer and either a CutoutShape or a CornerShape as shapeDrawer, then makes one of them
 * activeDrawer. setSize caches the size and passes it to every drawer, drawContent clips the
 * canvas with the active drawer, and draw paints it. Each setter pushes its value to the active
 * drawer and to some or all of the others, depending on the setter, then invalidates the view.
 */
package ui.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.solmevia.skydesign.round.layout.policy.RoundCircleType
import app.styleable.SkyStyleables
import roundview.RoundDrawer
import shape.CornerShape
import shape.CutoutShape
import shape.MaskShape

class RoundCircleHelper {
    /**
     * view stays null until init runs, and while it is null setShapeType does nothing.
     */
    var view: View? = null
    /**
     * activeDrawer only ever refers to pathDrawer or shapeDrawer. draw and drawContent do nothing
     * while it is null.
     */
    var activeDrawer: RoundDrawer? = null
    var pathDrawer: MaskShape? = null
    var shapeDrawer: RoundDrawer? = null
    var width = 0
    var height = 0

    fun init(context: Context, view: View, attrs: AttributeSet?) {

        // A ViewGroup skips its own drawing by default, and a background normally turns drawing
        // back on. Without one, willNotDraw is cleared so that draw calls still happen.
        if(view is ViewGroup && view.background == null){
            view.setWillNotDraw(false);
        }
        this.view = view
        val ta = context.obtainStyledAttributes(attrs, SkyStyleables.SkyRoundCircleView)
        // Attributes are read by fixed index. A shapeType equal to PATH_STRING's value makes the
        // mask active; any other value, including the default 0, makes shapeDrawer active.
        val shapeType = ta.getInt(11, 0)

        pathDrawer = MaskShape()
        pathDrawer!!.applyAttributes(context, attrs)

        shapeDrawer = if (ta.getBoolean(8,false)) {
            CutoutShape()
        } else {
            CornerShape()
        }
        shapeDrawer!!.applyAttributes(context, attrs)

        activeDrawer = if (shapeType == RoundCircleType.PATH_STRING.value) {
            pathDrawer
        } else {
            shapeDrawer
        }
        // ta must stay unrecycled until every attribute has been read.
        ta.recycle()
    }

    fun draw(canvas: Canvas) {
        if (activeDrawer != null) {
            activeDrawer!!.draw(canvas)
        }
    }

    /**
     * Cached so the stroke setters can resize the drawers again later.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        if (activeDrawer != null) {
            activeDrawer!!.setSize(width, height)
        }
        if (pathDrawer != null) {
            pathDrawer!!.setSize(width, height)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setSize(width, height)
        }
    }

    fun drawContent(canvas: Canvas) {
        if (activeDrawer != null) {
            activeDrawer!!.clip(canvas, width, height)
        }
    }

    /**
     * pathDrawer gets the bottom-left radius only while it is the active drawer. The same rule
     * holds for the bottom-right, top-left and top-right radii.
     */
    fun setBottomLeftRadius(radius: Float) {
        if (activeDrawer != null) {
            activeDrawer!!.setBottomLeftRadius(radius)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setBottomLeftRadius(radius)
        }
        view?.invalidate()
    }

    fun setBottomRightRadius(radius: Float) {
        if (activeDrawer != null) {
            activeDrawer!!.setBottomRightRadius(radius)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setBottomRightRadius(radius)
        }
        view?.invalidate()
    }

    /**
     * The active drawer gets both a uniform radius and four equal corners. shapeDrawer gets the
     * four corners, and a pathDrawer that is not active gets neither.
     */
    fun setCornerRadius(radius: Float) {
        if (activeDrawer != null) {
            activeDrawer!!.setUniformRadius(radius)
            activeDrawer!!.setRadii(radius, radius, radius, radius)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setRadii(radius, radius, radius, radius)
        }
        view?.invalidate()
    }

    fun setShapeType(type: RoundCircleType) {
        // The newly active drawer is sized from the view's current width and height, not from the
        // cached width and height.
        if (view == null) return
        activeDrawer = if (type == RoundCircleType.PATH_STRING) {
            pathDrawer
        } else {
            shapeDrawer
        }
        if (activeDrawer != null) {
            activeDrawer!!.setSize(view!!.width, view!!.height)
        }
        view!!.invalidate()
    }

    /**
     * Unlike the radius setters, stroke color and width reach every drawer, active or not. Each
     * drawer is then resized with the cached size, which is 0 by 0 before setSize is first called.
     */
    fun setStrokeColor(color: Int) {
        if (activeDrawer != null) {
            activeDrawer!!.setStrokeColor(color)
            activeDrawer!!.setSize(width, height)
        }
        if (pathDrawer != null) {
            pathDrawer!!.setStrokeColor(color)
            pathDrawer!!.setSize(width, height)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setStrokeColor(color)
            shapeDrawer!!.setSize(width, height)
        }
        view?.invalidate()
    }

    /**
     * Works like setStrokeColor, except that shapeDrawer is updated before pathDrawer.
     */
    fun setStrokeWidth(strokeWidth: Int) {
        if (activeDrawer != null) {
            activeDrawer!!.setStrokeWidth(strokeWidth)
            activeDrawer!!.setSize(width, height)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setStrokeWidth(strokeWidth)
            shapeDrawer!!.setSize(width, height)
        }
        if (pathDrawer != null) {
            pathDrawer!!.setStrokeWidth(strokeWidth)
            pathDrawer!!.setSize(width, height)
        }
        view?.invalidate()
    }

    /**
     * Only the active drawer and shapeDrawer get the new radius, so an inactive pathDrawer keeps
     * its old value.
     */
    fun setTopLeftRadius(radius: Float) {
        if (activeDrawer != null) {
            activeDrawer!!.setTopLeftRadius(radius)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setTopLeftRadius(radius)
        }
        view?.invalidate()
    }

    fun setTopRightRadius(radius: Float) {
        if (activeDrawer != null) {
            activeDrawer!!.setTopRightRadius(radius)
        }
        if (shapeDrawer != null) {
            shapeDrawer!!.setTopRightRadius(radius)
        }
        view?.invalidate()
    }
}
