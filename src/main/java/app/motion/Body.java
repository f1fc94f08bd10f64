/*
 * Physics state for one animated property: position, velocity, acceleration and a local anchor,
 * plus a size from which mass and damping are derived. updateMass runs from the constructor and
 * from every setSize, so changing the size also resets linearDamping. Actions share one Body when
 * they drive the same item and property type.
 */
package app.motion;

import app.physics.Vector2;

public final class Body {
    public final Vector2 acceleration;
    public final Vector2 halfSize;
    public final Vector2 linearVelocity;
    public final Vector2 localAnchor;
    public final Vector2 position;
    public String tag;
    public Body next;
    public float linearDamping;
    public Body prev;
    public float height;
    public int property;
    public float width;
    public SpringForce spring;
    public float inverseMass;
    public float mass;
    public boolean positionChanged = false;
    public boolean isFrozen = false;

    public Body(Vector2 position, int property, float width, float height) {
        this.tag = "";
        // The body owns all its vectors; the passed position is copied, so the caller may reuse
        // its vector.
        this.position = new Vector2(0, 0);
        this.halfSize = new Vector2(0, 0);
        this.linearVelocity = new Vector2(0, 0);
        this.localAnchor = new Vector2(0, 0);
        this.acceleration = new Vector2(0, 0);
        this.property = property;
        this.position.x = position.x;
        this.position.y = position.y;
        this.width = width;
        this.height = height;
        updateMass();
        float hw = this.width * .5f;
        float hh = this.height * .5f;
        this.halfSize.x = hw;
        this.halfSize.y = hh;
        this.next = null;
        this.prev = null;
    }

    /**
     * Mass is the square root of the area, at least 1, and damping grows with the square root of
     * mass; e.g. 2 by 8 gives area 16, mass 4, inverse mass 0.25 and damping 2.2 + 2.8 × 2 = 7.8.
     */
    public final void updateMass() {
        float area = this.width * this.height;
        this.mass = area < 1.0f ? 1.0f : (float) Math.sqrt(area);
        this.inverseMass = 1.0f / this.mass;
        this.linearDamping = (float) (2.2f + 2.8f * Math.sqrt(this.mass));
    }

    public final void setPosition(Vector2 pos) {
        this.position.x = pos.x;
        this.position.y = pos.y;
    }

    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        updateMass();
        // After construction the half size is kept current only for property type 1.
        if (this.property == 1) {
            float hw = this.width * .5f;
            float hh = this.height * .5f;
            this.halfSize.x = hw;
            this.halfSize.y = hh;
        }
    }

    @Override
    public final String toString() {
        return "Body{"
                + " mTag=" + tag
                + ", mProperty=" + property
                + ", mLinearVelocity=" + linearVelocity
                + "," + "width =:" + width
                + "," + "height=:" + height
                + "," + "mLinearDamping =:" + linearDamping
                + ", mPosition=" + position
                + ", mLocalAnchor=" + localAnchor
                + "," + "mMass =:" + mass + '\''
                + "}" + "@" + hashCode();
    }
}
