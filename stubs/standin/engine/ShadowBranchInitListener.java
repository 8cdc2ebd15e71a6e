// Stand-in for the game engine's natives of com.sellerex.titan.BranchInitListener (Robolectric shadow).
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sellerex.titan.BranchInitListener")
public class ShadowBranchInitListener {

    @Implementation
    protected static void nativeBranchInitFinished(String referringParams, String error) {
        EngineState.record("BranchInitListener.nativeBranchInitFinished", referringParams, error);
    }
}
