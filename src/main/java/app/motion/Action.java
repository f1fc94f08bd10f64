/*
 * Base for an animation step that drives one or two float properties of a target through a physics
 * body. prepare, run from setProperties and setTarget, finds or makes the DynamicItem and the
 * Body, reusing those another action in the animator already holds for the same target and
 * property type. start readies the body from the properties' current values and a start velocity,
 * registers the action with the animator and schedules a frame. The body's position is written
 * back through updateOffset and syncBody, scaled by each property's minVisibleChange. stop undoes
 * start's velocity and damping changes and deregisters; remove also drops the spring.
 */
package app.motion;

import android.util.Log;
import android.view.View;

import app.physics.Vector2;
import app.motion.SpringForce.SpringConfig;
import util.AppUtils;

import java.util.Iterator;

public abstract class Action<T> {
    /**
     * Holds at most two entries: index 0 is the x axis and index 1 the y axis, which stays null
     * when only one property drives the action.
     */
    public FloatProperty[] properties;
    public Vector2 startValue;
    public final float customLinearDamping;
    /**
     * Damping the body had before prepareStart applied customLinearDamping; -1 means nothing was
     * saved, otherwise stop restores it.
     */
    public float originLinearDamping = -1f;
    public Vector2 startVelocity;
    public Body body;
    /**
     * Size requested through setPosition before a body existed; prepare applies it once the body
     * is built.
     */
    public Vector2 initialPosition;
    public DynamicItem item;
    public Object target;
    public Runnable onStop;
    /**
     * Set by buildSpring so the spring is created only once; remove clears it again.
     */
    public boolean springInitialized = false;
    public boolean isStartValueSet;
    public boolean isStartVelSet;
    public boolean started = false;
    public SpringConfig springConfig;
    public Runnable onStart;
    public AnimationHandler animator = null;
    public SpringForce spring = null;

    public Action() {
        this.customLinearDamping = -1f;
        this.startValue = null;
        this.startVelocity = null;
        this.initialPosition = null;
        this.isStartValueSet = false;
        this.isStartVelSet = false;
    }

    public abstract int getType();

    public final void setProperties(FloatProperty... properties) {
        int size = properties.length;
        if (AppUtils.DEBUG) {
            AppUtils.log("applyProperties propertySize =:" + size);
        }
        if (this.properties == null) {
            this.properties = new FloatProperty[2];
        }
        // Two properties are ordered by the first one's valueIndex: 0 keeps the given order, 1
        // swaps them, and any other index leaves the array as it was. Counts other than one or two
        // also leave it unchanged.
        if (size == 2) {
            FloatProperty prop1 = properties[0];
            if (prop1.valueIndex == 0) {
                this.properties[0] = prop1;
                this.properties[1] = properties[1];
            } else if (prop1.valueIndex == 1) {
                this.properties[1] = prop1;
                this.properties[0] = properties[1];
            }
        } else if (size == 1) {
            this.properties[0] = properties[0];
            this.properties[1] = null;
        }
        // prepare does nothing until an animator is set, and returns early once a body exists.
        prepare();
    }

    /**
     * This sets the item's size in pixels and the body's size in meters by dividing by
     * meterToPixel; e.g. 221 px at a ratio of 110.5 gives 2 m.
     */
    public void setPosition(float x, float y) {
        DynamicItem dynamicItem = item;
        if (dynamicItem != null) {
            dynamicItem.sizeX = x;
            dynamicItem.sizeY = y;
        }
        Body body = this.body;
        if (body != null) {
            float meterX = x / AppUtils.meterToPixel;
            float meterY = y / AppUtils.meterToPixel;
            body.setSize(meterX, meterY);
        } else {
            // Without a body the values are kept so prepare can apply them later.
            this.initialPosition = new Vector2(x, y);
        }
    }

    public final void setTarget(Object obj) {
        this.target = obj;
        // prepare runs first so a matching item can be reused. A DynamicItem target then replaces
        // the item, while a View is attached to it and its measured size copied in.
        prepare();
        Object target = this.target;
        if (target != null && item != null) {
            if (target instanceof DynamicItem) {
                this.item = (DynamicItem) target;
            } else if (target instanceof View) {
                DynamicItem item = this.item;
                item.target = target;
                View view = (View) target;
                float sizeX = view.getMeasuredWidth();
                float sizeY = view.getMeasuredHeight();
                item.sizeX = sizeX;
                item.sizeY = sizeY;
            }
            // Keeps the body's metric size in step with the item's pixel size.
            Body body = this.body;
            if (body != null) {
                DynamicItem item = this.item;
                float sizeX = item.sizeX;
                float meterX = sizeX / AppUtils.meterToPixel;
                float meterY = item.sizeY / AppUtils.meterToPixel;
                body.setSize(meterX, meterY);
            }
        }
    }

    /**
     * Returns true only on the call that actually builds the spring; later calls return false, as
     * do calls made while the config or body is missing.
     */
    public final boolean buildSpring() {
        if (springInitialized) {
            return false;
        }
        spring = createSpring(springConfig, body);
        AppUtils.log("buildDefaultSpring mSpringConfig =:" + springConfig + "," + "this =:" + this);
        if (this.spring != null) {
            springInitialized = true;
            return true;
        }
        return false;
    }

    public final SpringForce createSpring(SpringConfig springConfig, Body body) {
        if (springConfig == null || body == null) {
            return null;
        }
        // The config's target is set to the body's current position, so the new spring starts at
        // rest where the body is.
        Vector2 v = springConfig.target;
        Vector2 mPosition = body.position;
        v.x = mPosition.x;
        v.y = mPosition.y;
        // Style 1 selects SpringSolver; any other style selects the closed-form
        // DampedSpringSolver.
        return springConfig.style == 1 ? new SpringSolver(springConfig) : new DampedSpringSolver(springConfig);
    }

    /**
     * Converts the body's position, less its local anchor, into the item's startPosition, which
     * syncBody then scales into property values.
     */
    public void updateOffset() {
        Vector2 offset = item.startPosition;
        offset.x = body.position.x - body.localAnchor.x;
        offset.y = body.position.y - body.localAnchor.y;
    }

    /**
     * With no body passed, a new one is made from this action's body's position, property type and
     * size; otherwise the given body is resized. Either way it takes over damping, velocity and
     * position, and positionChanged is cleared.
     */
    public final Body createBody(String reqTag, Body body) {
        Body retBody;
        if (body == null) {
            retBody = animator.createBody(this.body.position, this.body.property, this.body.width,
                    this.body.height, reqTag);
        } else {
            retBody = body;
            retBody.setSize(this.body.width, this.body.height);
        }
        retBody.linearDamping = this.body.linearDamping;
        Vector2 velocity = retBody.linearVelocity;
        velocity.x = this.body.linearVelocity.x;
        velocity.y = this.body.linearVelocity.y;
        retBody.setPosition(this.body.position);
        retBody.positionChanged = false;
        return retBody;
    }

    /**
     * Pushes the body's current position out to the properties.
     */
    public void reset() {
        updateOffset();
        syncBody();
    }

    public float getVelocityThreshold() {
        return 32;
    }

    /**
     * The step of the y axis: the second property's, or the first's when there is one property.
     */
    final float getMinVisibleChangeY() {
        return (properties[1] != null ? properties[1] : properties[0]).minVisibleChange;
    }

    /**
     * Both thresholds use the first property's step, and fall back to 1 when there are no
     * properties or the first is null.
     */
    public float getPositionThresholdX() {
        if (properties != null) {
            FloatProperty property = properties[0];
            if (property != null) return property.minVisibleChange;
        }
        return 1;
    }

    public float getPositionThresholdY() {
        if (properties != null) {
            FloatProperty property = properties[0];
            if (property != null) return property.minVisibleChange;
        }
        return 1;
    }

    /**
     * Style 0 is kept as 0; every other value is stored as 1, which createSpring maps to
     * SpringSolver.
     */
    public final void setSpringConfig(float naturalFreq, float dampingRatio, int style) {
        if (style == 0) {
            SpringConfig springConfig = new SpringConfig();
            springConfig.style = 0;
            springConfig.setSpringParams(naturalFreq, dampingRatio);
            this.springConfig = springConfig;
        } else {
            SpringConfig springConfig = new SpringConfig();
            springConfig.style = 1;
            springConfig.setSpringParams(naturalFreq, dampingRatio);
            this.springConfig = springConfig;
        }
    }

    /**
     * Settling needs both velocity components strictly below the threshold. Then, only if a spring
     * with a nonzero natural frequency exists, both axes must also lie within the position
     * thresholds of the spring's target. Example: a velocity of (10, 40) against the default 32 is
     * not settled.
     */
    public boolean isSettled() {
        Vector2 v = body.linearVelocity;
        if (!(Math.abs(v.x) < getVelocityThreshold()) || !(Math.abs(v.y) < getVelocityThreshold())) {
            return false;
        }
        Vector2 pos = body.position;
        boolean res = false;
        if (spring != null) {
            SpringConfig config = spring.animation;
            if (config.naturalFreq != 0.0) {
                res = Math.abs(config.target.x - pos.x) < getPositionThresholdX()
                        && Math.abs(this.spring.animation.target.y - pos.y) < getPositionThresholdY();
            } else res = true;
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Snaps the body onto the spring's target and writes that position to the properties, skipping
     * the rest of the motion.
     */
    public void syncFromSpring() {
        if (spring == null) {
            return;
        }
        body.setPosition(spring.animation.target);
        updateOffset();
        syncBody();
    }

    public void prepareStart() {
        // The original damping is saved before any override so stop can restore it.
        originLinearDamping = body.linearDamping;
        if (customLinearDamping != -1f) {
            body.linearDamping = customLinearDamping;
        }
        // Without an explicitly set start value, the properties' current values are read; y stays
        // 0 with a single property.
        if (!isStartValueSet) {
            startValue = new Vector2(0, 0);
            startValue.x = properties[0].getValue(item);
            if (properties[1] != null) {
                startValue.y = properties[1].getValue(item);
            }
        }
        if (AppUtils.DEBUG) {
            AppUtils.log("updateStartValue mStartValue =:" + startValue + ",mIsStartValueSet =:" + isStartValueSet);
        }
        resetBodyToStart();
        if (AppUtils.DEBUG) {
            AppUtils.log("prepareStart mStartVel =:" + startVelocity + ",mIsStartVelSet =:"
                    + isStartVelSet + ",mOriginLinearDamping =:"
                    + originLinearDamping + ",mCustomLinearDamping =:" + customLinearDamping);
        }
        // Without an explicit start velocity, the item's velocity is used. With one property both
        // axes get the same component: y when its valueIndex is neither 0 nor -1, otherwise x.
        if (!isStartVelSet && item.startVelocity != null) {
            if (properties[1] == null) {
                int valueIndex = properties[0].valueIndex;
                if (valueIndex != 0 && valueIndex != -1) {
                    startVelocity = new Vector2(item.startVelocity.y, item.startVelocity.y);
                } else startVelocity = new Vector2(item.startVelocity.x, item.startVelocity.x);
            } else {
                startVelocity = new Vector2(item.startVelocity);
            }
        }
        // Whatever startVelocity holds at this point is copied into the body.
        if (startVelocity != null) {
            Vector2 bodyVel = body.linearVelocity;
            bodyVel.x = startVelocity.x;
            bodyVel.y = startVelocity.y;
        }
    }

    /**
     * Example: a start value of 100 with anchor 0 and a step of 0.5 puts the body at 200, and
     * syncBody multiplies it back to 100.
     */
    public void resetBodyToStart() {
        Vector2 offset = item.startPosition;
        // Each axis divides by its own property's minVisibleChange; with one property, y uses the
        // first.
        offset.x = (startValue.x + body.localAnchor.x) / properties[0].minVisibleChange;
        offset.y = (startValue.y + body.localAnchor.y) / getMinVisibleChangeY();
        body.setPosition(offset);
    }

    /**
     * Ties the config to this action's body; prepare calls it once the body is set.
     */
    public void bindSpringToBody() {
        if (springConfig != null) {
            springConfig.body = body;
        }
    }

    /**
     * Beyond stop, this detaches and discards the spring so the next buildSpring builds a new one.
     */
    public void remove() {
        if (AppUtils.DEBUG) {
            AppUtils.log("onRemove mIsStarted =:" + started + "," + "this =:" + this);
        }
        if (springInitialized) {
            if (spring != null) {
                spring.detachBody();
            }
            spring = null;
            springInitialized = false;
        }
        stop();
    }

    /**
     * Returns -1 when no properties are set, otherwise the first property's current value.
     */
    public final float getPropertyValue() {
        return properties == null ? -1 : properties[0].getValue(item);
    }

    public void prepare() {
        // Only runs once an animator and a first property exist, and only until a body has been
        // assigned.
        if (animator == null || properties == null || properties[0] == null || body != null) {
            return;
        }
        // Reuse the item of another action that animates the same target.
        DynamicItem dynamicItem = null;
        for (Action action : animator.allActions) {
            DynamicItem candidate = action.item;
            // A match is an item that is the target itself or wraps it.
            if (candidate != null && (candidate == target || candidate.target == target)) {
                dynamicItem = candidate;
                break;
            }
        }
        // Otherwise a View gets a new item sized from its measured size, a DynamicItem target is
        // used directly, and anything else gets an empty item.
        if (dynamicItem == null) {
            if (target instanceof View) {
                dynamicItem = new DynamicItem(target);
                View view = (View) target;
                float sizeX = view.getMeasuredWidth();
                float sizeY = view.getMeasuredHeight();
                dynamicItem.sizeX = sizeX;
                dynamicItem.sizeY = sizeY;
            } else if (target instanceof DynamicItem) {
                dynamicItem = (DynamicItem) target;
            } else {
                dynamicItem = new DynamicItem();
            }
        }
        this.item = dynamicItem;
        int propertyType = properties[0].propertyType;
        // Reuse the body of another action on the same item and property.
        Body originBody = null;
        Iterator<Action> it = animator.allActions.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Action action = it.next();
            if (null != action.item) {
                // A body is shared only when both the item and the first property's type match.
                if (null != action.body && action.item == dynamicItem && action.body.property == propertyType) {
                    originBody = action.body;
                    break;
                }
            }
        }
        Body newBody = null;
        if (null == originBody) {
            if (AppUtils.DEBUG) {
                AppUtils.log("buildBodyProperty item =:,propertyType =:" + propertyType);
            }
            // The animator's vector only carries the origin; the Body constructor copies it.
            Vector2 position = animator.bodyList.vector;
            position.x = 0;
            position.y = 0;
            float sizeX = dynamicItem.sizeX;
            float sizeY = dynamicItem.sizeY;
            float meterX = sizeX / AppUtils.meterToPixel;
            float meterY = sizeY / AppUtils.meterToPixel;
            String tag = "";
            switch (propertyType) {
                case 0:
                    tag = "custom";
                    break;
                case 1:
                    tag = "position";
                    break;
                case 2:
                    tag = "scale";
                    break;
                case 3:
                    tag = "rotation";
                    break;
                case 4:
                    tag = "alpha";
                    break;
                default:
                    tag = "undefine";
                    break;
            }
            newBody = animator.createBody(position, propertyType, meterX, meterY, tag);
            // Only new bodies are marked positionChanged; a reused one keeps its state.
            newBody.positionChanged = true;
        } else {
            newBody = originBody;
        }
        body = newBody;
        // A size requested before the body existed is applied now.
        if (initialPosition != null) setPosition(initialPosition.x, initialPosition.y);
        bindSpringToBody();
        if (AppUtils.DEBUG) Log.d("DynamicAnimator", "prepare mBody =:" + body + ",mDynamicItem =:" + item + ", startValue=:" + startValue);
    }

    @Override
    public final String toString() {
        String typeName;
        switch (getType()) {
            case 1:
                typeName = "Fling";
                break;
            case 2:
                typeName = "Restrict";
                break;
            case 3:
                typeName = "Drag";
                break;
            case 4:
                typeName = "Press";
                break;
            case 5:
                typeName = "Spring";
                break;
            default:
                typeName = "undefine";
                break;
        }
        return "Action{" + " type=" + typeName + ", mTarget =:" + target + ", mBody =:" + body + "}@" + hashCode();
    }

    public final void setFrequencyAndDamping(float freq, float damping) {
        if (spring != null) {
            spring.setParams(freq, damping);
        }
        if (springConfig != null) {
            springConfig.setSpringParams(freq, damping);
        }
        Log.d("setSpringConfig", "frequency: " + "config =:" + freq + ",dampingRatio =:" + damping + ",mSpringConfig =: " + springConfig + ",this=:" + this);
    }

    public final void setStartVelocity(float... values) {
        if (startVelocity == null) {
            startVelocity = new Vector2(0, 0);
        }
        if (values.length == 1) {
            startVelocity.x = startVelocity.y = values[0];
        } else {
            startVelocity.x = values[0];
            startVelocity.y = values[1];
        }
        isStartVelSet = true;
    }

    /**
     * Returns false if already started or if there is no item. A View target whose item has no
     * positive size is first sized from its laid-out width and height.
     */
    public boolean start() {
        if (started) return false;
        if (AppUtils.DEBUG) {
            AppUtils.log("isDynamicValid mDynamicItem =:" + item);
        }
        boolean isDynamicValid = true;
        if (item == null) {
            isDynamicValid = false;
        } else if (item.sizeX <= 0 || item.sizeY <= 0) {
            if (target instanceof View) {
                View view = ((View) target);
                setPosition(view.getWidth(), view.getHeight());
            }
        }
        if (!isDynamicValid) {
            return false;
        }
        // Stop running actions that drive the same target and body.
        for (int i = 0; i < animator.activeAnimations.size(); i++) {
            Action action = animator.activeAnimations.valueAt(i);
            if (action != null) {
                if (action.target == target && action.body == body) {
                    // stop removes that action from activeAnimations, so the index steps back to
                    // revisit the slot it vacated.
                    if (action.stop()) {
                        i--;
                    }
                }
            }
        }
        if (animator != null && properties != null && item != null) {
            float density = animator.context.getResources().getDisplayMetrics().density;
            // Both ratios follow screen density and are global; e.g. density 2 gives a threshold
            // ratio of (0.4 + 0.5)^2 = 0.81 and 110.5 pixels per meter.
            float thresholdRatio = (float)Math.pow(density * 0.2f + 0.5f, 2.0);
            boolean changed = AppUtils.thresholdRatio != thresholdRatio;
            AppUtils.thresholdRatio = thresholdRatio;
            AppUtils.meterToPixel = density * 55f + .5f;
            if (AppUtils.DEBUG) {
                AppUtils.log("updateMeterToPixelRatio: changed =:" + changed + ",density =:" + density + ",sThresholdRatio=:" + AppUtils.thresholdRatio);
            }
            if (properties[0].minVisibleChange != properties[0].computeMinVisibleChange()) {
                if (properties[1] != null) {
                    properties[1].computeMinVisibleChange();
                }
            }
            // A changed threshold ratio means the density changed, so the body is resized with the
            // new pixels-per-meter ratio.
            if (changed) {
                setPosition(item.sizeX, item.sizeY);
            }
        }
        prepareStart();
        // If the action is still registered while the animator runs, it is only re-armed: no new
        // registration, frame request or listener start callback.
        boolean isStartSameFrame = (animator.activeAnimations.contains(this) && animator.running);
        if (!isStartSameFrame) {
            if (AppUtils.DEBUG) {
                AppUtils.log("startAction:" + this);
            }
            animator.activeAnimations.add(this);
            // The scheduled flag keeps to one posted frame callback at a time, and one is posted
            // only when a listener exists.
            if (animator.frameScheduler != null && !animator.frameScheduler.scheduled
                    && animator.frameScheduler.listener != null) {
                animator.frameScheduler.choreographer.postFrameCallback(animator.frameScheduler.ticker);
                animator.frameScheduler.scheduled = true;
            }
            animator.running = true;
            ActionListener endListener = animator.endListeners != null ? animator.endListeners.get(this) : null;
            if (endListener != null) {
                endListener.onActionStart();
            }
        }
        // onStart runs on every successful start, a same-frame restart included.
        started = true;
        if (onStart != null) {
            onStart.run();
        }
        return true;
    }

    /**
     * Returns false if not started. Otherwise it clears velocities and acceleration, restores any
     * saved damping, detaches the spring and deregisters before notifying listeners.
     */
    public boolean stop() {
        if (started) {
            started = false;
        } else return false;
        // Type 3, which toString names Drag, keeps the item's start velocity.
        if (getType() != 3 && item.startVelocity != null) {
            item.startVelocity.clear();
        }
        if (startVelocity != null) {
            startVelocity.clear();
        }
        body.linearVelocity.clear();
        body.acceleration.clear();
        if (originLinearDamping != -1) {
            body.linearDamping = originLinearDamping;
        }

        if (springInitialized) {
            spring.detachBody();
        }
        animator.activeAnimations.remove(this);
        if (AppUtils.DEBUG) {
            AppUtils.log("stopAction:" + this + ",mCurrentRunningAction.size =:" + animator.activeAnimations.size());
        }
        ActionListener endListener = animator.endListeners != null ? animator.endListeners.get(this) : null;
        if (endListener != null) {
            endListener.onActionStop(this);
        }
        if (onStop != null) onStop.run();
        return true;
    }

    /**
     * The inverse of the division in resetBodyToStart: startPosition times each property's step
     * gives the value, e.g. 200 × 0.5 = 100.
     */
    public final void syncBody() {
        properties[0].setValue(item, item.startPosition.x * properties[0].minVisibleChange);
        if (properties[1] != null) {
            properties[1].setValue(item, item.startPosition.y * properties[1].minVisibleChange);
        }
    }


}
