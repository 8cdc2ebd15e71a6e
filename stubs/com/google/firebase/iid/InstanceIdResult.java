// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase, not served).
package com.google.firebase.iid;

public final class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
