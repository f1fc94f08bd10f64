/*
 * Abstract spring that keeps its body and target in a SpringConfig and links body and spring in
 * both directions. attachBody drops any earlier body before linking the new one. detachBody clears
 * the body's back-reference only while it still points to this spring, so a body taken over by
 * another spring keeps its new link.
 */
package app.motion;

import app.physics.Vector2;

public abstract class SpringForce {
  public final SpringConfig animation;
  public double dampingRatio;
  public double naturalFreq;
  
  public SpringForce(SpringConfig animation) {
    this.animation = animation;
    // A null body in the config is ignored, leaving the spring unattached.
    attachBody(animation.body);
  }
  
  /**
   * Copies the coordinates into the config's own target, so later changes to the caller's vector
   * do not move the spring.
   */
  public final void setTarget(Vector2 dist) {
    Vector2 transmittedData = animation.target;
    transmittedData.x = dist.x;
    transmittedData.y = dist.y;
  }
  
  public final void attachBody(Body body) {
    if (body == null) {
      // A null body returns early and leaves any current body attached.
      return;
    }
    
    detachBody();
    animation.body = body;
    body.spring = this;
    
  }
  
  public final void detachBody() {
    if (animation.body != null) {
      if (animation.body.spring == this) {
        animation.body.spring = null;
      }
      animation.body = null;
    }
  }
  
  public abstract void applyForce(Body body, float deltaTime);
  
  public abstract void setParams(float naturalFreq, float dampingRatio);
  
  public static final class SpringConfig {
    public Body body;
    
    public double naturalFreq;
    public double dampingRatio;
    
    public final Vector2 target = new Vector2(0, 0);
    public int style = 0;
    
    public void setSpringParams(float naturalFreq, float dampingRatio) {
      if (style == 0) {
        // Style 0 derives the frequency and ratio for a unit mass; style 1 takes them as given.
        double mass = 1;
        // Inputs 500 and 40 give a frequency of about 22.36 and a ratio of 40 / 44.72, about
        // 0.894.
        this.naturalFreq = Math.sqrt(naturalFreq);
        this.dampingRatio = dampingRatio / (Math.sqrt(mass * naturalFreq) * 2);
      } else if (style == 1) {
        this.naturalFreq = naturalFreq;
        this.dampingRatio = dampingRatio;
        
      }
    }
    
    @Override
    public String toString() {
      return "Config{" +
          "mNaturalFreq=" + naturalFreq +
          ",mDampingRatio=" + dampingRatio +
          ",mTarget=" + target +
          ",mStyle=" + style + '}'
          + '@' + hashCode();
    }
  }
}
