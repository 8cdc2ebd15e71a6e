/*
 * Checks GameApp's lifecycle: what onCreate sets up, and how pause, resume and destroy change its
 * background flag and static instance. The last test covers the full round trip of the account
 * window. It points an IdConfiguration at a local AccountServer, drives the engine side through
 * EngineDriver and reads the engine's recorded calls from EngineState.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.sellerex.id.IdConfiguration;
import com.sellerex.id.ui.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GameWindow;
import standin.engine.EngineDriver;
import standin.engine.EngineState;
import standin.server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /** onCreate: instance, game view as content, two separate key-value stores, a game thread. */
    @Test
    public void onCreateSetsUpTheGame() throws Exception {
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();

        assertSame(app, GameApp.getInstance());
        // The game view must be the first child of the content frame, i.e. the view set as the
        // activity's content.
        assertSame(app.gameView, ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
        assertNotNull(app.keyValueStore);
        assertNotNull(app.extraKeyValueStore);
        // The two key-value stores must be distinct objects.
        assertNotSame(app.keyValueStore, app.extraKeyValueStore);
        AtomicReference<Thread> ran = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The task records which thread ran it; the latch lets the test wait up to 5 seconds for
        // it.
        app.runOnGameThread(() -> {
            ran.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // This shows the game thread is not the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), ran.get());
    }

    /** Pause/resume track the background; destroy clears the instance. */
    @Test
    public void tracksBackgroundAndClearsInstance() {
        ActivityController<GameApp> controller = Robolectric.buildActivity(GameApp.class).setup();
        GameApp app = controller.get();
        assertFalse(app.isInBackground);
        controller.pause();
        assertTrue(app.isInBackground);
        controller.resume();
        assertFalse(app.isInBackground);
        // Running the rest of the lifecycle through destroy must reset getInstance to null.
        controller.pause().stop().destroy();
        assertNull(GameApp.getInstance());
    }

    /** The engine opens the account window, then closes it: the engine is told windowDidDismiss. */
    @Test
    public void accountWindowOpensAndClosesThroughEngine() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            EngineState.reset();
            EngineState.config = new IdConfiguration(server.baseUrl(), "game", "prod", "en", true, true);
            Robolectric.buildActivity(GameApp.class).setup();
            EngineDriver.launch("scid-test");
            EngineDriver.openWindow("");
            GameWindow.settle(500);

            // Robolectric records started activities but does not launch them, so the account
            // window's MainActivity is built here from the recorded intent.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            Activity window = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            GameWindow.settle(1000);
            // Only once MainActivity is set up does the engine state report the window open.
            assertTrue(EngineState.windowOpen);

            EngineDriver.closeWindow();
            GameWindow.settle(1500);
            assertTrue(window.isFinishing());
            assertFalse(EngineState.windowOpen);
            // Closing must finish MainActivity, clear the open flag and send windowDidDismiss
            // exactly once.
            assertEquals(1, EngineState.callsStartingWith("SupercellId.windowDidDismiss(").size());
        } finally {
            // The server is stopped in finally so a failing assertion does not leave it running.
            server.stop();
        }
    }

}
