// Stand-in for android.support.animation.SpringAnimation (support-dynamic-animation, not served): a
// damped spring a = -k(x - x1) - 2*zeta*sqrt(k)*v, started at the property's current value.
package android.support.animation;

import android.view.View;

public class SpringAnimation extends DynamicAnimation {
    private static final float THRESHOLD = 0.002f;
    private static final float MAX_STEP_SECONDS = 0.004f;

    private final SpringForce spring;
    private float value;
    private float velocity;

    public SpringAnimation(View view, DynamicAnimation.ViewProperty property, float finalPosition) {
        super(view, property);
        this.spring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        return spring;
    }

    @Override
    void onStart() {
        value = property.getValue(view);
        velocity = 0f;
    }

    @Override
    boolean step(float seconds) {
        float target = spring.finalPosition;
        // Steps forward in small time slices of at most 4 ms, while the library's SpringForce
        // works out the spring's exact position each frame.
        float omega = (float) Math.sqrt(spring.stiffness);
        // Small sub-steps keep the explicit integration stable for stiff springs.
        int steps = Math.max(1, (int) Math.ceil(seconds / MAX_STEP_SECONDS));
        float dt = seconds / steps;
        for (int i = 0; i < steps; i++) {
            float acceleration = -spring.stiffness * (value - target) - 2f * spring.dampingRatio * omega * velocity;
            velocity += acceleration * dt;
            value += velocity * dt;
        }
        boolean settled = Math.abs(value - target) < THRESHOLD && Math.abs(velocity) < THRESHOLD;
        if (settled) {
            value = target;
            velocity = 0f;
        }
        property.setValue(view, value);
        return settled;
    }
}
