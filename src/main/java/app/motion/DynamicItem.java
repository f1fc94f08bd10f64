/*
 * Wraps the object an animation drives, with its start position, an optional start velocity and
 * its size; the View properties cast target, so they need a View.
 */
package app.motion;

import app.physics.Vector2;

public final class DynamicItem<K> {
  
  public K target;
  
  public final Vector2 startPosition = new Vector2(0f, 0f);
  public Vector2 startVelocity;
  public float sizeX;
  public float sizeY;
  
  public DynamicItem() {
    this(null);
  }
  
  public DynamicItem(K target) {
    this.target = target;
  }
  
  @Override
  public String toString() {
    return "DynamicItem{" +
        ", mTarget=" + target +
        ", size=( " + sizeX + "," + sizeY + ")" +
        ", startPos =:null" +
        ", startVel =:" + startVelocity + '}' + '@' + hashCode();
  }
}
