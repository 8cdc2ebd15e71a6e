/*
 * Receives the Branch session result and forwards it to the native engine on the game thread.
 */
package com.sellerex.titan;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

/**
 * Hands the attribution session result to the engine on the game thread.
 */
class BranchInitListener implements Branch.BranchReferralInitListener {
    final GameApp app;

    BranchInitListener(GameApp app) {
        this.app = app;
    }

    public void onInitFinished(JSONObject referringParams, BranchError error) {
        // Both values become Strings on the calling thread before the hop. A null params object or
        // null error becomes null, so the native side receives null for whichever part is absent.
        final String params = referringParams != null ? referringParams.toString() : null;
        final String errorMessage = error != null ? error.getMessage() : null;
        app.runOnGameThread(() -> nativeBranchInitFinished(params, errorMessage));
    }

    static native void nativeBranchInitFinished(String referringParams, String error);
}
