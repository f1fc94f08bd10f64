/*
 * Spring-driven animation of both scale axes, type 4, that starts from scale 1 on each axis with
 * spring parameters 500 and 40. prepareStart adds offset to the body's acceleration, builds a
 * spring or reattaches the existing one, and aims it at the item's start position; reset then
 * writes both scales from the body's position.
 */
package app.motion;

import app.physics.Vector2;
import util.AppUtils;

public final class ScaleFlingAnimation extends Action<ScaleFlingAnimation> {
  
  public boolean useOffset = false;
  public final Vector2 offset = new Vector2(0, 0);
  
  public ScaleFlingAnimation() {
    super();
    float scaleNaturalFreq = 500f;
    float scaleDampingRatio = 40f;
    setSpringConfig(scaleNaturalFreq, scaleDampingRatio, 0);
    setProperties(AnimationHandler.scaleXProperty, AnimationHandler.scaleYProperty);
    if (startValue == null) {
      startValue = new Vector2(0, 0);
    }
    startValue.x = 1f;
    startValue.y = 1f;
    isStartValueSet = true;
    
    // Extra y acceleration added at every start, and again in reset when useOffset is true.
    offset.y = 25090f;
  }
  
  @Override
  public void reset() {
    if (springInitialized) {
      if (useOffset) {// add extra + offset.
        body.acceleration.x += offset.x;
        body.acceleration.y += offset.y;
      }
      // Mirrors the body's y about the spring target and clamps at zero; e.g. target 500 and
      // position 400 give 600, which times a type-2 minVisibleChange of 0.002 (thresholdRatio 1)
      // sets each scale to 1.2.
      float value = Math.max(0,
          2 * spring.animation.target.y - body.position.y);
      properties[0].setValue(item,
          properties[0].minVisibleChange * value);
      properties[1].setValue(item,
          properties[1].minVisibleChange * value);
    }
  }
  
  @Override
  public int getType() {
    return 4;
  }
  
  @Override
  public void prepareStart() {
    super.prepareStart();
    
    body.acceleration.x += offset.x;
    body.acceleration.y += offset.y;
    if (spring == null) {
      buildSpring();
    } else {
      spring.attachBody(body);
    }
    if (spring != null) {
      spring.setTarget(item.startPosition);
    }
    if (AppUtils.DEBUG) {
      AppUtils.log("prepareStart scaleToPosition =:" + item.startPosition);
    }
    
  }
  
}
