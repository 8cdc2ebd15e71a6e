package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.navigation.addfriends.AddFriendsFragment;
import app.navigation.friends.FriendsList;
import app.navigation.invite.InvitePlayersFragment;
import app.navigation.scancode.ScanCodeFragment;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.titan.GameApp;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.engine.*;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = {"com.sellerex.titan"}, shadows = {
        ShadowSupercellId.class, ShadowTitanWebView.class, ShadowVirtualKeyboardHandler.class,
        ShadowCrashReporter.class, ShadowGoogleServiceClient.class, ShadowLocationService.class,
        ShadowBranchInitListener.class, ShadowPushNotificationValueTask.class})
public class FriendsScratchTest {
    @Test
    public void run() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
            AccountServer.User ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
            AccountServer.User bob = server.addUser(null, "+358401234567", "Bob", "avatar_3");
            AccountServer.User cid = server.addUser("cid@example.com", null, null, "avatar_3");
            server.makeFriends(me.scid, ann.scid);
            server.makeFriends(me.scid, cid.scid);
            server.addRequest(bob.scid, me.scid);
            server.addGame(me.scid, "game", "MeInGame", "12");
            server.addAvailableGame("game", "https://example.com/install", "game://open");
            server.setGameSession(ann.scid, "game", "AnnInGame");
            server.setRemoteConfig("{\"maintenance\":false,\"friendsCacheTime\":60000,\"friendsRefreshRate\":60000}");
            EngineState.reset();
            EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
            EngineState.currentAccount = new IdAccount(me.scid, me.email, null, me.token, "p1", null, true);
            EngineState.ingameFriends.add(new IdIngameFriend(ann.scid, "AnnInGame"));
            EngineState.ingameFriends.add(new IdIngameFriend(bob.scid, "BobInGame"));
            AccountServer.User dan = server.addUser("dan@example.com", null, "Dan", "avatar_2");
            EngineState.ingameFriends.add(new IdIngameFriend(dan.scid, "DanInGame"));
            Robolectric.buildActivity(GameApp.class).setup().get();
            EngineDriver.launch(me.scid);
            settle(500);
            EngineDriver.openWindow("");
            settle(1500);
            MainActivity a = null;
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                a = (MainActivity) Robolectric.buildActivity(MainActivity.class, next).setup().get();
                settle(3000);
            }
            String which = System.getProperty("scratch", "friends");
            if (which.equals("friends")) {
                a.setEntries(new FriendsList.Entry());
            } else if (which.equals("error")) {
                int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
                server.stop();
                com.sellerex.id.SupercellId.INSTANCE.getSharedServices$supercellId_release().clear();
                a.setEntries(new FriendsList.Entry());
                settle(3000);
                dump(a, "error1");
                server = AccountServer.start(port);
                String oldToken = me.token;
                me = server.addUser("me@example.com", null, "Me", "avatar_1");
                java.lang.reflect.Field tf = AccountServer.User.class.getDeclaredField("token");
                tf.setAccessible(true);
                tf.set(me, oldToken);
                ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
                server.makeFriends(me.scid, ann.scid);
                a.findViewById(com.sellerex.id.R.id.errorRetryButton).performClick();
            } else if (which.equals("add")) {
                a.setEntries(new AddFriendsFragment.AddFriendsEntry());
            } else if (which.equals("invite")) {
                a.setEntries(new InvitePlayersFragment.InvitePlayersEntry());
            } else {
                a.setEntries(new ScanCodeFragment.ScanCodeScreen());
            }
            settle(3000);
            dump(a, which);
            if (which.equals("add")) {
                ((Button) a.findViewById(com.sellerex.id.R.id.suggestionAddButton)).performClick();
                settle(2000);
                System.out.println("requests to bob: " + server.requestsTo(bob.scid) + " ann: " + server.requestsTo(ann.scid) + " dan: " + server.requestsTo(dan.scid));
                dump(a, which + "2");
                ((Button) a.findViewById(com.sellerex.id.R.id.addFriendsScanButton)).performClick();
                settle(2000);
                dump(a, which + "3");
            } else if (which.equals("invite")) {
                ViewGroup list = a.findViewById(com.sellerex.id.R.id.invitePlayersList);
                ((CheckBox) list.getChildAt(2)).performClick();
                a.findViewById(com.sellerex.id.R.id.invitePlayersButton).performClick();
                settle(2000);
                System.out.println("invites: " + server.invites() + " finishing " + a.isFinishing());
            } else if (which.equals("scan")) {
                ((EditText) a.findViewById(com.sellerex.id.R.id.scanCodeField)).setText("x?p=" + "code123");
                a.findViewById(com.sellerex.id.R.id.scanCodeOpenButton).performClick();
                settle(2000);
                dump(a, which + "2");
            } else {
                View row = ((ViewGroup) a.findViewById(com.sellerex.id.R.id.friendsList)).getChildAt(0);
                row.performClick();
                settle(2000);
                dump(a, which + "2");
            }
        } finally {
            server.stop();
        }
    }

    private static void dump(Activity a, String name) throws Exception {
        System.out.println("== " + name);
        printTexts(a.getWindow().getDecorView());
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("/tmp/friends-scratch-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            CountDownLatch gameThread = new CountDownLatch(1);
            GameApp.getInstance().runOnGameThread(gameThread::countDown);
            gameThread.await(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (System.getProperty("allviews") != null) {
            System.out.println("  view " + view.getClass().getSimpleName() + " id=" + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-") + " " + view.getWidth() + "x" + view.getHeight() + " alpha=" + view.getAlpha() + " ty=" + view.getTranslationY());
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
