package app.motion;

import app.physics.Vector2;

/**
 * Closed-form spring solution. In the overdamped case the inherited naturalFreq and dampingRatio
 * fields hold the roots r1 and r2. dampedFrequency holds the damped frequency ωd.
 */
public final class DampedSpringSolver extends SpringForce {
    public double dampedFrequency;
    public boolean coefficientsUpToDate = true;

    public DampedSpringSolver(SpringConfig springConfig) {
        super(springConfig);
        // Calculate the values that remain the same through out the simulation.
        updateCoefficients();
    }

    /**
     * Updates the spring parameters.
     *
     * @param frequency    natural frequency of the spring
     * @param dampingRatio amount of damping present in the system
     */
    @Override
    public final void setParams(float frequency, float dampingRatio) {
        animation.naturalFreq = frequency;
        animation.dampingRatio = dampingRatio;
        // Defers the coefficient recompute to the next applyForce, so several parameter changes
        // cost one recompute.
        coefficientsUpToDate = false;
    }

    @Override
    public final void applyForce(Body body, float deltaT) {
        if (!coefficientsUpToDate) {
            // Coefficients are only recomputed here, on the first step after setParams.
            animation.setSpringParams((float) animation.naturalFreq, (float) animation.dampingRatio);
            // The params changed, so recompute the coefficients.
            updateCoefficients();
            coefficientsUpToDate = true;
        }
        applyAxis(body, deltaT, true);
        applyAxis(body, deltaT, false);
    }

    /**
     * Treats the current offset and velocity as the state at t = 0 and advances one axis by
     * deltaT, so the solution restarts every frame.
     */
    public final void applyAxis(Body body, float deltaT, boolean xAxis) {
        float pos = xAxis ? body.position.x : body.position.y;
        float targetPosition = xAxis ? animation.target.x : animation.target.y;
        float position = pos - targetPosition;
        Vector2 velocity = body.linearVelocity;
        float velocityValue = xAxis ? velocity.x : velocity.y;
        // Solve the spring equation for the offset x from the target, with start offset x0 and velocity v0.
        // If ζ > 1: x(t) = c1 * e^(r2 * t) + c2 * e^(r1 * t), where r1 and r2 are the roots from
        // updateCoefficients(), c2 = (x0 * r2 - v0) / (r2 - r1) and c1 = x0 - c2.
        // If ζ = 1: x(t) = (x0 + (v0 + ω * x0) * t) * e^(-ω * t).
        // If ζ < 1: x(t) = e^(-ζ * ω * t) * (x0 * cos(ωd * t) + (v0 + ζ * ω * x0) / ωd * sin(ωd * t)).
        // The velocity is the derivative of x(t).
        double positionValue;
        double velocityResult;
        // Branches on the configured ratio ζ, not on this.dampingRatio, which holds the root r2
        // here.
        if (animation.dampingRatio > 1) {
            // Overdamped
            double c2 = (position * dampingRatio - velocityValue) / (dampingRatio - naturalFreq);
            double c1 = position - c2;
            positionValue = c1 * Math.pow(Math.E, dampingRatio * deltaT)
                    + c2 * Math.pow(Math.E, naturalFreq * deltaT);
            velocityResult = c1 * dampingRatio * Math.pow(Math.E, dampingRatio * deltaT)
                    + c2 * naturalFreq * Math.pow(Math.E, naturalFreq * deltaT);
        } else if (animation.dampingRatio == 1) {
            // Critically damped
            double cb = velocityValue + animation.naturalFreq * position;
            double eqBase = -animation.naturalFreq * deltaT;
            double eq = position + cb * deltaT;
            positionValue = eq * Math.pow(Math.E, eqBase);
            velocityResult = eq * Math.pow(Math.E, -animation.naturalFreq * deltaT) * (-animation.naturalFreq)
                    + cb * Math.pow(Math.E, -animation.naturalFreq * deltaT);
        } else {
            // Underdamped
            double ad = Math.pow(Math.E, -animation.dampingRatio * animation.naturalFreq * deltaT);
            // Multiplying by 1 / dampedFrequency is the division by ωd in the formula above.
            double ad0 = (velocityValue + animation.dampingRatio * animation.naturalFreq * position) * (1.0 / dampedFrequency);
            positionValue = ad * (position * Math.cos(dampedFrequency * deltaT)
                    + ad0 * Math.sin(dampedFrequency * deltaT));
            velocityResult = -animation.naturalFreq * positionValue * animation.dampingRatio
                    + ad * (-dampedFrequency * position * Math.sin(dampedFrequency * deltaT)
                    + dampedFrequency * ad0 * Math.cos(dampedFrequency * deltaT));
        }
        // The solution is an offset from the target, so the target is added back to get the
        // absolute position.
        if (xAxis) {
            body.position.x = (float) (positionValue + animation.target.x);
            body.linearVelocity.x = (float) velocityResult;
        } else {
            body.position.y = (float) (positionValue + animation.target.y);
            body.linearVelocity.y = (float) velocityResult;
        }
    }

    public final void updateCoefficients() {
        // Example with ω = 10 and ζ = 2: r1 = -20 + 17.32 = -2.68 and r2 = -20 - 17.32 = -37.32.
        // Both roots are negative, so both terms decay. With ω = 10 and ζ = 0.6, ωd = 10 * 0.8 =
        // 8. An exact ζ of 1 needs no coefficients.
        if (animation.dampingRatio > 1) {
            // Overdamped
            naturalFreq = (-animation.dampingRatio * animation.naturalFreq
                    + animation.naturalFreq * Math.sqrt(animation.dampingRatio * animation.dampingRatio - 1));
            dampingRatio = (-animation.dampingRatio * animation.naturalFreq
                    - animation.naturalFreq * Math.sqrt(animation.dampingRatio * animation.dampingRatio - 1));
        } else if (animation.dampingRatio >= 0 && animation.dampingRatio < 1) {
            // Underdamped
            dampedFrequency = (animation.naturalFreq * Math.sqrt(1 - animation.dampingRatio * animation.dampingRatio));
        }
    }
}
