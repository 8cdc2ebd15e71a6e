package app.navigation;

import android.graphics.Rect;
import android.view.View;

/**
 * Told by RootFrameLayout when the system window insets change.
 */
public interface SystemWindowInsetsListener {
    void onSystemWindowInsetsChanged(View v, Rect insets);
}
