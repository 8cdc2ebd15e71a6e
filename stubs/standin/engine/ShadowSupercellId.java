// Stand-in for the game engine's natives of com.sellerex.titan.SupercellId (Robolectric shadow).
package standin.engine;

import com.sellerex.id.IdAccount;
import com.sellerex.id.IdConfiguration;
import com.sellerex.id.IdFriend;
import com.sellerex.id.IdIngameFriend;
import com.sellerex.id.IdPendingLogin;
import com.sellerex.id.IdPendingRegistration;
import com.sellerex.titan.SupercellId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SupercellId.class)
public class ShadowSupercellId {

    @RealObject
    private SupercellId game;

    @Implementation
    protected boolean isWindowOpen() {
        return EngineState.windowOpen;
    }

    @Implementation
    protected boolean isTutorialComplete() {
        return EngineState.tutorialComplete;
    }

    @Implementation
    protected IdConfiguration getConfig() {
        return EngineState.config;
    }

    @Implementation
    protected IdAccount[] getAccounts() {
        return EngineState.accounts.toArray(new IdAccount[0]);
    }

    @Implementation
    protected IdAccount getCurrentAccount() {
        return EngineState.currentAccount;
    }

    @Implementation
    protected IdPendingRegistration getPendingRegistration() {
        return EngineState.pendingRegistration;
    }

    @Implementation
    protected IdPendingLogin getPendingLogin() {
        return EngineState.pendingLogin;
    }

    @Implementation
    protected IdIngameFriend[] getIngameFriends() {
        return EngineState.ingameFriends.toArray(new IdIngameFriend[0]);
    }

    @Implementation
    protected boolean isSelfHelpPortalAvailable() {
        return EngineState.selfHelpPortalAvailable;
    }

    /**
     * Makes the saved account with this token current. An account that isn't saved yet (a login)
     * is saved with the email or phone it was given, and becomes current.
     */
    @Implementation
    protected void loadAccount(String email, String phone, String accessToken, boolean isCurrentAccount) {
        EngineState.record("SupercellId.loadAccount", email, phone, accessToken, isCurrentAccount);
        for (IdAccount account : EngineState.accounts) {
            if (account.getScidToken().equals(accessToken)) {
                EngineState.currentAccount = account;
                return;
            }
        }
        EngineState.currentAccount = new IdAccount(null, email, phone, accessToken, null, null, true);
        EngineState.accounts.add(EngineState.currentAccount);
    }

    @Implementation
    protected void setTutorialComplete() {
        EngineState.record("SupercellId.setTutorialComplete");
        EngineState.tutorialComplete = true;
    }

    @Implementation
    protected void openSelfHelpPortal() {
        EngineState.record("SupercellId.openSelfHelpPortal");
    }

    @Implementation
    protected void setPendingRegistrationWithEmail(String email, boolean marketingPermission) {
        EngineState.record("SupercellId.setPendingRegistrationWithEmail", email, marketingPermission);
        EngineState.pendingRegistration = IdPendingRegistration.initWithEmail(email, marketingPermission);
    }

    @Implementation
    protected void setPendingRegistrationWithPhone(String phoneNumber) {
        EngineState.record("SupercellId.setPendingRegistrationWithPhone", phoneNumber);
        EngineState.pendingRegistration = IdPendingRegistration.initWithPhone(phoneNumber);
    }

    @Implementation
    protected void clearPendingRegistration() {
        EngineState.record("SupercellId.clearPendingRegistration");
        EngineState.pendingRegistration = null;
    }

    @Implementation
    protected void setPendingLoginWithEmail(String email, boolean marketingPermission) {
        EngineState.record("SupercellId.setPendingLoginWithEmail", email, marketingPermission);
        EngineState.pendingLogin = IdPendingLogin.initWithEmail(email, marketingPermission);
    }

    @Implementation
    protected void setPendingLoginWithPhone(String phoneNumber, boolean marketingPermission) {
        EngineState.record("SupercellId.setPendingLoginWithPhone", phoneNumber, marketingPermission);
        EngineState.pendingLogin = IdPendingLogin.initWithPhone(phoneNumber, marketingPermission);
    }

    @Implementation
    protected void clearPendingLogin() {
        EngineState.record("SupercellId.clearPendingLogin");
        EngineState.pendingLogin = null;
    }

    /**
     * Answers at once, through the object whose native was called, by the entry chosen by
     * bindOutcome. A bound account becomes the game's current account and a saved one.
     */
    @Implementation
    protected void bindAccount(String token, String scidToken, String investigationId, String passwordCode, boolean marketingOptIn) {
        EngineState.record("SupercellId.bindAccount", token, scidToken, investigationId, passwordCode, marketingOptIn);
        if ("alreadyBound".equals(EngineState.bindOutcome)) {
            game.accountAlreadyBound();
        } else if ("failed".equals(EngineState.bindOutcome)) {
            game.accountBindingFailed();
        } else {
            EngineState.accounts.removeIf(account -> account.getScidToken().equals(scidToken));
            EngineState.currentAccount = new IdAccount(null, null, null, scidToken, null, null, true);
            EngineState.accounts.add(EngineState.currentAccount);
            game.accountBound(scidToken);
        }
    }

    @Implementation
    protected void windowDidDismiss() {
        EngineState.record("SupercellId.windowDidDismiss");
        EngineState.windowOpen = false;
    }

    @Implementation
    protected void logOut() {
        EngineState.record("SupercellId.logOut");
        EngineState.currentAccount = null;
    }

    @Implementation
    protected void forgetAccount(String id, String environment) {
        EngineState.record("SupercellId.forgetAccount", id, environment);
        EngineState.accounts.removeIf(account -> java.util.Objects.equals(id, account.getSupercellId()));
        if (EngineState.currentAccount != null && java.util.Objects.equals(id, EngineState.currentAccount.getSupercellId())) {
            EngineState.currentAccount = null;
        }
    }

    @Implementation
    protected void friends(IdFriend[] statusArray) {
        EngineState.record("SupercellId.friends", (Object) statusArray);
    }

    @Implementation
    protected void friendsChanged(IdFriend[] statusArray) {
        EngineState.record("SupercellId.friendsChanged", (Object) statusArray);
    }

    @Implementation
    protected void friendsFailed() {
        EngineState.record("SupercellId.friendsFailed");
    }

    @Implementation
    protected void avatarImageData(byte[] pixelData, int pixelDataLength, int width, int height, String avatarString) {
        EngineState.record("SupercellId.avatarImageData", pixelDataLength, width + "x" + height, avatarString);
    }
}
