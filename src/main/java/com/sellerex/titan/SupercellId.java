/*
 * Bridges the com.sellerex.id SDK to native game code. It implements SupercellIdDelegate almost
 * entirely with native methods, so the SDK's callbacks go straight into native code. The Java-side
 * commands each post a runnable to the GameApp UI thread and return at once. A static instance is
 * set by init and cleared by close, and a long objPtr is kept alongside.
 */
package com.sellerex.titan;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdFriend;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdPendingLogin;
import com.sellerex.id.IdPendingRegistration;
import com.sellerex.id.SupercellIdDelegate;

public class SupercellId implements SupercellIdDelegate {

    /**
     * Null until init runs and again after close; getInstance returns it as is.
     */
    private static SupercellId instance;

    public static SupercellId getInstance() {
        return instance;
    }

    public void setObjPtr(long objPtr) {
        this.objPtr = objPtr;
    }
    /**
     * Opaque handle that stays 0 until setObjPtr assigns it.
     */
    long objPtr = 0;

    public long getObjPtr() {
        return objPtr;
    }

    /**
     * The static instance is set before the runnable is posted, so getInstance already returns
     * this object while the UI-thread work is pending; GameApp.getInstance() must be non-null
     * here.
     */
    public void init(boolean isSandboxed) {
        instance = this;
        GameApp activity = GameApp.getInstance();
        activity.runOnUiThread(new InitRunnable(this, activity, this));
    }

    public void preload() {
        GameApp.getInstance().runOnUiThread(new PreloadRunnable(this));
    }

    public void openWindow(String url, String chinaOverrideUrl) {
        GameApp activity = GameApp.getInstance();
        activity.runOnUiThread(new OpenWindowRunnable(this, url, activity, chinaOverrideUrl));
    }

    /**
     * Clears the static instance at once, before the posted close work runs on the UI thread.
     */
    public void close() {
        instance = null;
        GameApp.getInstance().runOnUiThread(new CloseRunnable(this));
    }

    public void closeWindow() {
        GameApp.getInstance().runOnUiThread(new CloseWindowRunnable(this));
    }

    public void accountBound(String refreshedAccessToken) {
        GameApp.getInstance().runOnUiThread(new AccountBoundRunnable(this, refreshedAccessToken));
    }

    public void accountAlreadyBound() {
        GameApp.getInstance().runOnUiThread(new AccountAlreadyBoundRunnable(this));
    }

    public void accountBindingFailed() {
        GameApp.getInstance().runOnUiThread(new AccountBindingFailedRunnable(this));
    }

    public void requestImageDataForAvatarString(String avatarString) {
        GameApp.getInstance().runOnUiThread(new RequestImageDataRunnable(this, avatarString));
    }

    public void requestFriends() {
        GameApp.getInstance().runOnUiThread(new RequestFriendsRunnable(this));
    }

    /**
     * Read directly from the SDK's INSTANCE object on the calling thread, unlike the other
     * commands, which are posted.
     */
    public String getVersionString() {
        return com.sellerex.id.SupercellId.INSTANCE.getVersionString();
    }

    /**
     * Not part of the delegate interface, unlike the overriding native methods below.
     */
    public native boolean isWindowOpen();

    /**
     * Each delegate method from here on is answered by the native library rather than by Java
     * code.
     */
    @Override
    public native boolean isTutorialComplete();

    @Override
    public native IdConfiguration getConfig();

    @Override
    public native IdAccount[] getAccounts();

    @Override
    public native IdAccount getCurrentAccount();

    @Override
    public native IdPendingRegistration getPendingRegistration();

    @Override
    public native IdPendingLogin getPendingLogin();

    @Override
    public native IdIngameFriend[] getIngameFriends();

    @Override
    public native boolean isSelfHelpPortalAvailable();

    @Override
    public native void loadAccount(String id, String environment, String accessToken, boolean isCurrentAccount);

    @Override
    public native void setTutorialComplete();

    @Override
    public native void openSelfHelpPortal();

    @Override
    public native void setPendingRegistrationWithEmail(String email, boolean marketingPermission);

    @Override
    public native void setPendingRegistrationWithPhone(String phoneNumber);

    @Override
    public native void clearPendingRegistration();

    @Override
    public native void setPendingLoginWithEmail(String email, boolean marketingPermission);

    @Override
    public native void setPendingLoginWithPhone(String phoneNumber, boolean marketingPermission);

    @Override
    public native void clearPendingLogin();

    @Override
    public native void bindAccount(String privateKey, String email, String phoneNumber, String password, boolean isTakingOver);

    @Override
    public native void windowDidDismiss();

    @Override
    public native void logOut();

    @Override
    public native void forgetAccount(String id, String environment);

    @Override
    public native void friends(IdFriend[] statusArray);

    @Override
    public native void friendsChanged(IdFriend[] statusArray);

    @Override
    public native void friendsFailed();

    @Override
    public native void avatarImageData(byte[] pixelData, int pixelDataLength, int width, int height, String avatarString);

}
