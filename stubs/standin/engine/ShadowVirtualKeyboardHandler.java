// Stand-in for the game engine's natives of com.sellerex.titan.VirtualKeyboardHandler (Robolectric shadow).
package standin.engine;

import com.sellerex.titan.VirtualKeyboardHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VirtualKeyboardHandler.class)
public class ShadowVirtualKeyboardHandler {

    @Implementation
    protected static void inputKeyboardDismissed() {
        EngineState.record("VirtualKeyboardHandler.inputKeyboardDismissed");
    }

    @Implementation
    protected static void inputTextChanged(String text) {
        EngineState.record("VirtualKeyboardHandler.inputTextChanged", text);
    }

    @Implementation
    protected static void inputSelectionChanged(int start, int end) {
        EngineState.record("VirtualKeyboardHandler.inputSelectionChanged", start, end);
    }

    @Implementation
    protected static void inputOkPressed() {
        EngineState.record("VirtualKeyboardHandler.inputOkPressed");
    }

    @Implementation
    protected static void keyboardSizeChanged(float x, float y) {
        EngineState.record("VirtualKeyboardHandler.keyboardSizeChanged", x, y);
    }

    @Implementation
    protected static String getFontPath(String path) {
        EngineState.record("VirtualKeyboardHandler.getFontPath", path);
        return EngineState.fontPath;
    }
}
