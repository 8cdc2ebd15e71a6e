/*
 * Nav-area base that replaces the page transition with a fade of each child. On the way in, each
 * direct child not listed in sharedElements fades from 0 to 1 over 250 ms, while listed ones show
 * at once. On the way out, listed children vanish before the whole view animates. setTransitionIn
 * requests the fade, which runs at once if the view exists and otherwise in onViewCreated, tracked
 * by fadeInPending.
 */
package app.navigation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;

import nl.komponents.kovenant.Promise;

/**
 * Nav area above the pages. Views whose ids are in sharedElements stay still while the page
 * changes; the others fade.
 */
public abstract class NavAreaBaseFragment extends BaseFragment2 {
    /**
     * Holds view ids of direct children. The default is empty, so every child fades.
     */
    public Set<Integer> sharedElements = Collections.emptySet();

    private boolean fadeInPending;

    @Override
    public void setTransitionIn(TransitionIn transition, boolean adding) {
        // BaseFragment2's setTransitionIn is not called, so the transition kind and adding are
        // ignored here.
        fadeInPending = true;
        if (getView() != null) {
            fadeInChildren(getView());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fadeInPending) {
            fadeInChildren(view);
        }
    }

    private void fadeInChildren(View view) {
        fadeInPending = false;
        view.setAlpha(1f);
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.animate().cancel();
            // Only direct children are checked. With the close button's id in the set, the close
            // button stays at full alpha while the back button fades in.
            if (sharedElements.contains(child.getId())) {
                child.setAlpha(1f);
            } else {
                child.setAlpha(0f);
                child.animate().alpha(1f).setDuration(250).start();
            }
        }
    }

    @Override
    public Promise<Boolean, Exception> animateOut(TransitionOut transition, boolean adding) {
        // Shared views of the outgoing nav area vanish at once; the incoming copies stay in place.
        View view = getView();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (sharedElements.contains(child.getId())) {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
        return super.animateOut(transition, adding);
    }
}
