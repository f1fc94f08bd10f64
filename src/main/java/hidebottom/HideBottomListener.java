/*
 * Clears the behavior's currentAnimator once the animation it listens to ends, leaving that field
 * null to mark that no show or hide animation is in progress.
 */
package hidebottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

public final class HideBottomListener extends AnimatorListenerAdapter {
   public final HideBottomViewOnScrollBehavior behavior;

   public HideBottomListener(HideBottomViewOnScrollBehavior behavior) {
      this.behavior = behavior;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      this.behavior.currentAnimator = null;
   }
}
