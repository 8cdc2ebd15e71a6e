/*
 * Loads the string tables for the current language from the app assets, with English as the
 * fallback. setLanguage reads both tables into a new StringTable and only then replaces
 * stringTable. getString looks a key up in the current map and falls back to the English map. The
 * Locale and the right-to-left check come from the language tag. readTable turns a missing or
 * malformed asset into an empty map, so an unknown language behaves like English.
 */
package app.navigation.text;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the string tables from the assets "localization/<language>.json" (a flat JSON object of
 * key to text), with "localization/en.json" as fallback.
 */
public class Localization {
    public static final String FALLBACK_LANGUAGE = "en";

    public StringTable stringTable = new StringTable();
    private final Context context;
    private String language = FALLBACK_LANGUAGE;

    public Localization(Context context) {
        // The application context is kept when one is available, so this object does not hold on
        // to an Activity. The given context is used only if getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Called here so the English tables are loaded before any lookup.
        setLanguage(FALLBACK_LANGUAGE);
    }

    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        // The language is treated as a BCP 47 tag. For example, "ar" gives an Arabic locale, for
        // which isRTL returns true.
        return Locale.forLanguageTag(language);
    }

    public boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(getLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** The text of the current language, else the fallback text, else null. */
    public String getString(String key) {
        String text = stringTable.strings.get(key);
        return text != null ? text : stringTable.fallbackStrings.get(key);
    }

    /** The fallback-language text, used as a language-independent analytics label. */
    public String getAnalyticsText(String key) {
        return stringTable.fallbackStrings.get(key);
    }

    public void setLanguage(String language) {
        // Both null and an empty string select "en".
        this.language = language == null || language.isEmpty() ? FALLBACK_LANGUAGE : language;
        // Both maps are filled into a new table before it is assigned, so stringTable is only
        // replaced once reading has finished.
        StringTable table = new StringTable();
        table.strings = readTable(this.language);
        // For "en", both maps are the same instance, so the file is read once. For "fr", the
        // method reads fr.json and then en.json.
        table.fallbackStrings = this.language.equals(FALLBACK_LANGUAGE) ? table.strings : readTable(FALLBACK_LANGUAGE);
        stringTable = table;
    }

    private Map<String, String> readTable(String language) {
        Map<String, String> table = new HashMap<>();
        // For example, language "fr" opens "localization/fr.json". try-with-resources closes the
        // stream on every path.
        try (InputStream in = context.getAssets().open("localization/" + language + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole file is decoded as UTF-8 only after all reads. A multi-byte character
            // split across two 8192-byte reads is therefore still decoded intact.
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values such as numbers into text instead of failing.
                table.put(key, json.getString(key));
            }
        } catch (IOException | JSONException e) {
            // no table for this language
        }
        // After any failure this map is empty, and getString falls through to the fallback map.
        // When both maps lack a key, getString returns null.
        return table;
    }
}
