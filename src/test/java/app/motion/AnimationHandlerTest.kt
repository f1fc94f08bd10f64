/*
 * Drives AnimationHandler frame by frame against a plain View. Spring, fling, progress-driven and
 * drag actions are each given properties and a target view and added to the handler. Each is then
 * started by a target position, a start velocity, start() or a drag, and the frames move the view.
 * The checks cover where the view ends up and that the end listener and the handler's running flag
 * and active list report the finish. They also cover how a size in pixels becomes the body's size
 * and how far a drag may go past its bounds.
 */
package app.motion

import android.graphics.RectF
import android.view.View
import com.solmevia.skydesign.runFrames
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import util.AppUtils

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnimationHandlerTest {
    private val handler = AnimationHandler(RuntimeEnvironment.getApplication())
    private val view = View(RuntimeEnvironment.getApplication())

    @Test
    fun springMovesTheViewToItsTargetAndEnds() {
        val spring = SpringAnimation().apply {
            setProperties(AnimationHandler.yProperty)
            setTarget(view)
        }
        handler.addAction(spring)
        var stopped: Action<*>? = null
        handler.setEndListener(spring, object : ActionListener {
            override fun onActionStop(action: Action<*>) {
                stopped = action
            }
        })
        spring.setTargetPosition(200f)
        runFrames(120)
        // After 120 frames the spring has reached 200 within a pixel, called the end listener with
        // itself and left the handler idle.
        assertEquals(200f, view.y, 1f)
        assertTrue(stopped === spring)
        assertFalse(handler.running)
    }

    @Test
    fun springOnTwoPropertiesKeepsEachInItsOwnScale() {
        val spring = SpringAnimation().apply {
            setProperties(AnimationHandler.xProperty, AnimationHandler.scaleYProperty)
            setTarget(view)
        }
        handler.addAction(spring)
        // x runs from 0 to 1; scaleY, whose step is far finer than x's, is already at 1 and stays.
        spring.setTargetPosition(1f)
        runFrames(60)
        assertEquals(1f, view.x, 0.01f)
        assertEquals(1f, view.scaleY, 0.01f)
        // The same for a progress-driven action: both run to 2.
        val restrict = RestrictAction(2f).apply {
            setProperties(AnimationHandler.xProperty, AnimationHandler.scaleYProperty)
            setTarget(view)
        }
        // The second action joins the same handler after the spring, so x starts from 1 here and
        // ends at 2.
        handler.addAction(restrict)
        restrict.start()
        runFrames(60)
        assertEquals(2f, view.x, 0.01f)
        assertEquals(2f, view.scaleY, 0.01f)
    }

    @Test
    fun aSizeSetBeforeTheActionIsAddedSizesItsBody() {
        val spring = SpringAnimation().apply {
            setProperties(AnimationHandler.yProperty)
            setTarget(view)
            setPosition(100f, 50f)
        }
        // The size given to setPosition before addAction is applied when the action is added: the
        // item keeps it in pixels, and the body's width is that size divided by
        // AppUtils.meterToPixel.
        handler.addAction(spring)
        assertEquals(100f, spring.item.sizeX, 0f)
        assertEquals(100f / AppUtils.meterToPixel, spring.body.width, 0.0001f)
    }

    @Test
    fun flingSlowsDownAndSettles() {
        val fling = FlingAnimation().apply {
            setProperties(AnimationHandler.yProperty)
            setTarget(view)
        }
        handler.addAction(fling)
        fling.setStartVelocity(2000f)
        runFrames(5)
        // The position after five frames is kept so the later check proves the view was already
        // moving then and moved further before the fling settled.
        val early = view.y
        runFrames(200)
        assertTrue(early > 0f && view.y > early)
        // A settled fling is no longer started and has been dropped from the handler's active
        // animations.
        assertFalse(fling.started)
        assertTrue(handler.activeAnimations.isEmpty())
    }

    @Test
    fun dragPastItsBoundsMovesOnlyAQuarterOfTheOvershoot() {
        view.layout(0, 0, 100, 100)
        val drag = DragCollision().apply { setTarget(view) }
        handler.addAction(drag)
        // The view may move between y 0 and y 200.
        drag.setDragBounds(1, RectF(0f, 0f, 100f, 300f))
        drag.startDrag(50f, 0f)
        drag.moveDrag(150f)
        // Inside the bounds the item follows the drag one to one.
        assertEquals(150f, drag.item.startPosition.y, 0.01f)
        drag.moveDrag(450f)
        // The finger asks for y 400; 200 of it lies past the bound, of which a quarter is kept.
        assertEquals(300f, drag.item.startPosition.y, 0.01f)
        runFrames(60)
        // The view follows the item over the frames, so it rests past the bound but short of the
        // point the finger asked for.
        assertTrue(view.y > 200f && view.y < 400f)
        // Releasing with zero velocity lets the action end within two frames.
        drag.endDrag(0f)
        runFrames(2)
        assertFalse(drag.started)
    }
}
