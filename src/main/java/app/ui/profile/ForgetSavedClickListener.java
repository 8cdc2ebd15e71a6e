/*
 * Handles the delete button on a saved-account row. It records an analytics click and, when the
 * parent fragment has a main activity, opens ConfirmDialogFragment under the tag popupDialog with
 * the forget-confirmation keys and the row's account. The account is only forgotten if the user
 * confirms, through ConfirmForgetClickListener.
 */
package app.ui.profile;

import android.support.v4.app.Fragment;
import android.view.View;

import app.ActivityUtils;

import com.sellerex.id.IdAccount;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

public final class ForgetSavedClickListener implements View.OnClickListener {

    public final IdAccount account;

    public final ProfileSelectorFragment parent;

    public ForgetSavedClickListener(IdAccount idAccount, ProfileSelectorFragment profileSelectorFragment) {
        this.account = idAccount;
        this.parent = profileSelectorFragment;
    }

    @Override
    public final void onClick(View view) {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Saved Credentials", "click", "Forget saved credentials", null, false);
        MainActivity mainActivity = ActivityUtils.getMainActivity((Fragment) this.parent);
        // Without a main activity, the click only records the analytics event.
        if (mainActivity != null) {
            IdAccount idAccount = this.account;
            mainActivity.showDialogFragment(ConfirmDialogFragment.companion.newInstance("switch_forget_confirm_heading", "switch_forget_confirm_description", "switch_forget_confirm_btn_confirm", "switch_forget_confirm_btn_cancel", idAccount), "popupDialog");
        }
    }
}
