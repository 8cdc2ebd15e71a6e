// Stand-in for the game engine's natives of com.sellerex.titan.TitanWebView (Robolectric shadow).
package standin.engine;

import com.sellerex.titan.TitanWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TitanWebView.class)
public class ShadowTitanWebView {

    @Implementation
    protected void onPageStarted(String url) {
        EngineState.record("TitanWebView.onPageStarted", url);
    }

    @Implementation
    protected boolean shouldOverrideUrlLoading(String url) {
        EngineState.record("TitanWebView.shouldOverrideUrlLoading", url);
        return false;
    }

    @Implementation
    protected void onReceivedError(String url) {
        EngineState.record("TitanWebView.onReceivedError", url);
    }

    @Implementation
    protected void onPageFinished(String url) {
        EngineState.record("TitanWebView.onPageFinished", url);
    }

    @Implementation
    protected void onSwipeRight() {
        EngineState.record("TitanWebView.onSwipeRight");
    }

    @Implementation
    protected void hideNative() {
        EngineState.record("TitanWebView.hideNative");
    }
}
