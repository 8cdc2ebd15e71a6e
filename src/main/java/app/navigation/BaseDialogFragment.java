/*
 * Base for the dialogs: onCreate gives every instance the no-title style with a translucent
 * full-screen theme. Each dialog exposes a public callback field that subclasses invoke, and calls
 * the clearViewCache hook once its view has been destroyed.
 */
package app.navigation;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Dialog shown over the SDK pages: no title, transparent full-screen window.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public Function1<? super BaseDialogFragment, Unit> callback;

    public void clearViewCache() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which onCreate guarantees.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
