/*
 * Click handler for a disconnected game's install button, created by bindRow only when the game
 * has an install URL.
 */
package app.profile.friends;

import android.view.View;

import app.ActivityUtils;
import app.id.sdk.model.GameEntry;
import app.id.sdk.model.GameEntry2;

import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

/**
 * Opens the game's install URL, then logs an "Install <game name>"
 * click. The view, entry and drawable arguments are not kept.
 */
public final class InstallClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Without a main activity the URL is not opened, but the click is still tracked.
        MainActivity mainActivity = ActivityUtils.getMainActivity(fragment);
        if (mainActivity != null) {
            mainActivity.openUrl(installUrl);
        }
        // The Install prefix separates these events from launch clicks, which RowClickListener
        // logs with the bare game name.
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Connected Games", "click", "Install " + ActivityUtils.getGameName(row), null, false);
    }

    public InstallClickListener(String installUrl, View view, ConnectedGamesFragment connectedGamesFragment, GameEntry2 gameEntry2, GameEntry gameEntry, int i) {
        this.installUrl = installUrl;
        fragment = connectedGamesFragment;
        row = gameEntry2;
    }

    public final String installUrl;
    public final ConnectedGamesFragment fragment;
    public final GameEntry2 row;
}
