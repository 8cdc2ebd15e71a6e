package app.navigation.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Localized texts of the current language and of the fallback language (English).
 */
public class StringTable {
    public Map<String, String> strings = new HashMap<>();
    public Map<String, String> fallbackStrings = new HashMap<>();
}
