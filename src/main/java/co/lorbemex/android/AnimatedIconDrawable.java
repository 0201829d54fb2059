/*
 * Abstract drawable, tinted with the theme's activated control color, that keeps redrawing itself
 * while any of its animators is started. Subclasses supply the animators array, which every method
 * iterates, so it must be assigned before drawing or starting. start launches them all, draw
 * invalidates after each frame, and stop ends them.
 */
package co.lorbemex.android;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;

public abstract class AnimatedIconDrawable extends EnabledDrawable implements Animatable {
  public Animator[] animators;

  @SuppressLint("NewApi")
  public AnimatedIconDrawable(Context context) {
    super();
    int color = SdkUtils.getColorFromAttr(R.attr.colorControlActivated, context);
    this.setTint(color);
  }

  public final boolean isAnimationStarted() {
    for (Animator animator : animators) {
      if (animator.isStarted()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    // Invalidating from inside draw schedules the next frame, so the icon keeps animating until no
    // animator reports started.
    if (isAnimationStarted()) {
      invalidateSelf();
    }
  }

  @Override
  public boolean isRunning() {
    for (Animator animator : animators) {
      if (animator.isRunning()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void start() {
    if (isAnimationStarted()) {
      return;
    }

    for (Animator animator : animators) {
      animator.start();
    }

    invalidateSelf();
  }

  @Override
  public void stop() {
    for (Animator animator : animators) {
      animator.end();
    }
  }
}
