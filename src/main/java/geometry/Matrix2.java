package geometry;

import app.physics.Vector2;

/** A 2x2 matrix held as its two columns. */
public final class Matrix2 {
    public final Vector2 first = new Vector2(0, 0);
    public final Vector2 second = new Vector2(0, 0);
}
