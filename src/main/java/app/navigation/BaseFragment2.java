/*
 * Base for pages and areas. In onViewCreated it wires the back and close buttons to MainActivity,
 * ties toolbar alpha to the scroll offset, and plays any transition requested before the view
 * existed. setTransitionIn and animateOut are the entry points for page changes. The incoming
 * transition is stored in fields and consumed once by playTransitionIn. animateOut returns a
 * Kovenant promise that resolves when the outgoing animation stops. The getter hooks return null,
 * an empty list or zero by default, which turns each feature off until a subclass overrides them.
 */
package app.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.sellerex.id.ui.MainActivity;

import java.util.Collections;
import java.util.List;

import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;

/**
 * Base of every fragment the FragmentStack places. Binds the back and close buttons, fades the
 * toolbar views with the scroll position and plays the page transitions.
 */
public abstract class BaseFragment2 extends Fragment {

    public enum TransitionIn { ENTRY, FADE_IN, PAGE_CHANGED, SLIDE_IN }

    public enum TransitionOut { FADE_OUT, SLIDE_OUT }

    private static final long DURATION = 250;

    /**
     * Pending incoming transition; it is non-null only between setTransitionIn and the play, which
     * clears it.
     */
    private TransitionIn transitionIn;
    /**
     * Direction flag for SLIDE_IN, read when the stored transition finally plays.
     */
    private boolean transitionAdding;

    public void clearViewCache() {
    }

    public View getBackButton() {
        return null;
    }

    public View getCloseButton() {
        return null;
    }

    public View getToolbar() {
        return null;
    }

    public List<View> getToolbarViews() {
        return Collections.emptyList();
    }

    public float getToolbarHeight() {
        return 0f;
    }

    public NestedScrollView getScrollView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = getBackButton();
        if (back != null) {
            back.setOnClickListener(v -> {
                // Clicks do nothing unless the host is MainActivity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).popBackStack();
                }
            });
        }
        View close = getCloseButton();
        if (close != null) {
            close.setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).animateDismiss();
                }
            });
        }
        NestedScrollView scrollView = getScrollView();
        // A zero toolbar height would divide by zero in updateToolbarAlpha, so fading is set up
        // only for positive heights. Starting at 0 hides the toolbar views until the page scrolls.
        if (scrollView != null && getToolbarHeight() > 0f) {
            updateToolbarAlpha(0);
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                    (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateToolbarAlpha(scrollY));
        }
        if (transitionIn != null) {
            playTransitionIn(view);
        }
    }

    private void updateToolbarAlpha(int scrollY) {
        // Scroll offset divided by toolbar height, clamped to 0..1. With a height of 200, scrollY
        // 50 gives 0.25 and scrollY 300 gives 1.
        float alpha = Math.max(0f, Math.min(1f, scrollY / getToolbarHeight()));
        for (View v : getToolbarViews()) {
            if (v != null) {
                v.setAlpha(alpha);
            }
        }
    }

    /** Remembers the transition; it plays now when the view exists, else when it is created. */
    public void setTransitionIn(TransitionIn transition, boolean adding) {
        transitionIn = transition;
        transitionAdding = adding;
        View view = getView();
        if (view != null) {
            playTransitionIn(view);
        }
    }

    private void playTransitionIn(View view) {
        TransitionIn transition = transitionIn;
        // Clearing first means each stored transition plays once. Callers check that it is
        // non-null, since a switch on null throws.
        transitionIn = null;
        // Cancelling and resetting alpha and translation removes leftover state from an
        // interrupted animation before the new one starts.
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        switch (transition) {
            case ENTRY:
                // Starts a quarter of the screen height lower and rises into place; on a 2000px
                // screen that is 500px.
                view.setTranslationY(getResources().getDisplayMetrics().heightPixels / 4f);
                view.animate().translationY(0f).setDuration(DURATION).start();
                break;
            case FADE_IN:
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(DURATION).start();
                break;
            case PAGE_CHANGED:
                view.setAlpha(0.5f);
                // Runs at half duration, 125 ms, starting from half alpha.
                view.animate().alpha(1f).setDuration(DURATION / 2).start();
                break;
            case SLIDE_IN:
                view.setTranslationX(slideDistance(view, transitionAdding));
                view.animate().translationX(0f).setDuration(DURATION).start();
                break;
        }
    }

    /** Distance toward the end side when adding, toward the start side when removing. */
    private float slideDistance(View view, boolean toEnd) {
        // Before layout the view width is 0, so the screen width is used instead.
        float width = view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
        boolean rtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // Adding in left-to-right gives +width, so the view enters from the right. Right-to-left
        // flips the sign, and removing reverses it again.
        return (toEnd != rtl) ? width : -width;
    }

    /** Runs the outgoing animation; the promise resolves with true when it ends. */
    public Promise<Boolean, Exception> animateOut(TransitionOut transition, boolean adding) {
        // The deferred runs in Kovenant's default context.
        Deferred<Boolean, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        View view = getView();
        if (view == null) {
            // Without a view there is nothing to animate, so the promise resolves at once.
            deferred.resolve(true);
            return deferred.getPromise();
        }
        view.animate().cancel();
        if (transition == TransitionOut.SLIDE_OUT) {
            // Passing !adding sends the outgoing page the opposite way from an incoming one. When
            // adding in left-to-right, it leaves toward the left.
            view.animate().translationX(slideDistance(view, !adding));
        } else {
            view.animate().alpha(0f);
        }
        view.animate().setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            // A cancelled animation is followed by an end callback, so done makes the promise
            // resolve only once. A cancelled animation also resolves with true.
            private boolean done;

            @Override
            public void onAnimationCancel(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            private void finish() {
                if (!done) {
                    done = true;
                    // A view's property animator keeps its listener for later animations, so the
                    // listener is removed here to stop it firing on the next transition.
                    view.animate().setListener(null);
                    deferred.resolve(true);
                }
            }
        }).start();
        return deferred.getPromise();
    }
}
