package app.motion;

import android.graphics.RectF;

import app.physics.Vector2;
import util.AppUtils;

/**
 * Action that keeps its body inside bounds. Mode 0 clamps the start position, mode 1 pushes back
 * through the body's acceleration, and mode 2 pulls a companion body back with a spring.
 */
public abstract class CollisionBody<T> extends Action<T> {
    /**
     * bitflags indicating boundary intersections: 1 left, 2 top, 4 right, 8 bottom
     */
    public int edgeFlags = 0;

    /**
     * clamping mode: 0 clamps to the bounds, 1 bounces back, 2 pulls back through a companion body
     */
    public int mode = 0;

    /**
     * whether the horizontal position follows the companion body (pull mode)
     */
    public boolean clampedX = false;

    /**
     * whether the vertical position follows the companion body (pull mode)
     */
    public boolean clampedY = false;

    /**
     * collision bounds as given by the caller
     */
    public RectF bounds;

    /**
     * collision bounds converted to body coordinates
     */
    public RectF limits;

    /**
     * companion body that is pulled back into the bounds (pull mode)
     */
    public Body collisionBody = null;

    /**
     * target the spring pulls the companion body towards (pull mode)
     */
    public Vector2 pullVector = null;

    /**
     * share of the overshoot taken back in bounce mode
     */
    public float restitution = 0.75f;

    /**
     * push-back applied as acceleration in bounce mode
     */
    public Vector2 bounceVelocity = null;

    public CollisionBody() {
        // Null bounds make setCollisionBounds return at once, so a new body starts in mode 0 with
        // no bounds or limits. The call is virtual, so an overriding subclass's version runs here.
        setCollisionBounds(2, null);
    }

    /**
     * records which edges of the fixed bounds the point lies beyond
     */
    public final void updateEdgeFlags(float x, float y) {
        // Flags are rebuilt from zero on each call. Left/right and top/bottom exclude each other,
        // so the most a point can get is two flags, e.g. left of and below the limits gives 1 | 8
        // = 9.
        edgeFlags = 0;
        RectF limits = this.limits;
        if (x < limits.left) {
            edgeFlags |= 1;
        } else if (x > limits.right) {
            edgeFlags |= 4;
        }
        if (y < limits.top) {
            edgeFlags |= 2;
        } else if (y > limits.bottom) {
            edgeFlags |= 8;
        }
    }

    /**
     * returns x clamped to the fixed bounds, or x itself when there are no bounds
     */
    public final float clampX(float x) {
        // The test uses bounds but the clamp uses limits, so limits must already have been
        // computed by prepare. With limits 10..50, x = 5 gives 10 and x = 70 gives 50.
        boolean hasBounds = (bounds != null && !bounds.isEmpty());
        if (!hasBounds) {
            return x;
        }
        RectF limits = this.limits;
        if (x < limits.left) {
            return limits.left;
        }
        return Math.min(x, limits.right);
    }

    /**
     * returns y clamped to the fixed bounds, or y itself when there are no bounds
     */
    public final float clampY(float y) {
        boolean hasBounds = (bounds != null && !bounds.isEmpty());
        if (!hasBounds) {
            return y;
        }
        RectF limits = this.limits;
        if (y < limits.top) {
            return limits.top;
        }
        return Math.min(y, limits.bottom);
    }

    /**
     * takes back the restitution share of a horizontal overshoot and stores the matching push-back
     */
    public final float resolveX(float x) {
        // Reads edgeFlags, so updateEdgeFlags must run first. bounceVelocity is only created in
        // mode 1. Example: left 10, x 6, restitution 0.75 gives penetration -3, returns 9 and
        // stores bounceVelocity.x 900.
        float penetration = 0;
        if ((edgeFlags & 1) != 0) {
            penetration = (x - limits.left) * restitution;
        }
        if ((edgeFlags & 4) != 0) {
            penetration = (x - limits.right) * restitution;
        }
        if (penetration == 0) {
            bounceVelocity.x = 0;
        } else {
            // The push-back points against the overshoot and grows with it. An axis inside the
            // limits gets zero.
            bounceVelocity.x = (-penetration) * 300.0f;
        }
        return x - penetration;
    }

    /**
     * takes back the restitution share of a vertical overshoot and stores the matching push-back
     */
    public final float resolveY(float y) {
        float penetration = 0;
        if ((edgeFlags & 2) != 0) {
            penetration = (y - limits.top) * restitution;
        }
        if ((edgeFlags & 8) != 0) {
            penetration = (y - limits.bottom) * restitution;
        }
        if (penetration == 0) {
            bounceVelocity.y = 0;
        } else {
            bounceVelocity.y = (-penetration) * 300.0f;
        }
        return y - penetration;
    }

    /**
     * verify body penetration out of the horizontal boundaries
     */
    public final boolean isOutOfBoundsX() {
        return (edgeFlags & 1) != 0 || (edgeFlags & 4) != 0;
    }

    /**
     * verify body penetration out of the vertical boundaries
     */
    public final boolean isOutOfBoundsY() {
        return (edgeFlags & 2) != 0 || (edgeFlags & 8) != 0;
    }

    /**
     * attaches the spring to the companion body in pull mode, else to the body itself
     */
    public boolean updateConstraint() {
        // The spring is built lazily. If none can be built, the method returns false and nothing
        // is attached.
        if (spring == null) {
            buildSpring();
        }
        if (spring != null) {
            // In pull mode the spring drives the companion toward pullVector, not the body itself.
            if (mode == 2) {
                spring.attachBody(collisionBody);
                spring.setTarget(pullVector);
            } else {
                spring.attachBody(body);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * set the clamping mode and the collision bounds; null or empty bounds leave everything as is
     *
     * @param mode   clamping mode
     * @param bounds collision bounds
     * @return this instance
     */
    public Object setCollisionBounds(int mode, RectF bounds) {
        // Leaving early also keeps the previous mode, so a mode change only takes effect together
        // with non-empty bounds.
        if (bounds == null || bounds.isEmpty()) {
            return this;
        }
        if (this.bounds == null) {
            this.bounds = new RectF();
        }
        // limits is allocated only here, so prepare computes it only after non-empty bounds were
        // given.
        if (this.limits == null) {
            this.limits = new RectF();
        }
        // Keeps the caller's RectF itself, so later changes the caller makes to it are seen here.
        this.bounds = bounds;
        this.mode = mode;

        // Mode 2 gets a default spring config only if none is set. pullVector is replaced on every
        // call.
        if (this.mode == 2) {
            if (springConfig == null) {
                setSpringConfig(3.0f, 0.4f, 1);
            }
            pullVector = new Vector2(0, 0);
        }
        // resolveX and resolveY write into bounceVelocity, so mode 1 must have it.
        if (this.mode == 1) {
            bounceVelocity = new Vector2(0, 0);
        }
        return this;
    }

    /**
     * moves the body to pos; with a spring also retargets it and moves the companion body
     */
    public void applyPosition(Vector2 pos) {
        // With a spring present, collisionBody must be non-null here.
        body.setPosition(pos);
        if (spring != null) {
            spring.setTarget(pullVector);
            collisionBody.setPosition(pos);
        }
    }

    /**
     * also copies the body's size to the companion body
     */
    @Override
    public final void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (collisionBody != null) {
            collisionBody.setSize(body.width, body.height);
        }
    }

    /**
     * clamps, bounces or pulls back the start position according to the mode
     */
    @Override
    public final void updateOffset() {
        // edgeFlags is recomputed from the current body position before any mode uses it.
        if (bounds != null && !bounds.isEmpty()) {
            Vector2 position = body.position;
            updateEdgeFlags(position.x, position.y);
            switch (mode) {
                case 0:
                    // Start position is the body position minus its anchor. On an axis out of
                    // bounds, velocity is zeroed and the start is clamped, e.g. anchor.x 5, right
                    // 100, x 110 gives start.x 95.
                    Vector2 start = item.startPosition;
                    Vector2 anchor = body.localAnchor;
                    float left = position.x - anchor.x;
                    float top = position.y - anchor.y;
                    start.x = left;
                    start.y = top;
                    if (isOutOfBoundsX()) {
                        body.linearVelocity.x = 0;
                        float nx = clampX(body.position.x);
                        item.startPosition.x = nx - body.localAnchor.x;
                    }
                    if (isOutOfBoundsY()) {
                        body.linearVelocity.y = 0;
                        float ny = clampY(body.position.y);
                        item.startPosition.y = ny - body.localAnchor.y;
                    }
                    // Mode 0 returns without super.updateOffset(). Modes 1 and 2 break and do call
                    // it.
                    return;
                case 1:
                    bounceVelocity.clear();
                    resolveX(position.x);
                    resolveY(position.y);
                    // Overwrites the body's acceleration with the push-back; FrameTicker scales it
                    // by inverse mass and delta time.
                    Vector2 acceleration = body.acceleration;
                    acceleration.x = bounceVelocity.x;
                    acceleration.y = bounceVelocity.y;
                    break;
                case 2:
                    Vector2 pos = item.startPosition;
                    pos.x = position.x;
                    pos.y = position.y;
                    // clampedX is read before this frame's check. The first out-of-bounds frame
                    // still sets pullVector from the clamp, and later frames follow the companion
                    // on that axis.
                    if (!clampedX) {
                        pullVector.x = clampX(item.startPosition.x);
                    } else {
                        item.startPosition.x = collisionBody.position.x;
                    }
                    if (isOutOfBoundsX()) {
                        clampedX = true;
                    }
                    if (!clampedY) {
                        pullVector.y = clampY(item.startPosition.y);
                    } else {
                        item.startPosition.y = collisionBody.position.y;
                    }
                    if (isOutOfBoundsY()) {
                        clampedY = true;
                    }
                    applyPosition(item.startPosition);
                    break;
            }
        }
        super.updateOffset();
    }

    @Override
    public void syncFromSpring() {
        // Only pull mode creates pullVector; other modes sync the default way.
        if (pullVector == null) {
            super.syncFromSpring();
        } else {
            applyPosition(pullVector);
            syncBody();
        }
    }

    @Override
    public void remove() {
        super.remove();
        edgeFlags = 0;
        clampedX = false;
        clampedY = false;
        // Flags are reset so a later prepare starts without latched clamping.
        final Body collisionBody = this.collisionBody;
        animator.removeBody(collisionBody);
    }

    /**
     * computes the fixed bounds and sets up the companion body in pull mode
     */
    @Override
    public void prepare() {
        // Limits are in body coordinates: bounds divided by scale, shifted by the anchor, with the
        // body extent taken off right and bottom. Example: left 100, scale 2, anchor.x 4 gives
        // left 54.
        super.prepare();
        final RectF limits = this.limits;
        // limits stays null until non-empty bounds were set, so nothing is computed before that.
        if (limits != null) {
            final RectF bounds = this.bounds;
            final float scale = properties[0].minVisibleChange;
            final float x = body.localAnchor.x;
            final float y = body.localAnchor.y;
            final float meterToPixel = AppUtils.meterToPixel;
            limits.set(bounds.left / scale + x,
                bounds.top / scale + y,
                bounds.right / scale - (body.width * meterToPixel * scale - x),
                bounds.bottom / scale - (body.height * meterToPixel * scale - y));
            if (AppUtils.DEBUG) {
                AppUtils.log("calFixedCollisionBounds mFixedCollisionBounds =:" + this.limits + ",mBody =:" + body + ",mCollisionBounds =:" + this.bounds + "," + body);
            }
        }
        if (mode == 2) {
            final Body collisionBody;
            // The companion is created once. When reused, it copies the body's damping, velocity
            // and position.
            if (this.collisionBody == null) {
                collisionBody = this.createBody("BoundsCollision", null);
            } else {
                collisionBody = this.collisionBody;
                collisionBody.linearDamping = this.body.linearDamping;
                collisionBody.linearVelocity.x = this.body.linearVelocity.x;
                collisionBody.linearVelocity.y = this.body.linearVelocity.y;
                collisionBody.setPosition(this.body.position);
            }
            // FrameTicker integrates only bodies with positionChanged set.
            collisionBody.positionChanged = true;
            this.collisionBody = collisionBody;

            Vector2 pos = body.position;
            updateEdgeFlags(pos.x, pos.y);
            // Clamped flags and pullVector start from the current position, so a body already
            // outside is pulled back at once.
            clampedX = isOutOfBoundsX();
            clampedY = isOutOfBoundsY();

            pullVector.x = clampX(body.position.x);
            pullVector.y = clampY(body.position.y);

            updateConstraint();
        }
    }

    @Override
    public boolean stop() {
        if (collisionBody != null) {
            // Stops FrameTicker from integrating the companion.
            collisionBody.positionChanged = false;
        }
        edgeFlags = 0;
        clampedX = false;
        clampedY = false;
        return super.stop();
    }
}
