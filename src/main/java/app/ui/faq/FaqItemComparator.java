package app.ui.faq;

import java.util.Comparator;

import kotlin.Triple;

/**
 * Orders FAQ items (number, heading key, description key) by number.
 */
public final class FaqItemComparator implements Comparator<Triple<Integer, String, String>> {
    @Override
    public int compare(Triple<Integer, String, String> a, Triple<Integer, String, String> b) {
        return Integer.compare(a.getFirst(), b.getFirst());
    }
}
