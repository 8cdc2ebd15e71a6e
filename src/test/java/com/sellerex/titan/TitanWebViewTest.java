/*
 * Drives TitanWebView on a freshly set up GameApp and checks two things: the callbacks logged in
 * EngineState and the visibility of its container and WebView. openWebView resets the log, calls
 * init, shows the view at 320x480, and idles the main looper so the view is attached.
 * drainGameThread waits until work already queued on the game thread has run, because engine
 * callbacks are delivered there.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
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

    /** A loaded HTML string ('%' and '#' kept) reports page finished to the engine on the game thread and shows the page, also when shown again later. */
    @Test
    public void loadHtmlReportsPageFinishedOnGameThread() throws Exception {
        TitanWebView web = openWebView(false);
        shadowOf(web.webView).performSuccessfulPageLoadClientCallbacks();
        Semaphore release = new Semaphore(0);
        // Blocking the game thread on a semaphore holds back the queued engine callbacks, which
        // shows that onPageFinished waits for that thread.
        GameApp.getInstance().runOnGameThread(release::acquireUninterruptibly);

        web.loadHTML("<p>100% #1</p>");
        shadowOf(Looper.getMainLooper()).idle();
        // The HTML reaches the WebView base64 encoded, so decoding it must give back '%' and '#'
        // untouched.
        assertEquals("<p>100% #1</p>", new String(Base64.decode(shadowOf(web.webView).getLastLoadData().data, 0), "UTF-8"));
        // Nothing reaches the engine while the game thread is blocked.
        assertEquals(0, EngineState.callsStartingWith("TitanWebView.onPageFinished(").size());
        release.release();
        drainGameThread();

        assertEquals(1, EngineState.callsStartingWith("TitanWebView.onPageStarted(").size());
        assertEquals(1, EngineState.callsStartingWith("TitanWebView.onPageFinished(").size());
        assertEquals(View.VISIBLE, web.webView.getVisibility());
        web.hide();
        // Showing the view after hiding it must make the page visible again.
        web.show(0, 0, 320, 480);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.webView.getVisibility());
        web.close();
    }

    /** Leaving a page's fullscreen video keeps the page shown; a right fling across the page reaches the engine. */
    @Test
    public void fullscreenVideoAndSwipeKeepThePage() throws Exception {
        TitanWebView web = openWebView(false);
        web.addSwipeRightRecognizer();
        shadowOf(web.webView).performSuccessfulPageLoadClientCallbacks();
        web.loadURL("https://example.com/");
        shadowOf(Looper.getMainLooper()).idle();
        // Entering and then leaving a custom fullscreen view must leave both the container and the
        // page visible.
        web.chromeClient.onShowCustomView(new View(web.container.getContext()), () -> { });
        web.chromeClient.onHideCustomView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.container.getVisibility());
        assertEquals(View.VISIBLE, web.webView.getVisibility());

        // Each row is {action, eventTime ms, x} at a fixed y of 100, so x goes from 20 to 220 over
        // 100 ms, a fling to the right.
        int[][] fling = {{MotionEvent.ACTION_DOWN, 0, 20}, {MotionEvent.ACTION_MOVE, 50, 120}, {MotionEvent.ACTION_UP, 100, 220}};
        for (int[] step : fling) {
            web.webView.dispatchTouchEvent(MotionEvent.obtain(0, step[1], step[0], step[2], 100, 0));
        }
        // onSwipeRight is delivered on the game thread, so that thread is drained before counting.
        drainGameThread();
        assertEquals(1, EngineState.callsStartingWith("TitanWebView.onSwipeRight(").size());
        web.close();
    }

    /** goBack without history hides the view and tells the engine; with history it goes back. */
    @Test
    public void goBackHidesWithoutHistory() {
        TitanWebView web = openWebView(true);
        // With no history, goBack hides the container and tells the engine once through
        // hideNative.
        web.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, web.container.getVisibility());
        assertEquals(1, EngineState.callsStartingWith("TitanWebView.hideNative(").size());

        // With history, goBack navigates back instead, and the hideNative count stays at one.
        shadowOf(web.webView).setCanGoBack(true);
        web.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertEquals(1, EngineState.callsStartingWith("TitanWebView.hideNative(").size());
        web.close();
    }
}
