/*
 * Sends form-encoded HTTP requests to the base url plus a path on a Kovenant worker and parses the
 * JSON reply. get and post both run send, which builds the query, adds a bearer token when one is
 * set, reads the body from the normal or the error stream and parses it. Callers then unwrap the
 * reply with the handleResponse methods. Checked IO and JSON errors are rethrown unchecked, so
 * they fail the promise.
 */
package app.account.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON client for the account/friends server: requests run on a Kovenant worker, replies are
 * JSON envelopes {"ok":true,"data":{...}} or {"ok":false,"error":"code"}.
 */
public class ApiClient {
    public final String url;
    public final String token;

    public ApiClient(String url, String token) {
        this.url = url;
        this.token = token;
    }

    public final Promise<JSONObject, Exception> get(String path, Map<String, String> params) {
        // Parameters go into the query string; the promise resolves with the raw reply, which
        // callers pass through handleResponse or one of its variants.
        return KovenantApi.task(() -> send("GET", path, params));
    }

    public final Promise<JSONObject, Exception> post(String path, Map<String, String> params) {
        return KovenantApi.task(() -> send("POST", path, params));
    }

    public final Promise<JSONObject, Exception> request(String path, Map<String, String> params) {
        // Same as post.
        return post(path, params);
    }

    public final JSONObject handleResponse(JSONObject json) {
        // A missing ok flag counts as a failure, and a failure with no error field becomes the
        // code generic.
        if (json.optBoolean("ok", false)) {
            return json;
        }
        throw new ApiException(json.optString("error", "generic"));
    }

    public final JSONObject handleResponseData(JSONObject json) {
        try {
            // A reply without a data object throws JSONException, which is rethrown unchecked.
            return handleResponse(json).getJSONObject("data");
        } catch (JSONException e) {
            throw ApiClient.<RuntimeException>rethrow(e);
        }
    }

    public final Pair<JSONObject, List<String>> handleResponseDataWithWarnings(JSONObject json) {
        JSONObject data = handleResponseData(json);
        List<String> warnings = new ArrayList<>();
        // Warnings are read from the top level of the reply, next to data; without that array the
        // list is empty.
        JSONArray array = json.optJSONArray("warnings");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                warnings.add(array.optString(i));
            }
        }
        return new Pair<>(data, warnings);
    }

    private JSONObject send(String method, String path, Map<String, String> params) {
        try {
            String query = encode(params);
            String address = url + path;
            // POST sends the same query as the body instead; an empty query adds no question mark.
            if (method.equals("GET") && !query.isEmpty()) {
                address += "?" + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod(method);
            // The header is left out when the token is null or empty.
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A status of 400 or above is read from the error stream, so the server's error
            // envelope is still parsed and handleResponse can turn it into an ApiException.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            // The whole body must be one JSON object; anything else throws JSONException, which is
            // rethrown unchecked.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw ApiClient.<RuntimeException>rethrow(e);
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Example: a map of a to x y and b to 1 gives a=x+y&b=1; null values are dropped by
            // paramsOf before the map reaches here.
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    // Rethrows a checked exception without declaring it, so the promise fails with it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast does nothing at runtime and the original exception
        // propagates unchanged; the return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
