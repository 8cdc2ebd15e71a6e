package com.sellerex.titan;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.io.UnsupportedEncodingException;

/**
 * Static bridge between native text input and KeyboardDialog. All state here is shared
 * process-wide.
 */
public class VirtualKeyboardHandler {

    public static boolean showing = false;
    private static boolean multiline = false;
    /**
     * -1 means no length limit.
     */
    private static int maxTextLength = -1;
    private static int lineMode = 1;
    private static String text;
	
    static KeyboardDialog dialog;

    static public native void inputKeyboardDismissed();
    static public native void inputTextChanged(String text);
    static public native void inputSelectionChanged(int start, int end);
    static public native void inputOkPressed();
    static public native void keyboardSizeChanged(float x, float y);

    static public native String getFontPath(String path);

    /**
     * Used only when lineMode is 0. Returning "" rejects the edit, and returning null accepts it
     * unchanged.
     */
    private static final InputFilter lineFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // the edited part of the string will be between start...(end-1)
            // the string up to dstart will be unchanged
            // the string from dend is unchanged
            // a negative length indicates backspace, this we can always accept

            int length = end - start;
            int delta = 0;
            for( int i = 0; i < length; ++i) {
                char c = source.charAt( start + i);
                if( c != ' ') {
                    continue;
                }
                if( dstart + i < dest.length() + ++delta)
                    return "";

                // ok then, cut it up!

                // which means we cannot accept the whole string as is
                // so the result will be dstart .. end. Our work is simply to extract (start+i)..*..(start+i+delta)
                CharSequence s1 = source.subSequence( start, start + i);
                ++i;
                for( ; i < length; ++i) {
                    c = source.charAt( start + i);
                    if( c == ' ')
                        continue;
                    else
                        break;
                }
                CharSequence s2 = source.subSequence( start + i, end);
                return TextUtils.concat( s1, s2);
            }

            return null; // keep source as is
        }
    };

    /**
     * The array holds exactly the filters added, so passing length -1 with lineMode 1 installs an
     * empty array and removes earlier filters. For example, length 12 with lineMode 0 gives a
     * length filter plus the line filter. lineMode 0 also forces an ASCII keyboard.
     */
    public static void setMaxTextLength(final int length, final int lineMode) {        
        int extraFilters = lineMode == 0 ? 1 : 0;
        int nrOfFilters = extraFilters + (length >= 0 ? 1 : 0);

        VirtualKeyboardHandler.maxTextLength = length;
        VirtualKeyboardHandler.lineMode = lineMode;

        InputFilter[] ifArray = new InputFilter[nrOfFilters];
        int ifi = 0;
        if(length >= 0)
        {
            ifArray[ifi++] = new InputFilter.LengthFilter(length);
        }
        int imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;
        if( lineMode == 0)
        {
            ifArray[ifi++] = lineFilter;
            imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;
        }

        KeyboardDialog.setFilters( ifArray);
        KeyboardDialog.setImeOptions( imeOptions);
    }

    /**
     * Decodes the bytes as UTF-8. The text is not saved in the text field, so showKeyboard()
     * re-shows the last text passed to showKeyboard.
     */
    public static void setText(final byte[] text) {
        String newText = null;
        try {
            newText = new String( text, "UTF-8");
        }
        catch(UnsupportedEncodingException x) {
            GameApp.debuggerException(x);
            return;
        }
        KeyboardDialog.setPendingText(newText);
    }

    public static void showKeyboard() {
        showKeyboard(multiline, text);
    }

    /**
     * The dialog is created lazily and reused until dismissed. showing becomes true only once the
     * UI runnable runs.
     */
    public static void showKeyboard(boolean multiline, final String text) {
        final GameApp activity = GameApp.getInstance();
        VirtualKeyboardHandler.multiline = multiline;
        VirtualKeyboardHandler.text = text;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (dialog == null) {
                    dialog = new KeyboardDialog(activity);
                }
                KeyboardDialog.setPendingText(text);
                dialog.show();
                showing = true;
            }
        });
    }

    /**
     * showing is cleared at once, but the dialog is dismissed later on the UI thread, after a show
     * still queued there. The null check covers a dismissal that already ran.
     */
    protected static void dismiss(final boolean success, final boolean showKeyboard) {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                showing = false;
            }
        });
        showing = false;
    }

    public static void hideKeyboard() {
        dismiss(false, true);
    }

    public static void updateUIFlags() {
        if (dialog != null)
        {
            dialog.applyWindowFlags();
        }
    }

    /**
     * Returns 0 unless the keyboard dialog is showing.
     */
    public static float getKeyboardSize(int size) {
        return KeyboardDialog.getKeyboardOverlap(size);
    }
}
