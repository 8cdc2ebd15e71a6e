/*
 * Click handler for a game row with a launch URL. It logs the click, labelled with the game's
 * name, then opens row.launchUrl through the main activity when one is found.
 */
package app.profile.friends;

import android.view.View;

import app.ActivityUtils;
import app.id.sdk.model.GameEntry;
import app.id.sdk.model.GameEntry2;

import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

public final class RowClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Connected Games", "click", ActivityUtils.getGameName(row), null, false);
        MainActivity mainActivity = ActivityUtils.getMainActivity(fragment);
        if (mainActivity != null) {
            mainActivity.openUrl(row.launchUrl);
        }
    }

    /**
     * Only the fragment and the game are kept; the connected entry and background id are ignored.
     */
    public RowClickListener(ConnectedGamesFragment connectedGamesFragment, GameEntry2 gameEntry2, GameEntry gameEntry, int i) {
        fragment = connectedGamesFragment;
        row = gameEntry2;
    }

    public final ConnectedGamesFragment fragment;
    public final GameEntry2 row;
}
