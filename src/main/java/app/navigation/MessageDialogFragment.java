/*
 * newInstance stores localization keys in the fragment arguments, and onViewCreated reads them
 * back to fill the texts and wire the buttons. The same method springs the container from 80% to
 * full scale. The inherited callback fires from OK, and from onCancel only when there is no cancel
 * button. A dialog with a cancel button therefore reports nothing when it is cancelled or closed.
 */
package app.navigation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.util.Localizer;

import com.sellerex.id.R;

/**
 * Message with an OK button and an optional cancel button; texts are localization keys. OK calls
 * the callback, then closes. A dialog without cancel button also calls it when closed by back.
 */
public class MessageDialogFragment extends BaseDialogFragment {

    /**
     * Any key may be null. A null title, text or OK key leaves the layout's own text, and a null
     * cancelKey hides the cancel button.
     */
    public static MessageDialogFragment newInstance(String titleKey, String textKey, String okKey, String cancelKey) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("titleKey", titleKey);
        arguments.putString("textKey", textKey);
        arguments.putString("okKey", okKey);
        arguments.putString("cancelKey", cancelKey);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        Bundle arguments = getArguments();
        localize(view, R.id.dialogTitleTextView, arguments.getString("titleKey"));
        localize(view, R.id.dialogTextTextView, arguments.getString("textKey"));
        localize(view, R.id.okButton, arguments.getString("okKey"));
        String cancelKey = arguments.getString("cancelKey");
        View cancelButton = view.findViewById(R.id.cancelButton);
        if (cancelKey == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            localize(view, R.id.cancelButton, cancelKey);
            // dismiss does not trigger onCancel, so the cancel button never reaches the callback.
            cancelButton.setOnClickListener(v -> dismiss());
        }
        view.findViewById(R.id.okButton).setOnClickListener(v -> {
            // The callback runs before dismiss, while the fragment is still attached.
            invokeCallback();
            dismiss();
        });

        View container = view.findViewById(R.id.dialogContainer);
        container.setScaleX(0.8f);
        container.setScaleY(0.8f);
        springTo(container, SpringAnimation.SCALE_X);
        springTo(container, SpringAnimation.SCALE_Y);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel covers the back press and touches outside. Only a dialog without a cancel
        // button treats them like OK.
        if (getArguments().getString("cancelKey") == null) {
            invokeCallback();
        }
    }

    private void invokeCallback() {
        if (callback != null) {
            callback.invoke(this);
        }
    }

    private static void localize(View root, int id, String key) {
        if (key != null) {
            Localizer.localize((TextView) root.findViewById(id), key);
        }
    }

    private static void springTo(View view, DynamicAnimation.ViewProperty property) {
        SpringAnimation animation = new SpringAnimation(view, property, 1.0f);
        // A damping ratio of 0.3 is underdamped, so the scale overshoots 1.0 and settles back.
        animation.getSpring().setDampingRatio(0.3f);
        animation.getSpring().setStiffness(400.0f);
        animation.start();
    }
}
