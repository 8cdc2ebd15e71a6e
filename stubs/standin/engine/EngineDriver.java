// Stand-in for the game engine's calls into the Java layer (the engine itself is native code).
package standin.engine;

import com.sellerex.titan.BranchIntegration;
import com.sellerex.titan.GameApp;
import com.sellerex.titan.GoogleServiceClient;
import com.sellerex.titan.PushMessageService;
import com.sellerex.titan.SupercellId;

/**
 * Calls the Java layer as the engine does; runs on the test's main thread after GameApp is
 * created. Answers come back through the shadows into EngineState.
 */
public final class EngineDriver {

    private static SupercellId supercellId;

    private EngineDriver() {
    }

    /** Launch sequence: attribution session, push token, account SDK setup. */
    public static SupercellId launch(String accountId) {
        GameApp app = GameApp.getInstance();
        BranchIntegration.ApplicationInit(false, app);
        BranchIntegration.ActivityOnStart(null, accountId);
        PushMessageService.register();
        supercellId = new SupercellId();
        supercellId.init(false);
        supercellId.preload();
        return supercellId;
    }

    /** Opens the account window: url = "" , a view name (e.g. "login") or a deep link. */
    public static void openWindow(String url) {
        EngineState.windowOpen = true;
        supercellId.openWindow(url, "");
    }

    /** Sets the game's account name from EngineState, then asks for a server auth code. */
    public static void requestServerAuthCode() {
        GameApp.getInstance().accountName = EngineState.accountName;
        GoogleServiceClient.requestServerAuthCode();
    }

    public static void closeWindow() {
        supercellId.closeWindow();
        supercellId.close();
    }
}
