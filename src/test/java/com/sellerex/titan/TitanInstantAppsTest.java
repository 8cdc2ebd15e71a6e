package com.sellerex.titan;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TitanInstantAppsTest {

    /** The engine saves a cookie and reads it back; an empty cookie clears it. */
    @Test
    public void savedCookieReadsBack() {
        Robolectric.buildActivity(GameApp.class).setup();
        TitanInstantApps.saveCookie("player=é42");
        assertEquals("player=é42", TitanInstantApps.getCookie());
        TitanInstantApps.saveCookie("");
        assertEquals("", TitanInstantApps.getCookie());
    }
}
