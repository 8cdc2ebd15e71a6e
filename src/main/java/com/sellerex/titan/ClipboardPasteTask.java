/*
 * Callable that reads the system clipboard's primary clip and returns its first item's text.
 */
package com.sellerex.titan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.concurrent.Callable;

/**
 * The first item's text of the primary clip, or "" when there is none.
 */
class ClipboardPasteTask implements Callable<String> {
    final Context context;

    ClipboardPasteTask(Context context) {
        this.context = context;
    }

    public String call() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A missing clip, an empty clip, or a first item without text (such as a URI or intent
        // item) all give an empty string rather than null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
