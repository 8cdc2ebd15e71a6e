/*
 * Reads the account identity from a data object: supercellId is required and throws JSONException
 * when it is missing, while email and phone become null when absent or JSON null.
 */
package app.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity of the signed-in account as the server reports it.
 */
public class AccountInfo {
    public final String supercellId;
    public final String email;
    public final String phone;

    public AccountInfo(JSONObject data) throws JSONException {
        this.supercellId = data.getString("supercellId");
        this.email = data.isNull("email") ? null : data.getString("email");
        this.phone = data.isNull("phone") ? null : data.getString("phone");
    }
}
