/*
 * Handles the cancel button of a confirmation dialog. It records an analytics click event for
 * cancelling the forgetting of saved credentials, then dismisses the dialog it was built with.
 */
package app.ui.profile;

import android.view.View;


import com.sellerex.id.SupercellId;

/**
 * Cancel button of the forget confirmation: closes the dialog without forgetting anything.
 */
public final class ConfirmCancelClickListener implements View.OnClickListener {
    private final ConfirmDialogFragment fragment;

    public ConfirmCancelClickListener(ConfirmDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Saved Credentials", "click", "Cancel forget saved credentials", null, false);
        fragment.dismiss();
    }
}
