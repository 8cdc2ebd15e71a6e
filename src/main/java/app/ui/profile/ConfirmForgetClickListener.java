/*
 * Handles the confirm button of the forget-account dialog. It disables the button and records an
 * analytics click. If an account was captured, it asks the shared singleton to forget it by id and
 * email and tells the main activity that the account was removed. It then dismisses the dialog.
 */
package app.ui.profile;

import android.view.View;

import app.ActivityUtils;

import com.sellerex.id.IdAccount;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

public final class ConfirmForgetClickListener implements View.OnClickListener {


    public final ConfirmDialogFragment fragment;

    public final IdAccount account;

    public ConfirmForgetClickListener(ConfirmDialogFragment confirmDialogFragment, IdAccount idAccount) {
        this.fragment = confirmDialogFragment;
        this.account = idAccount;
    }

    @Override
    public final void onClick(View view) {
        WidthAdjustingMultilineButton okButton = (WidthAdjustingMultilineButton) fragment.findCachedView(R.id.okButton);
        // Disabling first stops a second tap from running the forget steps again before the
        // dismiss takes effect.
        okButton.setEnabled(false);
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Saved Credentials", "click", "Confirm forget saved credentials", null, false);
        // With a null account, only the analytics event and the dismiss happen.
        if (this.account != null) {
            IdAccount idAccount = this.account;
            SupercellId.INSTANCE.forgetAccount$supercellId_release(idAccount.getSupercellId(), idAccount.getEmail());
            MainActivity mainActivity = ActivityUtils.getMainActivity(fragment);
            if (mainActivity != null) {
                ActivityUtils.dismissAccountRemoved(mainActivity, this.account);
            }
        }
        // The dismiss runs in every case, including when no main activity is found.
        this.fragment.dismiss();
    }
}
