/*
 * Drives the account SDK singleton through the game's engine glue under Robolectric, against an
 * AccountServer started for each test. EngineState holds the engine's configuration, current
 * account and scripted outcomes, and logs every call the glue makes into the engine. Each test
 * launches GameApp, lets EngineDriver start the glue, and then asserts on logged engine calls,
 * shown views, caches or stored state. The SDK object lives for the whole JVM, so setUp and
 * tearDown both reset its session, mute time and private fields, and no test sees another's state.
 * Waiting goes through GameTestSupport and GameWindow.settle, which pumps the game thread and the
 * main looper.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.friends.ConfigKey;
import app.friends.SharedServices;
import app.id.sdk.ui.util.AssetLoader;
import app.navigation.Splash;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.komponents.kovenant.Promise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GameWindow;
import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

/** The account SDK's calls from the game, through the engine glue as the engine makes them. */
@RunWith(RobolectricTestRunner.class)
public class SupercellIdTest {
    /**
     * The fully qualified name is needed because the glue class in this package is also named
     * SupercellId.
     */
    private static final com.sellerex.id.SupercellId SDK = com.sellerex.id.SupercellId.INSTANCE;

    /**
     * Created fresh in setUp for every test: me is the signed-in account, and ann is the friend
     * whose invites and profile the tests use.
     */
    private AccountServer server;
    private AccountServer.User me;
    private AccountServer.User ann;

    @Before
    public void setUp() throws Exception {
        server = AccountServer.start();
        me = server.addUser("me@example.com", null, "Me", "avatar_1");
        ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
        // Reset first so that calls and outcomes logged by an earlier test are gone, then point
        // the configuration at this test's server URL.
        EngineState.reset();
        EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
        // me is signed in by default; tests that need a signed-out engine set currentAccount to
        // null before they launch.
        EngineState.currentAccount = new IdAccount(me.scid, me.email, null, me.token, "player", null, true);
        // Clears SDK state left over in the shared JVM, including state from other test classes.
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        // Resets before stopping the server, so the next test starts from an idle SDK.
        newProcess();
        server.stop();
    }

    /** The SDK is one object per process: each test starts from it as a fresh launch would. */
    private static void newProcess() throws Exception {
        // Ending the session, zeroing the mute time and nulling both private fields through
        // reflection makes the SDK load its configuration again and count window clients from
        // zero, as a new launch would.
        services().sessionTracker.finish();
        services().clientState.invitesMutedUntil = 0;
        setSdkField("configuration", null);
        setSdkField("clientWindowCount", 0);
    }

    /** Binding (after the engine closed a window): the answer settles only the latest binding, once; failures by kind. */
    @Test
    public void bindingIsSettledByTheEngineOnceForTheLatest() throws Exception {
        // Closing the glue first sets up the case under test: bindings requested after the engine
        // closed its window.
        launch().close();
        Promise<?, ?>[] bindings = new Promise<?, ?>[2];
        CountDownLatch asked = new CountDownLatch(1);
        // Both binds are made back to back on the game thread, so the engine receives two requests
        // before it answers either.
        GameApp.getInstance().runOnGameThread(() -> {
            bindings[0] = SDK.bindAccount$supercellId_release("key", "token-1", null, null, false);
            bindings[1] = SDK.bindAccount$supercellId_release("key", "token-2", null, null, false);
            asked.countDown();
        });
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        // Only the second promise settles, and with its own token, even though the engine was
        // called twice.
        GameTestSupport.await(() -> bindings[1].isDone());
        assertFalse(bindings[0].isDone());
        assertEquals("token-1", bindings[1].get());
        assertEquals(2, EngineState.callsStartingWith("SupercellId.bindAccount(").size());

        // bindOutcome scripts how EngineState answers a bind. Each outcome is set just before its
        // own call, and each shows up on the promise as a distinct error string.
        EngineState.bindOutcome = "alreadyBound";
        Promise<?, ?> already = SDK.bindAccount$supercellId_release("key", "token-3", null, null, false);
        EngineState.bindOutcome = "failed";
        Promise<?, ?> failed = SDK.bindAccount$supercellId_release("key", "token-4", null, null, false);
        GameTestSupport.await(() -> already.isDone() && failed.isDone());
        assertEquals("accountAlreadyBound", already.getError());
        assertEquals("accountBindingFailed", failed.getError());
    }

    /** The game gets the avatar's RGBA pixels with their length, size and the avatar string. */
    @Test
    public void avatarImageDataReachesTheEngine() throws Exception {
        launch().requestImageDataForAvatarString("avatar_1");
        List<String> calls = GameTestSupport.awaitCalls("SupercellId.avatarImageData(");
        // The logged call has the form avatarImageData(byteCount, WIDTHxHEIGHT, avatarString).
        Matcher m = Pattern.compile("SupercellId\\.avatarImageData\\((\\d+), (\\d+)x(\\d+), avatar_1\\)").matcher(calls.get(0));
        assertTrue(calls.get(0), m.matches());
        int width = Integer.parseInt(m.group(2));
        int height = Integer.parseInt(m.group(3));
        assertTrue(width > 0 && height > 0);
        // Each RGBA pixel takes four bytes, so a 64x64 avatar must report 64*64*4 = 16384.
        assertEquals(width * height * 4, Integer.parseInt(m.group(1)));
    }

    /** A friend's invite shows as a banner until it goes; muted through the dialog, none shows. */
    @Test
    public void notificationShowsUntilMutedThroughTheDialog() throws Exception {
        launch();
        GameApp game = GameApp.getInstance();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The expiry four seconds ahead bounds how long the banner stays. texts puts each shown
        // TextView on its own line, hence the check for "Ann\n".
        SDK.showNotification(game, ann.scid, "game", System.currentTimeMillis() + 4_000);
        GameTestSupport.await(() -> GameWindow.texts(decor).contains("Ann\n"));
        assertTrue(GameWindow.texts(decor).contains("Ann\n"));
        // Advancing the main looper clock by five seconds passes the four-second expiry, so the
        // banner must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(GameWindow.texts(decor).contains("Ann\n"));

        SDK.showMuteInvites(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first button found depth first in the dialog must be the one-hour choice.
        Button oneHour = firstButton(dialog.getWindow().getDecorView());
        assertEquals("For 1 hour", oneHour.getText().toString());
        oneHour.performClick();
        assertFalse(dialog.isShowing());
        long muted = services().clientState.invitesMutedUntil;
        // The check uses 59 minutes instead of 60 to leave room for the time the click itself
        // took.
        assertTrue(muted > System.currentTimeMillis() + 59 * 60_000);
        // The mute time is saved in storage under the account id plus ".clientState", so it
        // outlasts this process.
        assertTrue(services().storage.getString(me.scid + ".clientState", "").contains(String.valueOf(muted)));

        // An invite that arrives inside the mute window shows no banner, even after a second of
        // settling.
        SDK.showNotification(game, ann.scid, "game", System.currentTimeMillis() + 60_000);
        GameWindow.settle(1000);
        assertFalse(GameWindow.texts(decor).contains("Ann\n"));
    }

    /** Assets load with the first window client and go with the last; the clear calls empty caches. */
    @Test
    public void cachesFollowWindowClientsAndClearCalls() throws Exception {
        // Loading an avatar fills the asset loader's memory cache, which is read below through its
        // private map.
        launch().requestImageDataForAvatarString("avatar_1");
        GameTestSupport.awaitCalls("SupercellId.avatarImageData(");
        // The map is fetched once, so the checks below depend on the loader clearing this same map
        // rather than replacing it.
        Map<?, ?> memory = assetMemory(services().assets);
        SDK.clearAssetsFromMemoryCache();
        GameTestSupport.await(memory::isEmpty);
        assertTrue(memory.isEmpty());

        Intent intent = new Intent(GameApp.getInstance(), MainActivity.class);
        // Two window clients are open: stopping the first must keep the tab icon cached while the
        // second is still up, and stopping the last must empty the memory cache.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, intent).setup();
        GameTestSupport.await(() -> memory.containsKey("tab_icon_id.png"));
        assertTrue(memory.containsKey("tab_icon_id.png"));
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, intent).setup();
        first.pause().stop();
        // Work queued on AsyncTask by pause and stop is drained first, so the containsKey check
        // cannot pass just because the unload has not run yet.
        drainAsyncTasks();
        assertTrue(memory.containsKey("tab_icon_id.png"));
        second.pause().stop();
        GameTestSupport.await(memory::isEmpty);
        assertTrue(memory.isEmpty());

        // The avatar fetched above was written under the cache dir's avatars folder, and
        // clearAssetsFromDisk must delete it.
        File avatarFile = new File(GameApp.getInstance().getCacheDir(), "avatars/avatar_1.png");
        assertTrue(avatarFile.exists());
        SDK.clearAssetsFromDisk();
        GameTestSupport.await(() -> !avatarFile.exists());
        assertFalse(avatarFile.exists());

        // commit rather than apply puts both entries on disk before clearCaches runs, which must
        // then leave the whole "SupercellIdStorage" file empty.
        services().storage.edit().putString(me.scid + ".clientState", "{}").putString(me.scid + ".ownProfile", "{}").commit();
        SDK.clearCaches();
        assertTrue(GameApp.getInstance().getSharedPreferences("SupercellIdStorage", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** The remote config answered while the window is open turns it to the maintenance page; it is kept for the next launch. */
    @Test
    public void remoteMaintenanceTurnsOpenWindowToMaintenancePage() throws Exception {
        // The remote config turns on maintenance and sets a friends cache time of 60000 ms.
        server.setRemoteConfig("{\"maintenance\":true,\"friendsCacheTime\":60000}");
        EngineState.currentAccount = null;
        MainActivity window;
        // Under the server's lock, the freshly opened window must not show Splash yet; once the
        // lock is released, Splash must appear.
        synchronized (server) {
            window = GameWindow.open(me.scid);
            assertNull(GameWindow.shown(window, Splash.class));
        }
        GameTestSupport.await(() -> GameWindow.shown(window, Splash.class) != null);
        assertNotNull(GameWindow.shown(window, Splash.class));
        // The config's friendsCacheTime arrives in the friends service as its cacheLifetime.
        assertEquals(60_000L, services().getFriendsService().cacheLifetime);

        // With the in-memory configuration cleared, the getter has to load it again, so
        // maintenance still being on shows the config was kept for the next launch.
        setSdkField("configuration", null);
        assertTrue(SDK.getRemoteConfiguration$supercellId_release().isEnabled(ConfigKey.MAINTENANCE));
    }

    /** The version string; close alone dismisses the open window and drops the instance. */
    @Test
    public void versionAndClose() throws Exception {
        SupercellId glue = launch();
        assertEquals("2991-A", glue.getVersionString());

        // Robolectric only records startActivity, so the next started intent is built into a
        // MainActivity by hand.
        EngineDriver.openWindow("");
        GameWindow.settle(300);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity window = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GameWindow.settle(1000);
        // Only close is called. The glue instance being dropped, the window finishing, a single
        // windowDidDismiss and windowOpen turning false must all follow from it.
        glue.close();
        assertNull(SupercellId.getInstance());
        // The window finishes only after some settling, which is why isFinishing is checked after
        // 1.5 s.
        GameWindow.settle(1500);
        assertTrue(window.isFinishing());
        assertEquals(1, EngineState.callsStartingWith("SupercellId.windowDidDismiss(").size());
        assertFalse(EngineState.windowOpen);
    }

    /** requestFriends: no token fails without asking the server; signed in the friends playing this game come (no name: ""), then changes; a server failure fails. */
    @Test
    public void requestFriendsHandsFriendsChangesAndFailures() throws Exception {
        // dan is a friend with no name who plays this game; bob is not a friend but has a request
        // to me and plays this game; ann is a friend without this game.
        AccountServer.User dan = server.addUser(null, null, null, "avatar_2");
        AccountServer.User bob = server.addUser(null, null, "Bob", "avatar_3");
        server.makeFriends(me.scid, ann.scid);
        server.makeFriends(me.scid, dan.scid);
        server.addGame(dan.scid, "game", "DanInGame");
        server.addRequest(bob.scid, me.scid);
        server.addGame(bob.scid, "game", "BobInGame");
        // Launching signed out leaves requestFriends with no token.
        IdAccount account = EngineState.currentAccount;
        EngineState.currentAccount = null;
        SupercellId glue = launch();
        // friendsFailed must arrive while this thread still holds the server's lock.
        synchronized (server) {
            glue.requestFriends();
            assertEquals(1, GameTestSupport.awaitCalls("SupercellId.friendsFailed").size());
        }

        // Clearing the log means the awaits below see only calls from the signed-in request.
        EngineState.calls.clear();
        EngineState.currentAccount = account;
        glue.requestFriends();
        String friends = GameTestSupport.awaitCalls("SupercellId.friends(").get(0);
        // A friend with no name is listed with an empty name field.
        String danFriend = "supercellId=" + dan.scid + ", name=, ";
        assertTrue(friends, friends.contains(danFriend) && !friends.contains("Ann") && !friends.contains("Bob"));
        // Loading bob's profile through the friends service must bring a friendsChanged that now
        // names Bob alongside dan.
        services().getFriendsService().getProfile(bob.scid);
        String changed = GameTestSupport.awaitCalls("SupercellId.friendsChanged(").get(0);
        assertTrue(changed, changed.contains(danFriend) && !changed.contains("Ann") && changed.contains("name=Bob"));
        assertTrue(EngineState.callsStartingWith("SupercellId.friendsFailed").isEmpty());

        // A token the server never issued makes the request fail again.
        EngineState.currentAccount = new IdAccount(me.scid, me.email, null, "expired", "player", null, true);
        glue.requestFriends();
        assertEquals(1, GameTestSupport.awaitCalls("SupercellId.friendsFailed").size());
    }

    /**
     * Starts GameApp, lets the engine launch the glue as me, and settles so launch work on the
     * game thread and main looper has run.
     */
    private SupercellId launch() throws Exception {
        Robolectric.buildActivity(GameApp.class).setup();
        SupercellId glue = EngineDriver.launch(me.scid);
        GameWindow.settle(300);
        return glue;
    }

    private static SharedServices services() {
        return SDK.getSharedServices$supercellId_release();
    }

    /**
     * The target is null because the field is static.
     */
    private static void setSdkField(String name, Object value) throws Exception {
        Field field = com.sellerex.id.SupercellId.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Returns the loader's private map object itself, so the caller sees later changes to it.
     */
    private static Map<?, ?> assetMemory(AssetLoader assets) throws Exception {
        Field field = AssetLoader.class.getDeclaredField("memory");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(assets);
    }

    /** Waits for the tasks queued so far (AsyncTask.execute runs them one after another). */
    private static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Searches depth first, children in order, and returns null when no Button is under the view.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
