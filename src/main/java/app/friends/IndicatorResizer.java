/*
 * A runnable that makes the online indicator a square of the given size, rounded to whole pixels.
 * When ConstraintLayout params are passed, it also sets their circle radius and applies them;
 * otherwise it edits the view's current params.
 */
package app.friends;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the online indicator its size and, inside a ConstraintLayout, its circle radius around the
 * friend image.
 */
public final class IndicatorResizer implements Runnable {
   private final View indicator;
   private final ConstraintLayout.LayoutParams params;
   private final float sizePx;
   private final int radius;

   public IndicatorResizer(View indicator, ConstraintLayout.LayoutParams params, float sizePx, int radius) {
      this.indicator = indicator;
      this.params = params;
      this.sizePx = sizePx;
      this.radius = radius;
   }

   @Override
   public void run() {
      int size = Math.round(sizePx);
      // Without params, the view must already have layout params, because width and height are
      // written onto them.
      ViewGroup.LayoutParams layoutParams = params != null ? params : indicator.getLayoutParams();
      layoutParams.width = size;
      layoutParams.height = size;
      if (params != null) {
         params.circleRadius = radius;
      }
      // Setting the params back requests a new layout, which applies the new size.
      indicator.setLayoutParams(layoutParams);
   }
}
