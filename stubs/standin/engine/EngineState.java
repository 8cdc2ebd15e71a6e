// Stand-in for the game engine (native library): its game state, as the Java layer sees it
// through the natives, plus a log of every native call.
package standin.engine;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdPendingLogin;
import com.sellerex.id.IdPendingRegistration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Static fake game state; each test (or the start command) sets it up. The shadows answer from
 * it and record each native call as one text line in {@link #calls}.
 */
public final class EngineState {

    /** What the engine answers to bindAccount: "bound", "alreadyBound" or "failed". */
    public static String bindOutcome = "bound";

    public static IdConfiguration config;
    public static final List<IdAccount> accounts = new ArrayList<>();
    public static IdAccount currentAccount;
    public static IdPendingRegistration pendingRegistration;
    public static IdPendingLogin pendingLogin;
    public static final List<IdIngameFriend> ingameFriends = new ArrayList<>();
    public static boolean tutorialComplete = true;
    public static boolean selfHelpPortalAvailable;
    public static boolean windowOpen;
    public static String fontPath;
    /** The player's Google account; set on GameApp before a server auth code is asked for. */
    public static String accountName;

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private EngineState() {
    }

    public static void reset() {
        bindOutcome = "bound";
        config = null;
        accounts.clear();
        currentAccount = null;
        pendingRegistration = null;
        pendingLogin = null;
        ingameFriends.clear();
        tutorialComplete = true;
        selfHelpPortalAvailable = false;
        windowOpen = false;
        fontPath = null;
        accountName = null;
        calls.clear();
    }

    /** Records one call as "Class.method(arg, arg)"; arrays are written out. */
    public static void record(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(", ");
            }
            Object arg = args[i];
            line.append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : String.valueOf(arg));
        }
        calls.add(line.append(')').toString());
    }

    /** The recorded calls whose line starts with the given prefix, e.g. "VirtualKeyboardHandler.". */
    public static List<String> callsStartingWith(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    static String describe(IdAccount account) {
        return account == null ? "null" : account.getSupercellId();
    }
}
