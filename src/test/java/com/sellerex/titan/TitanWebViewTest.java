package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.engine.EngineState;

@RunWith(RobolectricTestRunner.class)
public class TitanWebViewTest {

    private static TitanWebView openWebView(boolean allowBack) {
        EngineState.reset();
        Robolectric.buildActivity(GameApp.class).setup();
        TitanWebView web = new TitanWebView();
        web.init(allowBack);
        web.show(0, 0, 320, 480);
        shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    private static void drainGameThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        GameApp.getInstance().runOnGameThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** A loaded HTML string reports page finished to the engine on the game thread and shows the page. */
    @Test
    public void loadHtmlReportsPageFinishedOnGameThread() throws Exception {
        TitanWebView web = openWebView(false);
        shadowOf(web.webView).performSuccessfulPageLoadClientCallbacks();
        Semaphore release = new Semaphore(0);
        GameApp.getInstance().runOnGameThread(release::acquireUninterruptibly);

        web.loadHTML("<p>Hello</p>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, EngineState.callsStartingWith("TitanWebView.onPageFinished(").size());
        release.release();
        drainGameThread();

        assertEquals(1, EngineState.callsStartingWith("TitanWebView.onPageStarted(").size());
        assertEquals(1, EngineState.callsStartingWith("TitanWebView.onPageFinished(").size());
        assertEquals(View.VISIBLE, web.webView.getVisibility());
        web.close();
    }

    /** goBack without history hides the view and tells the engine; with history it goes back. */
    @Test
    public void goBackHidesWithoutHistory() {
        TitanWebView web = openWebView(true);
        web.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, web.container.getVisibility());
        assertEquals(1, EngineState.callsStartingWith("TitanWebView.hideNative(").size());

        shadowOf(web.webView).setCanGoBack(true);
        web.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertEquals(1, EngineState.callsStartingWith("TitanWebView.hideNative(").size());
        web.close();
    }
}
