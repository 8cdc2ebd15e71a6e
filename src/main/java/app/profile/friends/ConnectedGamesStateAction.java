package app.profile.friends;

import android.support.v7.widget.LinearLayoutCompat;
import android.widget.LinearLayout;

import app.friends.GamesState;

import com.sellerex.id.R;
import com.sellerex.id.view.ProgressBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Runs on the main thread to show one games state. A null state means it is still loading, so the
 * spinner shows and the list is hidden.
 */
public final class ConnectedGamesStateAction extends Lambda implements Function0 {
    @Override
    public final Object invoke() {
        GamesState gamesState;
        gamesState = this.state;
        if (gamesState == null) {
            // Each lookup can be null if the fragment's view is already gone by the time this
            // runs, so every access is guarded. 4 is INVISIBLE.
            LinearLayout linearLayout = (LinearLayout) fragment.fragment.findCachedView(R.id.connectedGamesView);
            if (linearLayout != null) {
                linearLayout.setVisibility(4);
            }
            LinearLayoutCompat linearLayoutCompat = (ProgressBar) fragment.fragment.findCachedView(R.id.progressBar);
            if (linearLayoutCompat != null) {
                linearLayoutCompat.setVisibility(0);
            }
        } else {
            // Rows are rebuilt before the list is shown, so stale rows never flash. 0 is VISIBLE.
            ConnectedGamesFragment.refreshRowsOf(fragment.fragment, gamesState.getSnapshot().connected, this.state.getSnapshot().pending);
            LinearLayout linearLayout2 = (LinearLayout) fragment.fragment.findCachedView(R.id.connectedGamesView);
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(0);
            }
            LinearLayoutCompat linearLayoutCompat2 = (ProgressBar) fragment.fragment.findCachedView(R.id.progressBar);
            if (linearLayoutCompat2 != null) {
                linearLayoutCompat2.setVisibility(4);
            }
        }
        return Unit.INSTANCE;
    }

    public ConnectedGamesStateAction(StateListener stateListener, GamesState gamesState) {
        super(0);
        fragment = stateListener;
        state = gamesState;
    }

    public final StateListener fragment;
    public final GamesState state;
}
