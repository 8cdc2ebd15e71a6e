/*
 * Receives each games state, possibly null, and does no view work itself. It wraps the state and
 * this listener in a ConnectedGamesStateAction and passes that to ActivityUtils.runOnMainThread.
 */
package app.profile.friends;

import app.ActivityUtils;
import app.friends.GamesState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StateListener extends Lambda implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        GamesState gamesState = (GamesState) obj;
        ActivityUtils.runOnMainThread(new ConnectedGamesStateAction(this, gamesState));
        return Unit.INSTANCE;
    }

    public StateListener(ConnectedGamesFragment connectedGamesFragment) {
        super(1);
        this.fragment = connectedGamesFragment;
    }

    public final ConnectedGamesFragment fragment;
}
