/*
 * Handles a tap on a saved-account row. If the account has no error text and a non-empty token, it
 * asks the shared singleton to load the account with its email, phone and token, and asks the main
 * activity to animate its dismissal. Otherwise it shows the login_expired error dialog and removes
 * the current entry with a navigation request that carries the account's email and phone.
 */
package app.ui.profile;

import android.view.View;

import app.ActivityUtils;
import app.ui.navigation.NavigationEvents;

import com.sellerex.id.IdAccount;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

public final class SavedLoginClickListener implements View.OnClickListener {


    public final IdAccount account;

    public final ProfileSelectorFragment parent;

    public SavedLoginClickListener(IdAccount idAccount, ProfileSelectorFragment profileSelectorFragment) {
        this.account = idAccount;
        this.parent = profileSelectorFragment;
    }

    @Override
    public final void onClick(View view) {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Saved Credentials", "click", "Login with saved credentials", null, false);
        // A null or empty error both count as no error. Any non-empty error goes to the expired
        // path, even when a token is present.
        if (this.account.getError() == null || this.account.getError().length() == 0) {
            // An empty token also goes to the expired path. For example, no error with token ""
            // still shows login_expired.
            if (this.account.getScidToken().length() > 0) {
                SupercellId.INSTANCE.loadAccount$supercellId_release(this.account.getEmail(), this.account.getPhone(), this.account.getScidToken(), true);
                MainActivity mainActivity = ActivityUtils.getMainActivity(this.parent);
                if (mainActivity != null) {
                    mainActivity.animateDismiss();
                    return;
                }
                // Both branches return, so the expired-login steps below never run after a load.
                return;
            }
        }
        MainActivity mainActivity = ActivityUtils.getMainActivity(this.parent);
        if (mainActivity != null) {
            mainActivity.showErrorDialog("login_expired", null);
        }
        // The activity is looked up again rather than reusing the earlier result, and each step is
        // skipped on its own when there is none.
        MainActivity loginActivity = ActivityUtils.getMainActivity(this.parent);
        if (loginActivity != null) {
            loginActivity.removeEntry(new NavigationEvents.NavigationRequest(null, this.account.getEmail(), this.account.getPhone()));
        }
    }
}
