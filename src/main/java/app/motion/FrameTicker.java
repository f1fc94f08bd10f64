/*
 * Runs one animation frame per Choreographer callback. It integrates every body marked as changing
 * position, applies each body's spring, lets every active action update, and collects the actions
 * that report settled. It then re-posts itself while actions remain, or removes the callback once
 * none are left, keeping FrameLoop.scheduled in step with the posted callback. Settled actions are
 * synced and stopped last.
 */
package app.motion;

import android.util.ArraySet;
import android.view.Choreographer;

import app.physics.Vector2;
import util.AppUtils;

public final class FrameTicker implements Choreographer.FrameCallback {
    public final FrameLoop loop;

    public FrameTicker(FrameLoop loop) {
        this.loop = loop;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Cleared first because a delivered callback is no longer posted; the re-post further down
        // depends on this flag.
        loop.scheduled = false;
        FrameLoop.Listener listener = loop.listener;
        if (listener != null) {
            AnimationHandler handler = (AnimationHandler) listener;
            BodyList bodyList = handler.bodyList;
            if (bodyList != null) {
                // The Choreographer frame time argument is not used; every frame advances by
                // AppUtils.frameInterval.
                final float deltaTime = AppUtils.frameInterval;
                Body currentBody = bodyList.head;
                for (; currentBody != null; currentBody = currentBody.next) {
                    if (!currentBody.positionChanged) {
                        continue;
                    }
                    final Vector2 bodyAcceleration = currentBody.acceleration;
                    // a frozen body without acceleration is not integrated
                    if (0 != bodyAcceleration.x || 0 != bodyAcceleration.y || !currentBody.isFrozen) {
                        // Semi-implicit Euler. The acceleration is turned in place into a velocity
                        // change a/m·dt, damping then divides the velocity, and the new velocity
                        // moves the position. Example: damping 2 and dt 0.016 divide the velocity
                        // by 1.032.
                        bodyAcceleration.scale(currentBody.inverseMass);
                        bodyAcceleration.scale(deltaTime);

                        final Vector2 bodyLinearVelocity = currentBody.linearVelocity;
                        bodyLinearVelocity.add(bodyAcceleration);
                        bodyLinearVelocity.scale(1.0f / (currentBody.linearDamping * deltaTime + 1.0f));

                        final Vector2 bodyPosition = currentBody.position;
                        bodyPosition.x += bodyLinearVelocity.x * deltaTime;
                        bodyPosition.y += bodyLinearVelocity.y * deltaTime;
                    }

                    final SpringForce bodySpring = currentBody.spring;
                    if (bodySpring != null && bodySpring.animation.naturalFreq != 0) {
                        // The spring runs after the position step, so its velocity change moves
                        // the body on the next frame.
                        bodySpring.applyForce(currentBody, deltaTime);
                    }
                    // Acceleration is zeroed every frame, so forces such as the bounce push-back
                    // must be set again each frame.
                    bodyAcceleration.clear();
                }
            }

            final ArraySet<Action> animations = handler.activeAnimations;
            final ArraySet<Action> pendingAnimations = handler.pendingAnimations;
            for (Action animation : animations) {
                if (animation != null) {
                    animation.reset();
                    final ActionVisitor updateListener = handler.updateListeners != null ? handler.updateListeners.get(animation) : null;
                    if (updateListener != null) {
                        updateListener.visit(animation);
                    }
                    // Settled actions are only collected here and handled after rescheduling.
                    boolean settled = animation.isSettled();
                    if (settled) {
                        pendingAnimations.add(animation);
                    }
                }
            }

            if (animations.isEmpty()) {
                final FrameLoop scheduler = handler.frameScheduler;
                if (scheduler != null && scheduler.scheduled) {
                    scheduler.choreographer.removeFrameCallback(scheduler.ticker);
                    scheduler.scheduled = false;
                }
                handler.running = false;
            } else {
                final FrameLoop scheduler = handler.frameScheduler;
                if (scheduler != null && !scheduler.scheduled && scheduler.listener != null) {
                    scheduler.choreographer.postFrameCallback(scheduler.ticker);
                    scheduler.scheduled = true;
                }
            }

            if (!pendingAnimations.isEmpty()) {
                for (Action completedAnimation : pendingAnimations) {
                    // Each settled action syncs its bodies before it is stopped.
                    completedAnimation.syncFromSpring();
                    completedAnimation.stop();
                }
            }
            // Emptied so the next frame collects settled actions afresh.
            pendingAnimations.clear();
        }
    }
}
