/*
 * Head and count of the handler's doubly linked body list.
 */
package app.motion;

import app.physics.Vector2;

public final class BodyList {
  public Body head;
  public int size;
  public final Vector2 vector = new Vector2(0, 0);
}
