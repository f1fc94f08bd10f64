/*
 * Turns drag input into a spring-driven collision action: startDrag records the drag target and
 * offset and starts and prepares the action, moveDrag retargets both springs at
 * item.startPosition, and endDrag sets the release velocity and clears dragging. A second spring,
 * dragSolver, works on the companion body beside the base spring.
 */
package app.motion;

import android.graphics.RectF;

import app.physics.Vector2;

public final class DragCollision extends CollisionBody<DragCollision> {
    public final Vector2 dragOffset;
    public final Vector2 dragTarget;
    public final SpringForce.SpringConfig dragConfig;

    public SpringForce dragSolver;
    /**
     * isSettled returns its negation, so the frame loop stops the action once endDrag clears it.
     */
    public boolean dragging;

    public DragCollision() {
        super();
        dragging = false;
        dragTarget = new Vector2(0, 0);
        dragOffset = new Vector2(0, 0);
        setSpringConfig(3.0f, 0.4f, 1);
        SpringForce.SpringConfig config = new SpringForce.SpringConfig();
        config.style = 1;
        config.setSpringParams(1800.0f, 100.0f);
        dragConfig = config;
        setProperties(AnimationHandler.xProperty, AnimationHandler.yProperty);
    }

    @Override
    public final boolean updateConstraint() {
        if (super.updateConstraint()) {
            // Replaces the target the base set, so in pull mode the spring follows the drag
            // position and not pullVector.
            spring.setTarget(item.startPosition);

            if (dragSolver == null) {
                // Created on first use; after that it is only reattached to the current companion
                // body.
                dragSolver = createSpring(dragConfig, collisionBody);
            } else {
                dragSolver.attachBody(collisionBody);
            }
            dragSolver.setTarget(item.startPosition);
            collisionBody.positionChanged = true;
            return true;
        }
        return false;
    }

    /**
     * the given bounds are ignored
     */
    @Override
    public final Object setCollisionBounds(int mode, RectF r) {
        // With null bounds the base method returns at once, so mode, bounds and limits stay as
        // they are.
        setDragBounds(2, null);
        return this;
    }

    @Override
    public final void applyPosition(Vector2 pos) {
        // Unlike the base version, no spring target changes here.
        body.setPosition(pos);
        if (collisionBody != null) {
            collisionBody.setPosition(pos);
        }
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final boolean isSettled() {
        return !dragging;
    }

    public final void startDrag(float x, float y) {
        dragging = true;
        dragTarget.x = 0;
        dragTarget.y = x;
        dragOffset.x = 0;
        dragOffset.y = y;
        start();
        // The bounds follow the anchor that start just set, and stop detached the springs.
        prepare();
    }

    public final void endDrag(float vy) {
        float vx = 0;
        // release speeds keep their size but take their signs from the companion body's velocity
        final Body collisionBody = this.collisionBody;
        if (collisionBody != null) {
            // The threshold is the float machine epsilon. Example: a companion y velocity of -3
            // and vy of 5 give -5, and since vx starts at 0 its result is always zero.
            boolean v = Math.abs(collisionBody.linearVelocity.x - 0.0f) < 1.1920928955078125e-07;
            vx = v ? 0 : (collisionBody.linearVelocity.x / Math.abs(collisionBody.linearVelocity.x)) * Math.abs(vx);
            v = Math.abs(collisionBody.linearVelocity.y - 0.0f) < 1.1920928955078125e-07;
            vy = v ? 0 : (collisionBody.linearVelocity.y / Math.abs(collisionBody.linearVelocity.y)) * Math.abs(vy);
        }

        final DynamicItem item = this.item;
        if (item != null) {
            if (item.startVelocity == null) {
                item.startVelocity = new Vector2(vx, vy);
            } else {
                item.startVelocity.x = vx;
                item.startVelocity.y = vy;
            }
        }
        dragging = false;
    }

    public final void moveDrag(float y) {
        if (spring != null) {
            item.startPosition.x = 0;
            item.startPosition.y = y;

            if (mode == 1) {
                // Example: limits.bottom 100, restitution 0.75 and y 140 give a penetration of 30,
                // so the target y becomes 110 and bounceVelocity.y becomes -9000.
                updateEdgeFlags(0, y);
                item.startPosition.x = resolveX(item.startPosition.x);
                item.startPosition.y = resolveY(item.startPosition.y);
            }

            // Both springs get the same vector object, so later changes to item.startPosition move
            // both targets.
            spring.setTarget(item.startPosition);
            if (dragSolver != null) {
                dragSolver.setTarget(item.startPosition);
            }
        }
    }

    /**
     * pull mode is replaced by bounce mode while dragging
     */
    public final void setDragBounds(int mode, RectF limits) {
        super.setCollisionBounds((mode == 2 ? 1 : mode), limits);
    }

    /**
     * Left empty, so the sync that FrameTicker runs before stopping a settled action does nothing
     * for a drag.
     */
    @Override
    public final void syncFromSpring() {
    }

    @Override
    public final void resetBodyToStart() {
        Body body = this.body;
        float x = dragTarget.x;
        float y = dragTarget.y;
        float offsetX = dragOffset.x;
        float offsetY = dragOffset.y;
        float scale = properties[0].minVisibleChange;
        // Example: target y 50, offset y 20 and scale 0.5 give an anchor y of 50 - 20/0.5 = 10.
        y -= offsetY / scale;
        x -= offsetX / scale;
        body.localAnchor.y = y;
        body.localAnchor.x = x;
        body.linearVelocity.clear();

        if (collisionBody != null) {
            collisionBody.linearVelocity.clear();
        }
        item.startPosition.x = dragTarget.x;
        item.startPosition.y = dragTarget.y;
        applyPosition(item.startPosition);
    }

    @Override
    public final void bindSpringToBody() {
        super.bindSpringToBody();
        collisionBody = createBody("DragCompanion", collisionBody);
        dragConfig.body = collisionBody;
    }

    @Override
    public final void remove() {
        super.remove();
        if (dragSolver != null) {
            dragSolver.detachBody();
        }
    }

    @Override
    public final void prepare() {
        super.prepare();
        // Runs for every mode; in mode 2 the base prepare has already called this override once.
        updateConstraint();
    }

    @Override
    public final boolean stop() {
        // Detached before the base stop clears the edge flags and the clamping flags.
        if (dragSolver != null) {
            dragSolver.detachBody();
        }
        dragging = false;
        return super.stop();
    }
}
