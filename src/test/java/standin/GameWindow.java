package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.titan.GameApp;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

/** Test support: opens the account window the way the engine does, as the start command. */
public final class GameWindow {
    private GameWindow() {
    }

    /** Starts GameApp, lets the engine launch the SDK and open the window; returns the started window. */
    public static MainActivity open(String accountId) throws InterruptedException {
        return open(accountId, "");
    }

    /** The same with a view name or deep link, as EngineDriver.openWindow takes it. */
    public static MainActivity open(String accountId, String url) throws InterruptedException {
        Robolectric.buildActivity(GameApp.class).setup();
        EngineDriver.launch(accountId);
        settle(300);
        EngineDriver.openWindow(url);
        settle(300);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity window = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(1500);
        return window;
    }

    /** The game's state: the server's config, and user as current account when given; then opens the window. */
    public static MainActivity open(AccountServer server, AccountServer.User signedIn, AccountServer.User launcher, String url) throws InterruptedException {
        EngineState.reset();
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
        if (signedIn != null) {
            EngineState.currentAccount = new IdAccount(signedIn.scid, signedIn.email, signedIn.phone, signedIn.token, "player-" + signedIn.scid, null, true);
        }
        return open(launcher.scid, url);
    }

    /** Waits for the own profile to load, then taps its header, which opens its parts (editor, games, settings). */
    public static void openOwnProfileParts(MainActivity window) throws InterruptedException {
        if (!await(() -> shown(window, app.navigation.ProfileTopAreaFragment.class) != null, 5000)) {
            throw new AssertionError("no own profile");
        }
        settle(500);
        shown(window, app.navigation.ProfileTopAreaFragment.class).getView().performClick();
        settle(500);
    }

    /** Runs the game thread and the main looper (clock included) for about ms. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            CountDownLatch gameThread = new CountDownLatch(1);
            GameApp.getInstance().runOnGameThread(gameThread::countDown);
            gameThread.await(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Settles until the condition holds (at most ms); returns it. */
    public static boolean await(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); settle(100)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** Awaits the error dialog, dismisses it and returns its texts ("" when none came). */
    public static String error(MainActivity window) throws InterruptedException {
        await(() -> window.getSupportFragmentManager().findFragmentByTag("errorDialog") != null, 5000);
        android.support.v4.app.DialogFragment error = (android.support.v4.app.DialogFragment) window.getSupportFragmentManager().findFragmentByTag("errorDialog");
        if (error == null) {
            return "";
        }
        String text = texts(error.getView());
        error.dismiss();
        settle(300);
        return text;
    }

    /** The shown view with this id under view, or null. */
    public static View find(View view, int id) {
        View found = view.isShown() && view.getId() == id ? view : null;
        for (int i = 0; found == null && view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), id);
        }
        return found;
    }

    /** The shown fragment of the given type (a page the own profile hosts included), or null. */
    public static <T extends Fragment> T shown(MainActivity window, Class<T> type) {
        return shown(window.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T shown(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            T found = f.isResumed() && f.getView() != null && f.getView().isShown() ? (type.isInstance(f) ? type.cast(f) : shown(f.getChildFragmentManager(), type)) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown texts under view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
