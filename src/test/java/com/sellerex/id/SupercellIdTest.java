/*
 * Runs the engine's startup against an AccountServer with two users. It then checks that the SDK
 * singleton's shared services were set up: the same settings object, the current account, the
 * density, and API clients that return the first user's profile and account info. Next it clears
 * the current account and opens the window on the home page. It signs the second user in with
 * preload and checks that the friends API and the open window both follow the new account.
 */
package com.sellerex.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ActivityUtils;
import app.friends.SharedServices;
import app.navigation.friends.FriendsList;
import app.navigation.home.HomeFragment.HomeEntry;

import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.ui.MainActivityTest;
import com.sellerex.titan.GameApp;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class SupercellIdTest {

    /**
     * The engine's init + preload set the SDK up from the delegate: settings, account, server
     * clients with the account's token, density; a later sign-in reaches the services and, through
     * the login-state events, the open window.
     */
    @Test
    public void engineSetupConfiguresSharedServicesFromTheDelegate() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            AccountServer.User me = server.addUser("me@example.com", null, "Me", "avatar_1");
            AccountServer.User ann = server.addUser("ann@example.com", null, "Ann", "avatar_2");
            // Clears config, account and recorded calls left by earlier tests before this test's
            // values are set.
            EngineState.reset();
            EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "fi", true, true);
            EngineState.currentAccount = new IdAccount(me.scid, me.email, null, me.token, "p1", null, true);
            // The game activity is set up before the engine launches, matching the order used in
            // MainActivityTest.
            Robolectric.buildActivity(GameApp.class).setup();
            EngineDriver.launch(me.scid);

            SharedServices services = SupercellId.INSTANCE.getSharedServices$supercellId_release();
            assertTrue(SupercellId.INSTANCE.isInitialized$supercellId_release());
            // The density is a float read from the display metrics, so it is compared with a
            // tolerance of 0.001.
            assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density, ActivityUtils.density, 0.001f);
            // assertSame requires the very object given as config, not an equal one.
            assertSame(EngineState.config, services.settings);
            assertEquals(me.scid, services.currentAccount.getSupercellId());
            assertNotNull(services.localization);
            assertNotNull(services.assets);
            assertNotNull(services.storage);
            assertEquals("Me", services.friendsApi.getOwnProfile().get().name);
            assertEquals(me.email, services.accountApi.getAccountInfo().get().email);

            // Signed out with the window open on the home page; the game then signs Ann in.
            EngineState.currentAccount = null;
            EngineDriver.openWindow("");
            // Robolectric records the started activity's intent instead of launching it; the
            // window is built from that intent.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MainActivity window = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertEquals(Collections.singletonList(new HomeEntry()), window.getBackStackEntries());
            // Advances the main looper by two seconds so the window's queued startup work runs
            // before the sign-in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            EngineState.currentAccount = new IdAccount(ann.scid, ann.email, null, ann.token, "p2", null, true);
            // preload makes the SDK read the new current account; the next line sees Ann's profile
            // through the same services object.
            SupercellId.INSTANCE.preload();
            assertEquals("Ann", services.friendsApi.getOwnProfile().get().name);
            // Runs the main-thread work the sign-in queued, including the login-state events,
            // before checking the window's pages.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(new FriendsList.Entry()), MainActivityTest.shown(window));
        } finally {
            server.stop();
        }
    }
}
