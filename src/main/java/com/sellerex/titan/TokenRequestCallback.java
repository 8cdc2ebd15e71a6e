/*
 * Firebase instance-ID success listener that hands each returned token to GameApp's
 * push-notification update queue, together with 0 and an empty string.
 */
package com.sellerex.titan;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Passes the push token to the engine.
 */
class TokenRequestCallback implements OnSuccessListener<InstanceIdResult> {
    public void onSuccess(InstanceIdResult result) {
        GameApp.queuePushNotificationValueUpdate(0, result.getToken(), "");
    }
}
