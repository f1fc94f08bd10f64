/*
 * A mutable float pair whose clear, scale and add change it in place; the copy constructor takes
 * an independent snapshot, and toString prints it as (x,y).
 */
package app.physics;

public final class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 other) {
        this(other.x, other.y);
    }

    public void clear() {
        x = 0f;
        y = 0f;
    }

    public void scale(float factor) {
        x *= factor;
        y *= factor;
    }

    public void add(Vector2 other) {
        x += other.x;
        y += other.y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
