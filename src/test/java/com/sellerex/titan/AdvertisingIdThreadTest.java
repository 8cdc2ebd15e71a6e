package com.sellerex.titan;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdThreadTest {

    /** GameApp starts the fetch: the id and the tracking flag are stored; without a context it is empty and off. */
    @Test
    public void fetchStoresIdAndTrackingFlag() throws Exception {
        ApplicationUtil.advertisingIdFetched.set(false);
        ActivityController<GameApp> game = Robolectric.buildActivity(GameApp.class).setup();
        GameTestSupport.await(ApplicationUtil::isAdvertisingIdFetched);
        assertTrue(ApplicationUtil.isAdvertisingIdFetched());
        assertEquals(game.get().getSharedPreferences("standin.adid", Context.MODE_PRIVATE).getString("id", "none"), ApplicationUtil.getAdvertisingId());
        assertFalse(ApplicationUtil.isAdTrackingEnabled()); // the stand-in reports tracking limited

        game.destroy();
        ApplicationUtil.adTrackingEnabled = true;
        Thread failing = new AdvertisingIdThread();
        failing.start();
        failing.join();
        assertEquals("", ApplicationUtil.getAdvertisingId());
        assertFalse(ApplicationUtil.isAdTrackingEnabled());
    }
}
