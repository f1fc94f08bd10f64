/*
 * A spring action whose body moves by a unit progress from 0 toward 1 on each axis instead of in
 * property units. prepareStart puts the body at 0, updateSpringTarget aims the spring at 1, and
 * updateOffset interpolates from startValue to targetPosition by that progress. The small
 * thresholds suit that 0-to-1 range. Unless a custom damping is set, the body is frozen while
 * running and unfrozen by stop.
 */
package app.motion;

import app.physics.Vector2;

public final class RestrictAction extends SpringAnimation {
    public RestrictAction(float from) {
        super(from, from);
    }

    @Override
    public final void prepareStart() {
        super.prepareStart();
        if (customLinearDamping == -1f) {
            body.isFrozen = true;
        }
        Vector2 position = body.position;
        position.x = 0;
        position.y = 0;
    }

    @Override
    public final float getPositionThresholdX() {
        return 0.00075f;
    }

    @Override
    public final float getVelocityThreshold() {
        return 0.046875f;
    }

    @Override
    public final float getPositionThresholdY() {
        return 0.00075f;
    }

    @Override
    public final void initDefaults() {
        // Style 0 makes createSpring pick DampedSpringSolver.
        setSpringConfig(300.0f, 20.0f, 0);
    }

    @Override
    public final void updateOffset() {
        Vector2 offset = item.startPosition;
        // Example: start 10, target 50 and progress 0.5 give 30, which is then divided by the
        // step.
        offset.x = startValue.x + (targetPosition.x - startValue.x) * body.position.x;
        offset.y = startValue.y + (targetPosition.y - startValue.y) * body.position.y;
        float value = properties[0].minVisibleChange;
        // Converted into body units by dividing each axis by its property's minVisibleChange,
        // matching the multiply in syncBody.
        offset.x /= value;
        offset.y /= getMinVisibleChangeY();
    }

    @Override
    public final void updateSpringTarget() {
        spring.attachBody(body);
        Vector2 springTarget = spring.animation.target;
        springTarget.x = 1.0f;
        springTarget.y = 1.0f;
    }

    @Override
    public final boolean stop() {
        Body body = this.body;
        if (body != null) {
            body.isFrozen = false;
        }
        return super.stop();
    }
}
