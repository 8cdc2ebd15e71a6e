/*
 * Runs a two-step login screen. onCreate picks the starting step from the arguments, onViewCreated
 * wires the buttons, and showStep switches which controls are visible. requestPin sends the
 * entered email or phone to the account API; on success it records the login as pending and moves
 * to the PIN step. checkPin validates the PIN and confirms the login, then clears the pending
 * login and either finishes at once or binds the account first. The async callbacks reach the
 * fragment only through a WeakReference, so a destroyed screen is skipped instead of updated,
 * while the account-side calls still run.
 */
package app.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ActivityUtils;
import app.account.api.AccountApi;
import app.account.api.ApiException;
import app.account.model.SystemConnection;
import app.navigation.BaseFragment2;
import app.ui.util.Localizer;

import com.sellerex.id.IdPendingLogin;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Login: step 1 asks the server to send a PIN to an email or phone, step 2 checks the PIN and
 * hands the account to the game (binding it first when it is not bound yet).
 */
public class LoginFragment extends BaseFragment2 {
    /**
     * These argument keys are read in onCreate and are filled by
     * NavigationEvents.NavigationRequest.
     */
    public static final String ARG_PENDING_LOGIN = "pendingLogin";
    public static final String ARG_EMAIL = "email";
    public static final String ARG_PHONE = "phone";

    /**
     * After requestPin, exactly one of email and phone is non-null; checkPin sends both to the API
     * as they stand.
     */
    private String email;
    private String phone;
    /**
     * When true, the PIN field and confirm button are shown. When false, the continue button is
     * shown and the address field can be edited.
     */
    private boolean pinStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are treated like an empty Bundle, so both addresses stay null and the
        // entry step shows.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        IdPendingLogin pending = args.getParcelable(ARG_PENDING_LOGIN);
        if (pending != null) {
            // The game already asked for a PIN: go on with the PIN step.
            email = pending.getEmail();
            phone = pending.getPhone();
            pinStep = true;
        } else {
            email = args.getString(ARG_EMAIL);
            phone = args.getString(ARG_PHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EditText) view.findViewById(R.id.loginEmailField)).setText(email != null ? email : phone);
        Localizer.localize((TextView) view.findViewById(R.id.loginContinueButton), "btn_continue");
        Localizer.localize((TextView) view.findViewById(R.id.loginPinButton), "btn_confirm");
        Localizer.localize((TextView) view.findViewById(R.id.loginHelpLink), "login_help");
        view.findViewById(R.id.loginContinueButton).setOnClickListener(v -> requestPin());
        view.findViewById(R.id.loginPinButton).setOnClickListener(v -> checkPin());
        // The help link is shown only when the self-help portal reports that it is available.
        view.findViewById(R.id.loginHelpLink).setVisibility(SupercellId.INSTANCE.isSelfHelpPortalAvailable$supercellId_release() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.loginHelpLink).setOnClickListener(v -> SupercellId.INSTANCE.openSelfHelpPortal$supercellId_release());
        // showStep is called after the wiring, so a screen opened with a pending login shows the
        // PIN step at once.
        showStep();
    }

    private void showStep() {
        View view = getView();
        // There is no view before onViewCreated or after it is destroyed, so nothing is toggled;
        // onViewCreated calls showStep again.
        if (view == null) {
            return;
        }
        view.findViewById(R.id.loginPinField).setVisibility(pinStep ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.loginPinButton).setVisibility(pinStep ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.loginContinueButton).setVisibility(pinStep ? View.GONE : View.VISIBLE);
        // The address is locked during the PIN step, so the PIN is checked against the address it
        // was sent to.
        view.findViewById(R.id.loginEmailField).setEnabled(!pinStep);
    }

    private static AccountApi accountApi() {
        return SupercellId.INSTANCE.getSharedServices$supercellId_release().accountApi;
    }

    private void showError(Exception e) {
        MainActivity activity = ActivityUtils.getMainActivity(this);
        if (activity != null) {
            activity.showErrorDialog(e, null);
        }
    }

    private void requestPin() {
        View view = getView();
        if (view == null) {
            return;
        }
        String text = ((EditText) view.findViewById(R.id.loginEmailField)).getText().toString().trim();
        // An empty field is no phone number: the input error, without a request.
        if (text.isEmpty()) {
            showError(new ApiException("invalid_email_or_phone"));
            return;
        }
        String newEmail = text.contains("@") ? text : null;
        String newPhone = newEmail == null ? text : null;
        // The callbacks hold only a weak reference, so a request still in flight does not keep a
        // closed screen in memory.
        WeakReference<LoginFragment> ref = new WeakReference<>(this);
        Promise<Boolean, Exception> sent = accountApi().login(newEmail, newPhone);
        KovenantUiApi.successUi(sent, (Boolean ok) -> {
            if (newEmail != null) {
                // The pending login is recorded before the fragment is looked up, so it is kept
                // even when the screen has already been destroyed.
                SupercellId.INSTANCE.setPendingLoginWithEmail$supercellId_release(newEmail, false);
            } else {
                SupercellId.INSTANCE.setPendingLoginWithPhone$supercellId_release(newPhone, false);
            }
            LoginFragment fragment = ref.get();
            if (fragment != null) {
                fragment.email = newEmail;
                fragment.phone = newPhone;
                fragment.pinStep = true;
                fragment.showStep();
            }
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(sent, (Exception e) -> {
            LoginFragment fragment = ref.get();
            if (fragment != null) {
                fragment.showError(e);
            }
            return Unit.INSTANCE;
        });
    }

    private void checkPin() {
        View view = getView();
        if (view == null) {
            return;
        }
        String pin = ((EditText) view.findViewById(R.id.loginPinField)).getText().toString().trim();
        // These copies are taken now, so every later call in the chain uses the address the PIN
        // was sent to.
        String email = this.email;
        String phone = this.phone;
        WeakReference<LoginFragment> ref = new WeakReference<>(this);
        // After confirmLogin succeeds, the Boolean from validateLogin decides the next step: true
        // finishes at once and false binds the account first.
        Promise<Boolean, Exception> validated = accountApi().validateLogin(email, phone, pin);
        KovenantUiApi.successUi(validated, (Boolean isBound) -> {
            // confirmLogin starts only after validation succeeds; a failed validation shows its
            // error through the outer failUi and goes no further.
            Promise<SystemConnection, Exception> confirmed = accountApi().confirmLogin(email, phone, pin);
            KovenantUiApi.successUi(confirmed, (SystemConnection connection) -> {
                // The pending login is cleared as soon as confirmation succeeds, before any
                // binding, so a failed bind leaves no pending login behind.
                SupercellId.INSTANCE.clearPendingLogin$supercellId_release();
                if (isBound) {
                    finishLogin(ref, connection);
                } else {
                    bindAccount(ref, connection);
                }
                return Unit.INSTANCE;
            });
            KovenantUiApi.failUi(confirmed, (Exception e) -> {
                LoginFragment fragment = ref.get();
                if (fragment != null) {
                    fragment.showError(e);
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        KovenantUiApi.failUi(validated, (Exception e) -> {
            LoginFragment fragment = ref.get();
            if (fragment != null) {
                fragment.showError(e);
            }
            return Unit.INSTANCE;
        });
    }

    private static void bindAccount(WeakReference<LoginFragment> ref, SystemConnection connection) {
        // This method is static and takes the weak reference, so the bind still runs when the
        // fragment is gone and only the UI steps are skipped.
        Promise<String, String> bound = SupercellId.INSTANCE.bindAccount$supercellId_release(connection.accountToken, connection.scidToken, null, null, false);
        KovenantUiApi.successUi(bound, (String token) -> {
            finishLogin(ref, connection);
            return Unit.INSTANCE;
        });
        // Here the failure is a String key, passed as is to showErrorDialog, unlike the Exception
        // that showError passes.
        KovenantUiApi.failUi(bound, (String key) -> {
            LoginFragment fragment = ref.get();
            MainActivity activity = fragment != null ? ActivityUtils.getMainActivity(fragment) : null;
            if (activity != null) {
                activity.showErrorDialog(key, null);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The game loads the account; the window closes.
     */
    private static void finishLogin(WeakReference<LoginFragment> ref, SystemConnection connection) {
        // loadAccount runs even when the fragment is gone; only the dismiss animation needs the
        // fragment and its activity.
        SupercellId.INSTANCE.loadAccount$supercellId_release(connection.email, connection.phone, connection.scidToken, true);
        LoginFragment fragment = ref.get();
        MainActivity activity = fragment != null ? ActivityUtils.getMainActivity(fragment) : null;
        if (activity != null) {
            activity.animateDismiss();
        }
    }
}
