/*
 * Holds the marketing flag and the list of scope consents, built from a data object by the shared
 * DEFAULT parser, which hands each entry of the scopes array to the Scope parser.
 */
package app.account.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marketing opt-in and per-scope consents of the account.
 */
public class IdSubscriptions {
    public static final IdSubscriptions.Parser DEFAULT = new IdSubscriptions.Parser();

    public final boolean acceptMarketing;
    public final List<Scope> scopes;

    public IdSubscriptions(boolean acceptMarketing, List<Scope> scopes) {
        this.acceptMarketing = acceptMarketing;
        this.scopes = scopes;
    }

    public static class Parser {
        public IdSubscriptions parse(JSONObject data) {
            List<Scope> scopes = new ArrayList<>();
            // With no scopes array the list is empty, and a missing acceptMarketing reads as
            // false.
            JSONArray array = data.optJSONArray("scopes");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    scopes.add(Scope.DEFAULT.parse(array.optJSONObject(i)));
                }
            }
            return new IdSubscriptions(data.optBoolean("acceptMarketing"), scopes);
        }
    }

    public static final class Scope {
        public static final Scope.Parser DEFAULT = new Scope.Parser();

        public final String id;
        public final boolean consent;

        public Scope(String id, boolean consent) {
            this.id = id;
            this.consent = consent;
        }

        public static class Parser {
            public Scope parse(JSONObject data) {
                // Missing fields do not throw: id falls back to the optString default and consent
                // to false.
                return new Scope(data.optString("id"), data.optBoolean("consent"));
            }
        }
    }
}
