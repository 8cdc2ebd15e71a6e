/*
 * Checks that crash reporting started through CrashReporter configures the AppCenter SDK with
 * crashes enabled and the given user id. It also checks that the game's AppCenter wrapper changes
 * that id and queues custom properties. The properties are verified by reading the SDK's own log
 * database, which is polled until the later of the two logs is stored.
 */
package com.sellerex.titan;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.utils.context.UserIdContext;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {

    /** The engine starts crash reporting, then sets the user id and custom properties. */
    @Test
    public void crashReportingStartsAndTakesUserAndProperties() throws Exception {
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        CrashReporter.start(app.getApplication(), "00000000-0000-0000-0000-000000000001", "user-1", false);
        assertTrue(com.microsoft.appcenter.AppCenter.isConfigured());
        assertTrue(Crashes.isEnabled().get());
        assertEquals("user-1", UserIdContext.getInstance().getUserId());

        AppCenter.setUserId("user-2");
        assertEquals("user-2", UserIdContext.getInstance().getUserId());
        AppCenter.setStringCustomProperty("clan", "Reds");
        AppCenter.setFloatCustomProperty("trophies", 1200.5f);
        // The persistence database sits under the app's database path and may not exist yet when
        // polling begins.
        String db = app.getDatabasePath("com.microsoft.appcenter.persistence").getPath();
        GameTestSupport.await(() -> loggedProperties(db).contains("trophies"));
        assertEquals("[{\"name\":\"clan\",\"type\":\"string\",\"value\":\"Reds\"}]"
                + "[{\"name\":\"trophies\",\"type\":\"number\",\"value\":1200.5}]", loggedProperties(db));
    }

    /** The custom-property logs AppCenter has stored for sending. */
    private static String loggedProperties(String db) {
        StringBuilder properties = new StringBuilder();
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
             Cursor logs = sql.rawQuery("select log from logs where type = 'customProperties' order by oid", null)) {
            // Rows are read in oid order, so the clan log comes before the trophies log and the
            // two JSON arrays join as the expected string shows.
            while (logs.moveToNext()) {
                properties.append(new JSONObject(logs.getString(0)).getJSONArray("properties"));
            }
        } catch (Exception e) {
            // Any failure, such as the database or the logs table not existing yet, gives an empty
            // string, so the await above keeps polling instead of erroring.
            return "";
        }
        return properties.toString();
    }
}
