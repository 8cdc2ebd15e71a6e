/*
 * Click handler for the OK button of the registration done page: it clears the pending
 * registration on the shared SupercellId object, then moves the hosting MainActivity into the
 * profile state.
 */
package app.ui.register;

import android.view.View;

import app.ActivityUtils;

import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

/**
 * OK on the done page: the game forgets the pending registration and the profile opens.
 */
public final class RegisterDoneOkClickListener implements View.OnClickListener {
    public final RegisterDoneFragment fragment;

    public RegisterDoneOkClickListener(RegisterDoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // This runs first, so the pending registration is dropped even when no main activity can
        // be found for the fragment.
        SupercellId.INSTANCE.clearPendingRegistration$supercellId_release();
        MainActivity activity = ActivityUtils.getMainActivity(fragment);
        if (activity != null) {
            SupercellId.INSTANCE.enterProfileState$supercellId_release(activity);
        }
    }
}
