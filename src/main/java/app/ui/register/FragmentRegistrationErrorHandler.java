/*
 * Failure callback for registration: shows the exception in the main activity's error dialog.
 * Nothing is shown when the weakly held fragment has been collected or has no main activity.
 */
package app.ui.register;

import app.ActivityUtils;

import com.sellerex.id.ui.MainActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FragmentRegistrationErrorHandler extends Lambda implements Function1 {
    public final WeakReference ownerRef;

    public FragmentRegistrationErrorHandler(WeakReference ownerRef) {
        super(1);
        this.ownerRef = ownerRef;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast runs before the fragment check, so a non-Exception argument fails even when the
        // fragment is gone.
        Exception exception = (Exception) obj;
        RegisterFirstStepFragment fragment = (RegisterFirstStepFragment) this.ownerRef.get();
        if (fragment != null) {
            MainActivity activity = ActivityUtils.getMainActivity(fragment);
            if (activity != null) {
                activity.showErrorDialog(exception, null);
            }
        }
        return Unit.INSTANCE;
    }
}
