/*
 * Handles the log-in-with-another-ID button. It records an analytics click and asks the main
 * activity to remove the current entry, using a navigation request whose three fields are all
 * null. The failed saved-login path in SavedLoginClickListener passes the account's email and
 * phone in the same request instead.
 */
package app.ui.profile;

import android.support.v4.app.Fragment;
import android.view.View;

import app.ActivityUtils;
import app.ui.navigation.NavigationEvents;

import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

public final class LoginOtherIdClickListener implements View.OnClickListener {


    public final ProfileSelectorFragment parent;

    public LoginOtherIdClickListener(ProfileSelectorFragment profileSelectorFragment) {
        this.parent = profileSelectorFragment;
    }

    @Override
    public final void onClick(View view) {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Saved Credentials", "click", "Log in with other ID", null, false);
        MainActivity mainActivity = ActivityUtils.getMainActivity((Fragment) this.parent);
        // With no main activity, nothing happens beyond the analytics event.
        if (mainActivity != null) {
            mainActivity.removeEntry(new NavigationEvents.NavigationRequest(null, null, null));
        }
    }
}
