// Stand-in for android.support.animation.DynamicAnimation (support-dynamic-animation, not served):
// a property animation driven once per Choreographer frame until it settles.
package android.support.animation;

import android.view.Choreographer;
import android.view.View;

public abstract class DynamicAnimation implements Choreographer.FrameCallback {
    public static final ViewProperty SCALE_X = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }

        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }
    };

    public static final ViewProperty SCALE_Y = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }

        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }
    };

    final View view;
    final ViewProperty property;
    private boolean running;
    private long lastFrameNanos;

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    /**
     * Unlike the library, start makes no main-thread check; the library throws
     * AndroidRuntimeException when start is called off the main thread.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        lastFrameNanos = 0;
        onStart();
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void cancel() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        // The first frame advances by a fixed 16 ms, while the library's first frame only records
        // the frame time.
        long elapsedNanos = lastFrameNanos == 0 ? 16_000_000L : frameTimeNanos - lastFrameNanos;
        lastFrameNanos = frameTimeNanos;
        if (step(elapsedNanos / 1_000_000_000f)) {
            running = false;
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    /** Called when the animation starts. */
    abstract void onStart();

    /** Advances by {@code seconds}; returns true when settled. */
    abstract boolean step(float seconds);

    public abstract static class ViewProperty {
        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }
}
