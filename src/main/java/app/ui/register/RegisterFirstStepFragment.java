/*
 * First registration page, where the user types an email address or phone number, ticks the
 * marketing box, and presses Continue or the keyboard's Done key. submit uses the presence of '@'
 * to decide whether the input is an email or must parse as a phone number. It stores the marketing
 * choice in the parent flow's shared data and asks the account API to create the account. Email
 * results go to handler classes chosen by how the submit started, while phone results are handled
 * inline. The acceptMarketing and phone values written here are read later by the second step.
 */
package app.ui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.ActivityUtils;
import app.account.api.AccountApi;
import app.sdk.core.ui.FlowFragment;
import app.ui.util.Localizer;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Registration step 1: email (or phone) and the marketing choice; the server sends a PIN.
 */
public class RegisterFirstStepFragment extends RegisterPageFragment {

    @Override
    public void trackScreen() {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackScreen("Register Progress Step 1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_first_step, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Localizer.localize((TextView) view.findViewById(R.id.registerMarketingCheckBox), "register_accept_marketing");
        Localizer.localize((TextView) view.findViewById(R.id.registerContinueButton), "btn_continue");
        // The button passes false and the keyboard Done action passes true; for an email this flag
        // picks which pair of result handlers is attached, and the phone path ignores it.
        view.findViewById(R.id.registerContinueButton).setOnClickListener(v -> submit(false));
        ((EditText) view.findViewById(R.id.registerEmailField)).setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done action is consumed; returning false leaves every other editor action
            // to the default behaviour.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit(true);
                return true;
            }
            return false;
        });
    }

    private void submit(boolean fromKeyboard) {
        View view = getView();
        FlowFragment flow = getFlow();
        // Both the view and the parent flow are needed, so a click arriving after the view is gone
        // or outside a flow does nothing.
        if (view == null || flow == null) {
            return;
        }
        String text = ((EditText) view.findViewById(R.id.registerEmailField)).getText().toString().trim();
        boolean accept = ((CheckBox) view.findViewById(R.id.registerMarketingCheckBox)).isChecked();
        AccountApi api = SupercellId.INSTANCE.getSharedServices$supercellId_release().accountApi;
        // A weak reference lets the page be collected while the request is pending; the email and
        // failure handlers get it instead of the fragment.
        WeakReference ref = new WeakReference<>(this);
        // Any text containing '@', such as "a@b", is treated as an email and sent as is without
        // further checks; everything else must parse as a phone number.
        if (text.contains("@")) {
            flow.data.putBoolean("acceptMarketing", accept);
            Promise<Boolean, Exception> promise = api.createAccount(text, null, accept);
            if (fromKeyboard) {
                KovenantUiApi.successUi(promise, new FragmentMarketingAcceptHandler(ref, text, accept));
                KovenantUiApi.failUi(promise, new FragmentRegistrationErrorHandler(ref));
            } else {
                KovenantUiApi.successUi(promise, new MarketingAcceptHandler(ref, text, accept));
                KovenantUiApi.failUi(promise, new RegistrationErrorHandler(ref));
            }
            return;
        }
        String phone = parsePhone(text);
        if (phone == null) {
            MainActivity activity = ActivityUtils.getMainActivity(this);
            if (activity != null) {
                activity.showErrorDialog("invalid_email_or_phone", null);
            }
            return;
        }
        // Phone sign-ups always store and send false for marketing, whatever the checkbox says.
        flow.data.putBoolean("acceptMarketing", false);
        Promise<Boolean, Exception> promise = api.createAccount(null, phone, false);
        // This lambda reads getFlow() again when the result arrives, so if the page has left its
        // flow the phone is not stored and the page does not advance, but the pending registration
        // is still recorded.
        KovenantUiApi.successUi(promise, (Boolean created) -> {
            SupercellId.INSTANCE.setPendingRegistrationWithPhone$supercellId_release(phone);
            FlowFragment current = getFlow();
            if (current != null) {
                current.data.putString("phone", phone);
                current.nextPage();
            }
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(promise, new RegistrationErrorHandler(ref));
    }

    /**
     * International form of a phone number, read in the region of the game's locale; null when it
     * is not one.
     */
    private static String parsePhone(String text) {
        // The region is the country of the game's locale, which lets a local number without a
        // country code parse; for example, with a US locale "(650) 253-0000" formats to
        // "+16502530000".
        String region = SupercellId.INSTANCE.getSharedServices$supercellId_release().settings.getLocale().getCountry();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // Text that cannot be read as a phone number throws NumberParseException and yields null,
        // which submit turns into the invalid input dialog.
        try {
            return util.format(util.parse(text, region), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
