/*
 * Runnable that puts the given text on the system clipboard as a plain-text clip labelled "text",
 * replacing the current primary clip.
 */
package com.sellerex.titan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

class ClipboardCopyTask implements Runnable {
    final Context context;
    final String text;

    ClipboardCopyTask(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void run() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
