/*
 * Ends a hide animation on the activation screen's phone heading: when the animation finishes, the
 * heading is made invisible, and the start and repeat callbacks do nothing.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;

final class ActivationHideAnimationListener
  implements Animation.AnimationListener
{
  final ActivationMainActivity activity;
  
  ActivationHideAnimationListener(ActivationMainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    // INVISIBLE keeps the heading's space in the layout.
    this.activity.phoneHeading.setVisibility(View.INVISIBLE);
    // Detaches the finished animation from the heading once its visibility is set.
    this.activity.phoneHeading.clearAnimation();
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation) {}
}
