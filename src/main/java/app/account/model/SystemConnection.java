/*
 * Wraps the identity and tokens from a confirm reply; the DEFAULT parser only forwards to the
 * constructor, which reads all fields with opt and isNull calls, so missing fields do not throw.
 */
package app.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of login.confirm and create.confirm: the account's identity and its tokens.
 */
public class SystemConnection {
    public static final SystemConnection.Parser DEFAULT = new SystemConnection.Parser();

    public final String supercellId;
    public final String scidToken;
    public final String accountToken;
    public final String email;
    public final String phone;

    public SystemConnection(JSONObject data) {
        this.supercellId = data.optString("supercellId");
        this.scidToken = data.optString("scidToken");
        this.accountToken = data.optString("accountToken");
        // Email and phone become null when absent or JSON null, while missing ids and tokens fall
        // back to the optString default.
        this.email = data.isNull("email") ? null : data.optString("email");
        this.phone = data.isNull("phone") ? null : data.optString("phone");
    }

    public static class Parser {
        public SystemConnection parse(JSONObject data) {
            // Always a plain SystemConnection, never a Created.
            return new SystemConnection(data);
        }
    }

    public static final class Created extends SystemConnection {
        public Created(JSONObject data) throws JSONException {
            super(data);
        }
    }
}
