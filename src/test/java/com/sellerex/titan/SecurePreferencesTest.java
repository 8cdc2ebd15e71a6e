/*
 * Checks the store GameApp exposes as keyValueStore against the raw "game_storage" preferences it
 * writes to. A value must read back unchanged, while neither its key nor its value appears in
 * plain form in the raw file.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    /** The game's store reads back what it put, keeps key and value encrypted, remove2 drops both forms. */
    @Test
    public void putGetRemove2StoresEncrypted() {
        GameApp app = Robolectric.buildActivity(GameApp.class).setup().get();
        SecurePreferences store = app.keyValueStore;
        SharedPreferences raw = app.getSharedPreferences("game_storage", Context.MODE_PRIVATE);

        store.put("playerName", "Alice Secret");
        assertEquals("Alice Secret", store.get("playerName"));
        // Exactly one raw entry shows that put wrote a single pair, so the loop below inspects the
        // only entry the store made.
        assertEquals(1, raw.getAll().size());
        for (Map.Entry<String, ?> entry : raw.getAll().entrySet()) {
            assertFalse(entry.getKey().contains("playerName"));
            assertFalse(String.valueOf(entry.getValue()).contains("Alice"));
        }

        // This plain entry is written straight to the raw file, so remove2 must also delete a key
        // that was never encrypted; after both removals the file is empty.
        raw.edit().putString("legacy", "plain").apply();
        store.remove2("playerName");
        store.remove2("legacy");
        // A missing key reads back as "" rather than null.
        assertEquals("", store.get("playerName"));
        assertEquals(0, raw.getAll().size());
    }
}
