package app.analytics;

import android.util.Log;

import com.sellerex.id.IdConfiguration;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen and event hits. There is no analytics backend: hits are kept in memory and logged.
 */
public class Analytics2 {
    private static final String TAG = "Analytics2";

    /** Every hit so far, one text line each, e.g. "event game=.. lang=.. FAQ/click/label/1 nonInteraction=false". */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());

    public void trackScreen(String name) {
        add("screen " + context() + " " + name);
    }

    public void trackEvent(String category, String action, String label, Long value, boolean nonInteraction) {
        add("event " + context() + " " + category + "/" + action + "/" + label + "/" + value + " nonInteraction=" + nonInteraction);
    }

    private static String context() {
        IdConfiguration settings = SupercellId.INSTANCE.getSharedServices$supercellId_release().settings;
        return "game=" + settings.getGame() + " lang=" + settings.getLanguage();
    }

    private void add(String hit) {
        hits.add(hit);
        Log.i(TAG, hit);
    }
}
