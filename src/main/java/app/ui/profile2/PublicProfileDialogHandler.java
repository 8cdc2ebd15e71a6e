package app.ui.profile2;

import app.ActivityUtils;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Failure side of the state loader: shows the error, and leaves the screen when it is dismissed.
 */
public final class PublicProfileDialogHandler extends Lambda implements Function1 {
    public final PublicProfileFragment fragment;

    public PublicProfileDialogHandler(PublicProfileFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object e) {
        MainActivity activity = ActivityUtils.getMainActivity(fragment);
        if (activity != null) {
            activity.showErrorDialog((Exception) e, new ProfileDismissHandler(this));
        }
        return Unit.INSTANCE;
    }
}
