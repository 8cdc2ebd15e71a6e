/*
 * Checks the text dialog that VirtualKeyboardHandler shows for the engine: its field, its OK
 * button, and the filters set through setMaxTextLength. showKeyboard resets EngineState, sets up
 * GameApp, asks for the keyboard, and idles the main looper so the dialog exists before it is
 * fetched as the latest dialog. The setting is static, so each test sets it first, and the second
 * test puts back -1, 1 at its end.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.engine.EngineState;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardHandlerTest {

    private static KeyboardDialog showKeyboard(String text) {
        EngineState.reset();
        Robolectric.buildActivity(GameApp.class).setup();
        VirtualKeyboardHandler.showKeyboard(false, text);
        shadowOf(Looper.getMainLooper()).idle();
        return (KeyboardDialog) ShadowDialog.getLatestDialog();
    }

    /** The engine's text shows in the dialog; typed text and a tap on OK (beside the field) reach the engine and close it. */
    @Test
    public void typedTextAndOkReachEngine() {
        // This is the setting the other test restores, so the result here does not depend on test
        // order.
        VirtualKeyboardHandler.setMaxTextLength(-1, 1);
        KeyboardDialog dialog = showKeyboard("Hi");
        assertTrue(dialog.isShowing());
        assertEquals("Hi", dialog.editText.getText().toString());

        dialog.editText.append(" there");
        assertEquals("OK", dialog.button.getText().toString());
        // The field must end at or before the button's left edge, placing OK beside it.
        assertTrue(dialog.editText.getRight() <= dialog.button.getLeft());
        // The tap is sent through the decor view at a point 5 px inside the button's window
        // position, as a real touch would arrive, rather than through performClick.
        int[] at = new int[2];
        dialog.button.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<String> changes = EngineState.callsStartingWith("VirtualKeyboardHandler.inputTextChanged(");
        // The last text reported must be the whole field content after the append.
        assertEquals("VirtualKeyboardHandler.inputTextChanged(Hi there)", changes.get(changes.size() - 1));
        assertEquals(1, EngineState.callsStartingWith("VirtualKeyboardHandler.inputOkPressed(").size());
        assertFalse(dialog.isShowing());
        assertFalse(VirtualKeyboardHandler.showing);
    }

    /** Line mode: a space inside typed text is cut, a leading one rejects the input; length caps it. */
    @Test
    public void lineModeFiltersSpacesAndLength() {
        // A cap of 6 with mode 0; the asserts below show that this mode forces ASCII and filters
        // spaces.
        VirtualKeyboardHandler.setMaxTextLength(6, 0);
        KeyboardDialog dialog = showKeyboard("");
        KeyboardEditText field = dialog.editText;
        assertTrue((field.getImeOptions() & EditorInfo.IME_FLAG_FORCE_ASCII) != 0);

        // A space inside the typed text is dropped, so "a bcd" becomes "abcd".
        field.append("a bcd");
        assertEquals("abcd", field.getText().toString());
        // A leading space rejects the whole append, so " e" adds nothing.
        field.append(" e");
        assertEquals("abcd", field.getText().toString());
        // Only two of the four letters fit under the cap: "abcd" plus "ef" makes six.
        field.append("efgh");
        assertEquals("abcdef", field.getText().toString());

        VirtualKeyboardHandler.hideKeyboard();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Puts back the static setting that the other test uses.
        VirtualKeyboardHandler.setMaxTextLength(-1, 1);
    }
}
