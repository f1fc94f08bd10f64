/*
 * Collision-body animation of type 1 that starts from a velocity and counts as settled once both
 * body velocity components fall below 32 in magnitude; without properties it drives
 * defaultProperty.
 */
package app.motion;

import app.physics.Vector2;

public final class FlingAnimation extends CollisionBody<FlingAnimation> {
  
  
  public FlingAnimation() {
    super();
    startVelocity = new Vector2(0, 0);
  }
  
  /**
   * Applies the same speed to both axes and starts immediately.
   */
  public void setStartVelocity(float velocity) {
    startVelocity.x = velocity;
    startVelocity.y = velocity;
    start();
  }
  
  @Override
  public int getType() {
    return 1;
  }
  
  
  @Override
  public boolean isSettled() {
    return Math.abs(body.linearVelocity.x) < 32 &&
        Math.abs(body.linearVelocity.y) < 32;
  }
  
  @Override
  public boolean start() {
    if (properties == null) {
      setProperties(AnimationHandler.defaultProperty);
    }
    return super.start();
  }
  
}
