package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.utils.context.UserIdContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Thread.sleep(3000);
        java.io.File db = app.getDatabasePath("com.microsoft.appcenter.persistence");
        System.out.println("DB " + db + " " + db.exists());
        for (java.io.File f : db.getParentFile().listFiles()) System.out.println("F " + f);
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = sql.rawQuery("select * from logs", null);
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
            System.out.println("ROW " + b);
        }
    }
}
