/*
 * Holds one shared decelerating interpolator.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public final class Interpolators {
    /**
     * A factor of 1.5 eases out more sharply than the default of 1.
     */
    public static final Interpolator SCROLL = new DecelerateInterpolator(1.5f);

    private Interpolators() {
    }
}
