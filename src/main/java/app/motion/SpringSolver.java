/*
 * Applies a soft spring constraint that pulls a body toward its config target by changing its
 * velocity. Frequency and damping ratio are turned into a softness and a position-error factor, a
 * 2x2 effective-mass matrix is inverted, and four impulse iterations follow. The impulse
 * accumulated in stiffnessVector is kept between calls and applied first as a warm start.
 */
package app.motion;

import geometry.Matrix2;
import app.physics.Vector2;

public final class SpringSolver extends SpringForce {
    public final Vector2 massVector;
    public final Vector2 stiffnessVector;

    public final Vector2 tempVector;
    public final Matrix2 jacobianMatrix;

    public SpringSolver(SpringConfig animation) {
        super(animation);
        this.massVector = new Vector2(0, 0);
        this.stiffnessVector = new Vector2(0, 0);
        this.tempVector = new Vector2(0, 0);
        this.jacobianMatrix = new Matrix2();
    }

    @Override
    public final void setParams(float naturalFreq, float dampingRatio) {
        this.animation.naturalFreq = naturalFreq;
        this.animation.dampingRatio = dampingRatio;
    }

    @Override
    public final void applyForce(Body body, float deltaTime) {
        SpringConfig config = animation;
        final float angularFrequency = (float) (2.0 * Math.PI * config.naturalFreq);
        float dampingForce = (float) (2 * body.mass * config.dampingRatio * angularFrequency);
        float springForce = body.mass * angularFrequency * angularFrequency * deltaTime;
        float totalForce = (dampingForce + springForce) * deltaTime;

        // Here naturalFreq and dampingRatio are the solver's own fields, reused for the softness
        // 1/totalForce and for the factor springForce times that. Example: frequency 3, damping
        // ratio 0.4, mass 1 and dt 0.016 give a totalForce of about 0.332, a softness of about
        // 3.01 and a factor of about 17.1.
        naturalFreq = (totalForce != 0) ? 1.0 / totalForce : 0;
        dampingRatio = springForce * naturalFreq;

        // invert the 2x2 matrix in place
        Vector2 column0 = jacobianMatrix.first;
        float gam = column0.x = (float) (naturalFreq + body.inverseMass);
        Vector2 column1 = jacobianMatrix.second;
        column1.y = gam;
        float c = column1.x;
        float b = column0.y;
        float det = gam * gam - b * c;
        // A zero determinant leaves det at 0, so every inverse entry becomes zero.
        if (det != 0.0f) {
            det = 1.0f / det;
        }
        column0.x = gam * det;
        column1.x *= -det;
        column0.y *= -det;
        column1.y = column0.x;

        // massVector serves as scratch space for the scaled position error.
        Vector2 deltaVector = massVector;
        deltaVector.x = body.position.x - config.target.x;
        deltaVector.y = body.position.y - config.target.y;
        deltaVector.scale((float) dampingRatio);

        // apply the impulse accumulated so far
        Vector2 velocity = body.linearVelocity;
        velocity.x += stiffnessVector.x * body.inverseMass;
        velocity.y += stiffnessVector.y * body.inverseMass;

        // Each pass solves impulse = -inverse·(velocity + scaled error + softness·accumulated
        // impulse), then adds the result to the accumulator and, divided by mass, to the velocity.
        for (int iteration = 0; iteration < 4; ++iteration) {
            tempVector.x = stiffnessVector.x;
            tempVector.y = stiffnessVector.y;
            tempVector.scale((float) this.naturalFreq);
            tempVector.add(deltaVector);
            tempVector.add(velocity);
            tempVector.x = -tempVector.x;
            tempVector.y = -tempVector.y;
            final float y = tempVector.y;
            tempVector.x = column0.x * tempVector.x + column1.x * y;
            // the second row reads the x just written
            tempVector.y = column0.y * tempVector.x + column1.y * y;
            stiffnessVector.add(tempVector);
            tempVector.scale(body.inverseMass);
            velocity.add(tempVector);
        }
    }
}
