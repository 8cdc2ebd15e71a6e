/*
 * Second registration page, which shows the address the PIN went to and lets the user confirm it.
 * confirm sends the email or phone stored by the first step together with the typed PIN to the
 * account API. On success it binds the tokens that confirmation returns through SupercellId, using
 * the stored marketing choice, and advances the flow only once binding succeeds. A failure at
 * either stage shows an error dialog on the main activity, if the page can still reach one.
 */
package app.ui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ActivityUtils;
import app.account.model.SystemConnection;
import app.sdk.core.ui.FlowFragment;
import app.ui.util.Localizer;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Registration step 2: the PIN confirms the new account, which the game then binds.
 */
public class RegisterSecondStepFragment extends RegisterPageFragment {

    @Override
    public void trackScreen() {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackScreen("Register Progress Step 2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_second_step, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FlowFragment flow = getFlow();
        // The email wins when it is set; with only a phone stored, getString falls back to it, and
        // outside a flow the label is set to null.
        String address = flow == null ? null : flow.data.getString("email", flow.data.getString("phone"));
        ((TextView) view.findViewById(R.id.registerPinAddress)).setText(address);
        Localizer.localize((TextView) view.findViewById(R.id.registerConfirmButton), "btn_confirm");
        view.findViewById(R.id.registerConfirmButton).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        View view = getView();
        FlowFragment flow = getFlow();
        if (view == null || flow == null) {
            return;
        }
        String pin = ((EditText) view.findViewById(R.id.registerPinField)).getText().toString().trim();
        // Defaults to false when the first step stored no value; phone sign-ups always stored
        // false.
        boolean accept = flow.data.getBoolean("acceptMarketing");
        WeakReference<RegisterSecondStepFragment> ref = new WeakReference<>(this);
        // Both keys are read from the flow data, and whichever one was never stored is passed as
        // null.
        Promise<SystemConnection.Created, Exception> confirmed = SupercellId.INSTANCE.getSharedServices$supercellId_release().accountApi
                .confirmAccountCreation(flow.data.getString("email"), flow.data.getString("phone"), pin);
        KovenantUiApi.successUi(confirmed, (SystemConnection.Created created) -> {
            // Binding starts only inside the confirmation success handler; its failure gives a
            // string key for the dialog, whereas confirmation fails with an exception.
            Promise<String, String> bound = SupercellId.INSTANCE.bindAccount$supercellId_release(created.accountToken, created.scidToken, null, null, accept);
            KovenantUiApi.successUi(bound, (String token) -> {
                // Each handler re-reads the fragment through the weak reference, so a page that
                // was collected or has left its flow skips the page change.
                RegisterSecondStepFragment fragment = ref.get();
                FlowFragment current = fragment != null ? fragment.getFlow() : null;
                if (current != null) {
                    current.nextPage();
                }
                return Unit.INSTANCE;
            });
            KovenantUiApi.failUi(bound, (String key) -> {
                MainActivity activity = activityOf(ref);
                if (activity != null) {
                    activity.showErrorDialog(key, null);
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(confirmed, (Exception e) -> {
            MainActivity activity = activityOf(ref);
            if (activity != null) {
                activity.showErrorDialog(e, null);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns null when the fragment has been collected or has no main activity, and callers then
     * skip the dialog.
     */
    private static MainActivity activityOf(WeakReference<RegisterSecondStepFragment> ref) {
        RegisterSecondStepFragment fragment = ref.get();
        return fragment != null ? ActivityUtils.getMainActivity(fragment) : null;
    }
}
