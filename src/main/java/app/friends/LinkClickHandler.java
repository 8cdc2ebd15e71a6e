package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A tapped link in a text runs the action; the link's url is not used.
 */
public final class LinkClickHandler extends Lambda<Unit> implements Function1<String, Unit> {
    private final Function0<?> action;

    public LinkClickHandler(Function0<?> action) {
        super(1);
        this.action = action;
    }

    @Override
    public Unit invoke(String url) {
        action.invoke();
        return Unit.INSTANCE;
    }
}
