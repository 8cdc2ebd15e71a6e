package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdPendingLogin;
import com.sellerex.id.IdPendingRegistration;
import com.sellerex.titan.GameApp;
import com.sellerex.titan.VirtualKeyboardHandler;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

/**
 * Start command: launches GameApp with the engine stand-in and a seeded account server, lets the
 * engine do what the arguments say, then prints the texts on screen and the engine calls and
 * writes a PNG of the window.
 *
 * mvn -q test -Dtest=Start -Dstart.args="ARGS" (words separated by spaces):
 *   window            open the account window
 *   view=NAME         open it with a forced view: maintenance, login, invite-players, add-friends, scan-code
 *   link=URL          open it with a deep link (an URL holding "?p=")
 *   token[=VALUE]     the game has a current account: the seeded user "me" (or a token of your own)
 *   notoken           the game has no game-account token (the window shows saved accounts or login)
 *   accounts=N        the game has N saved accounts ("me" first)
 *   pendingLogin=EMAIL / pendingRegistration=EMAIL   pending login / registration of the game
 *   bind=alreadyBound|failed   the engine's answer to an account binding
 *   maintenance       the server's remote config turns maintenance on
 *   keyboard=TEXT     show the game's text input, type TEXT into it and press OK
 *   qualifiers=Q      device, e.g. w411dp-h891dp-xxhdpi (default: Robolectric's)
 *   wait=MS           time to let the window settle (default 3000)
 *   png=PATH          screenshot file (default: java.io.tmpdir/start.png)
 *
 * Prints "== screen: ACTIVITY" and the texts on it, writes the screenshot, then closes the account
 * window as the engine does (closeWindow + close) and prints "== engine calls", one a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Map<String, String> args = parse(System.getProperty("start.args", "window"));
        AccountServer server = AccountServer.start();
        try {
            run(args, server);
        } finally {
            server.stop();
        }
    }

    private void run(Map<String, String> args, AccountServer server) throws Exception {
        AccountServer.User me = seed(server, args.containsKey("maintenance"));

        EngineState.reset();
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", !args.containsKey("notoken"), true);
        int savedAccounts = Integer.parseInt(args.getOrDefault("accounts", "0"));
        for (int i = 0; i < savedAccounts; i++) {
            AccountServer.User user = i == 0 ? me : server.addUser("saved" + i + "@example.com", null, "Saved " + i, "avatar_2");
            EngineState.accounts.add(account(user, user.token));
        }
        if (args.containsKey("token")) {
            String token = args.get("token").isEmpty() ? me.token : args.get("token");
            EngineState.currentAccount = account(me, token);
        }
        if (args.containsKey("pendingLogin")) {
            EngineState.pendingLogin = IdPendingLogin.initWithEmail(args.get("pendingLogin"), true);
        }
        if (args.containsKey("pendingRegistration")) {
            EngineState.pendingRegistration = IdPendingRegistration.initWithEmail(args.get("pendingRegistration"), false);
        }
        if (args.containsKey("bind")) {
            EngineState.bindOutcome = args.get("bind");
        }
        EngineState.ingameFriends.add(new IdIngameFriend(server.userByLogin("ann@example.com").scid, "AnnInGame"));

        if (args.containsKey("qualifiers")) {
            RuntimeEnvironment.setQualifiers(args.get("qualifiers"));
        }
        Activity top = Robolectric.buildActivity(GameApp.class).setup().get();
        EngineDriver.launch(me.scid);
        GameWindow.settle(500);

        if (args.containsKey("window") || args.containsKey("view") || args.containsKey("link")) {
            EngineDriver.openWindow(args.containsKey("view") ? args.get("view") : args.getOrDefault("link", ""));
        }
        if (args.containsKey("keyboard")) {
            VirtualKeyboardHandler.showKeyboard(false, "");
        }
        long wait = Long.parseLong(args.getOrDefault("wait", "3000"));
        GameWindow.settle(wait / 2);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            top = launch(next);
            GameWindow.settle(wait);
        }
        if (args.containsKey("keyboard")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView field = (TextView) find(dialog.getWindow().getDecorView(), EditText.class);
            field.append(args.get("keyboard"));
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            GameWindow.settle(200);
        }

        System.out.println("== screen: " + top.getClass().getName());
        printTexts(top.getWindow().getDecorView());
        String png = args.getOrDefault("png", System.getProperty("java.io.tmpdir") + "/start.png");
        screenshot(top.getWindow().getDecorView(), png);
        System.out.println("== screenshot: " + png);

        if (EngineState.windowOpen) {
            EngineDriver.closeWindow();
            GameWindow.settle(wait / 2);
        }
        System.out.println("== engine calls");
        synchronized (EngineState.calls) {
            for (String call : EngineState.calls) {
                System.out.println(call);
            }
        }
    }

    /** A little data: "me" with a friend, a friend request, a game and the remote config. */
    private static AccountServer.User seed(AccountServer server, boolean maintenance) {
        AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
        AccountServer.User ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
        AccountServer.User bob = server.addUser(null, "+358401234567", "Bob", "avatar_3");
        server.makeFriends(me.scid, ann.scid);
        server.addRequest(bob.scid, me.scid);
        server.addGame(me.scid, "game", "MeInGame", "12");
        server.addAvailableGame("game", "https://example.com/install", "game://open");
        server.setGameSession(ann.scid, "game", "AnnInGame");
        server.setRemoteConfig("{\"maintenance\":" + maintenance + ",\"friendsCacheTime\":60000,\"friendsRefreshRate\":60000}");
        return me;
    }

    private static IdAccount account(AccountServer.User user, String token) {
        return new IdAccount(user.scid, user.email, user.phone, token, "player-" + user.scid, null, true);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void screenshot(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> args = new LinkedHashMap<>();
        for (String word : text.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            int eq = word.indexOf('=');
            args.put(eq < 0 ? word : word.substring(0, eq), eq < 0 ? "" : word.substring(eq + 1));
        }
        return args;
    }
}
