// Stand-in for io.branch.referral.Branch (attribution SDK, not used): no service; initSession answers
// on the main thread with the link it was given and the request metadata.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    private final Map<String, String> metadata = new LinkedHashMap<>();

    private Branch() {
    }

    public static Branch getInstance() {
        return instance;
    }

    public static synchronized Branch getAutoInstance(Context context, String key) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public Branch setRequestMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /**
     * The activity argument is ignored, and the listener's error is always null; the real SDK gets
     * these params from its service's answer and passes a BranchError when the session fails.
     */
    public boolean initSession(final BranchReferralInitListener listener, Uri uri, Activity activity) {
        final JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", uri != null);
            params.put("~referring_link", uri != null ? uri.toString() : JSONObject.NULL);
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(params, null);
            }
        });
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
