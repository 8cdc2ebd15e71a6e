package app.profile.friends;

import android.view.View;

import app.ActivityUtils;
import app.analytics.Analytics2;
import app.id.sdk.model.GameEntry;
import app.id.sdk.model.GameEntry2;

import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

/**
 * Opens the game's install URL, which is held in systemId, then logs an "Install <game name>"
 * click. The view, entry and drawable arguments are not kept.
 */
public final class InstallClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        String str = "Connected Games";
        String str2 = "click";
        MainActivity mainActivity = ActivityUtils.getMainActivity(fragment);
        // Without a MainActivity (e.g. the fragment is detached) nothing opens, but the click is
        // still tracked.
        if (mainActivity != null) {
            mainActivity.openUrl(systemId);
        }
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent(str, str2, "Install " + ActivityUtils.getGameName(row), null, false);
    }

    public InstallClickListener(String str, View view, ConnectedGamesFragment connectedGamesFragment, GameEntry2 gameEntry2, GameEntry gameEntry, int i) {
        systemId = str;
        fragment = connectedGamesFragment;
        row = gameEntry2;
    }

    public final String systemId;
    public final ConnectedGamesFragment fragment;
    public final GameEntry2 row;
}
