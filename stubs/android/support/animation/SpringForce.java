// Stand-in for android.support.animation.SpringForce (support-dynamic-animation, not served): the
// spring's settings.
package android.support.animation;

public final class SpringForce {
    float dampingRatio = 0.5f;
    float stiffness = 1500f;
    float finalPosition;

    SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    /**
     * Any value is accepted here; the library throws IllegalArgumentException when stiffness is
     * zero or less.
     */
    public SpringForce setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    public SpringForce setFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }
}
