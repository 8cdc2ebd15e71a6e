package com.sellerex.id;

/**
 * The game's side of the SDK. Returns may be null.
 */
public interface SupercellIdDelegate {
    boolean isTutorialComplete();

    IdConfiguration getConfig();

    IdAccount[] getAccounts();

    IdAccount getCurrentAccount();

    IdPendingRegistration getPendingRegistration();

    IdPendingLogin getPendingLogin();

    IdIngameFriend[] getIngameFriends();

    boolean isSelfHelpPortalAvailable();

    void loadAccount(String id, String environment, String accessToken, boolean isCurrentAccount);

    void setTutorialComplete();

    void openSelfHelpPortal();

    void setPendingRegistrationWithEmail(String email, boolean marketingPermission);

    void setPendingRegistrationWithPhone(String phoneNumber);

    void clearPendingRegistration();

    void setPendingLoginWithEmail(String email, boolean marketingPermission);

    void setPendingLoginWithPhone(String phoneNumber, boolean marketingPermission);

    void clearPendingLogin();

    void bindAccount(String privateKey, String email, String phoneNumber, String password, boolean isTakingOver);

    void windowDidDismiss();

    void logOut();

    void forgetAccount(String id, String environment);

    void friends(IdFriend[] friends);

    void friendsChanged(IdFriend[] friends);

    void friendsFailed();

    void avatarImageData(byte[] pixels, int length, int width, int height, String avatarString);
}
