package app.ui.profile2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Success side of the state loader: keeps the new state and redraws the screen.
 */
public final class ProfileStateApplier extends Lambda implements Function1 {
    public final PublicProfileFragment fragment;

    public ProfileStateApplier(PublicProfileFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        fragment.state = (ProfileState) obj;
        fragment.render();
        return Unit.INSTANCE;
    }
}
