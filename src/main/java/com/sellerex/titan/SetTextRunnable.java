/*
 * Replaces the whole text of the open keyboard dialog's edit field, or parks it in
 * KeyboardDialog.pendingText when no dialog or field exists yet.
 */
package com.sellerex.titan;

import android.text.Editable;

final class SetTextRunnable implements Runnable {

	final String text;

	SetTextRunnable(String text) {
		this.text = text;
	}

	public final void run() {
		if( KeyboardDialog.current == null || KeyboardDialog.current.editText == null) {
			KeyboardDialog.pendingText = text;
		} else {
			KeyboardEditText editText = KeyboardDialog.current.editText;
			// settingText is true only for the length of the replace call.
			editText.settingText = true;
			Editable string = editText.getEditableText();
			string.replace( 0, string.length(), text);
			editText.settingText = false;
		}
	}
}
