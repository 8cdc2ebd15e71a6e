package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBackupManager;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilBaseTest {

    /**
     * setup() drives the activity through create, start and resume, so each test has a running
     * GameApp before calling the helpers.
     */
    private static GameApp launch() {
        return Robolectric.buildActivity(GameApp.class).setup().get();
    }

    private static Intent opened(String url) {
        ApplicationUtil.openURL(url);
        // Returns the intent that openURL started, or null if no activity start was recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Each scheme becomes its VIEW intent or action; market links are rewritten, bare ones get http://. */
    @Test
    public void openUrlStartsIntentPerScheme() {
        launch();
        assertView("https://example.com/a", opened("https://example.com/a"));
        assertView("market://details?id=com.x", opened("market://play.google.com/store/apps/details?id=com.x"));
        assertView("line://msg/text/hi", opened("line://msg/text/hi"));
        assertView("fb://profile/1", opened("fb://profile/1"));
        assertView("http://example.com", opened("example.com"));
        Intent settings = opened("settings://android.settings.WIFI_SETTINGS");
        assertEquals("android.settings.WIFI_SETTINGS", settings.getAction());
        assertEquals(null, settings.getData());
    }

    /** mailto with no mail app: a send-to chooser is started instead. */
    @Test
    public void mailtoFallsBackToSendToChooser() {
        GameApp app = launch();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for a started
        // intent that no activity resolves; only ACTION_CHOOSER is given a handler, so the mailto
        // can only succeed through the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), handler());
        Intent chooser = opened("mailto:help@example.com");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real request in EXTRA_INTENT: an ACTION_SENDTO that carries the
        // original mailto URI.
        Intent sendTo = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertEquals(Uri.parse("mailto:help@example.com"), sendTo.getData());
    }

    /** fb:// counts as openable only with a recent enough Facebook app installed. */
    @Test
    public void canOpenFacebookByInstalledVersion() {
        GameApp app = launch();
        assertFalse(ApplicationUtil.canOpenURL("fb://profile/1"));
        // The cutoff lies between these two version codes: 3002849 is refused and 3002850 is
        // accepted.
        installFacebook(app, 3002849);
        assertFalse(ApplicationUtil.canOpenURL("fb://profile/1"));
        installFacebook(app, 3002850);
        assertTrue(ApplicationUtil.canOpenURL("fb://profile/1"));
    }

    @Test
    public void copiedStringPastesBack() {
        launch();
        ApplicationUtil.copyString("Clan tag #2PQ");
        assertEquals("Clan tag #2PQ", ApplicationUtil.pasteString());
    }

    /** Device details the emulated device has are non-empty; unknown detail codes give "". */
    @Test
    public void deviceDetailsAreFilledIn() {
        GameApp app = launch();
        assertEquals(app.getPackageName(), ApplicationUtil.getBundleID());
        assertEquals("1.0", ApplicationUtil.getAppVersion());
        assertFalse(ApplicationUtil.getOpenUDID().isEmpty());
        assertFalse(ApplicationUtil.getPreferredLanguage().isEmpty());
        assertTrue(ApplicationUtil.getTotalMemory() > 0);
        // Each of these detail codes must give a non-empty string on the emulated device; their
        // contents are not checked.
        for (int code : new int[] {258, 265, 266, 270, 271, 272, 273}) {
            assertFalse("detail " + code, ApplicationUtil.getPlatformDetail(code).isEmpty());
        }
        // Detail 274 is the total memory multiplied by 1048576 (1024 × 1024); a total of 2048 must
        // read 2147483648.
        assertEquals(ApplicationUtil.getTotalMemory() * 1048576L, Long.parseLong(ApplicationUtil.getPlatformDetail(274)));
        // A code the helper does not handle yields the empty string.
        assertEquals("", ApplicationUtil.getPlatformDetail(275));
    }

    /** A stored value is in both stores after a restart; removing it reports one change. */
    @Test
    public void storedValueSurvivesRestartAndRemovalReportsOneChange() {
        // The first activity stores the value and is fully torn down, so the second launch must
        // read it back from storage that outlives the activity.
        ActivityController<GameApp> first = Robolectric.buildActivity(GameApp.class).setup();
        ApplicationUtil.storeKeyValue("coins", "42");
        first.pause().stop().destroy();

        GameApp app = launch();
        assertEquals("42", ApplicationUtil.getKeyValue("coins"));
        // After the restart the value is also present in extraKeyValueStore, the second store.
        assertEquals("42", app.extraKeyValueStore.get("coins"));
        ShadowBackupManager backup = Shadow.extract(new BackupManager(app));
        // The backup data-changed count is sampled first so only the removals' notifications are
        // counted.
        int changes = backup.getDataChangedCount();
        ApplicationUtil.removeKeyValue("coins");
        // Removing an already absent key must not notify backup again: two removals raise the
        // count by exactly one.
        ApplicationUtil.removeKeyValue("coins");
        assertEquals(changes + 1, backup.getDataChangedCount());
        // A missing key reads as "" from both stores, not null.
        assertEquals("", ApplicationUtil.getKeyValue("coins"));
        assertEquals("", app.extraKeyValueStore.get("coins"));
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    /**
     * A minimal ResolveInfo naming one activity, enough for the package manager shadow to resolve
     * ACTION_CHOOSER to it.
     */
    private static ResolveInfo handler() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chooser";
        info.activityInfo.name = "com.example.chooser.Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        return info;
    }

    /**
     * Each call installs the package under that name with the given long version code, which is
     * the value canOpenURL's version check compares.
     */
    private static void installFacebook(GameApp app, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
