/*
 * Spring animation of type 5 that pulls a body toward a target position, with default spring
 * parameters 3 and 0.4. Setting a target before the animation has started calls start, and its
 * prepareStart makes sure a property exists, builds the spring and converts the target; once the
 * animation is running, new targets only reconvert and retarget the existing spring.
 */
package app.motion;

import app.physics.Vector2;
import util.AppUtils;

public class SpringAnimation extends Action<SpringAnimation> {
  
  public final Vector2 targetPosition;
  public Vector2 targetInPhysics;
  
  public SpringAnimation() {
    this(0, 0);
  }
  
  public SpringAnimation(float targetX, float targetY) {
    this.targetPosition = new Vector2(targetX, targetY);
    initDefaults();
  }
  
  public void initDefaults() {
    float defaultNaturalFreq = 3f;
    float defaultDampingRatio = 0.4f;
    setSpringConfig(defaultNaturalFreq, defaultDampingRatio, 1);
  }
  
  /**
   * Both axes receive the same value.
   */
  public final void setTargetPosition(float targetPosition) {
    this.targetPosition.x = targetPosition;
    this.targetPosition.y = targetPosition;
    if (started) {
      updateSpringTarget();
    } else {
      start();
    }
  }
  
  
  /**
   * Needs a spring and properties, so it runs only after prepareStart has set them up.
   */
  public void updateSpringTarget() {
    spring.attachBody(body);
    if (targetInPhysics == null) {
      targetInPhysics = new Vector2(0, 0);
    }
    // Target relative to the body's origin, scaled into physics units.
    float targetX = this.targetPosition.x + body.localAnchor.x;
    float targetY = (this.targetPosition.y + body.localAnchor.y)
        / getMinVisibleChangeY();
    // Example: target 100 with anchor 20 and an x minVisibleChange of 1 gives 120 physics units.
    targetInPhysics.x = targetX / properties[0].minVisibleChange;
    targetInPhysics.y = targetY;
    if (AppUtils.DEBUG) {
      AppUtils.log("updateSpringTarget mTargetPositionInPhysics =:" + targetInPhysics
          + "," + properties[0].minVisibleChange);
    }
    spring.setTarget(targetInPhysics);
    
  }
  
  @Override
  public int getType() {
    return 5;
  }
  
  @Override
  public void prepareStart() {
    super.prepareStart();
    if (properties == null) {
      setProperties(AnimationHandler.defaultProperty);
    }
    if (spring == null) {
      if (buildSpring()) {
        // The target is set only if buildSpring reports success.
        updateSpringTarget();
      }
    } else {
      updateSpringTarget();
    }
  }
}
