/*
 * Applies one games state to the connected-games fragment. A null state hides the list and shows
 * the progress bar; any other state rebuilds the rows from its snapshot, then shows the list and
 * hides the progress bar.
 */
package app.profile.friends;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.LinearLayout;

import app.friends.GamesState;

import com.sellerex.id.R;
import com.sellerex.id.view.ProgressBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectedGamesStateAction extends Lambda implements Function0 {
    @Override
    public final Object invoke() {
        GamesState gamesState;
        gamesState = this.state;
        if (gamesState == null) {
            // Each lookup can be null if the fragment's view is already gone by the time this
            // runs, so every access is guarded.
            LinearLayout gamesView = (LinearLayout) listener.fragment.findCachedView(R.id.connectedGamesView);
            if (gamesView != null) {
                // INVISIBLE keeps the list's space in the layout while the progress bar is up.
                gamesView.setVisibility(View.INVISIBLE);
            }
            LinearLayoutCompat progressBar = (ProgressBar) listener.fragment.findCachedView(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows are rebuilt before the list is shown, so stale rows never flash.
            ConnectedGamesFragment.refreshRowsOf(listener.fragment, gamesState.getSnapshot().connected, this.state.getSnapshot().pending);
            LinearLayout gamesView = (LinearLayout) listener.fragment.findCachedView(R.id.connectedGamesView);
            if (gamesView != null) {
                gamesView.setVisibility(View.VISIBLE);
            }
            LinearLayoutCompat progressBar = (ProgressBar) listener.fragment.findCachedView(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Captures the listener, for its fragment, and the state to apply.
     */
    public ConnectedGamesStateAction(StateListener stateListener, GamesState gamesState) {
        super(0);
        listener = stateListener;
        state = gamesState;
    }

    public final StateListener listener;
    public final GamesState state;
}
