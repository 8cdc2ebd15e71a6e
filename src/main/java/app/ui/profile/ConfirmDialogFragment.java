/*
 * Shows a confirmation dialog whose title, body and two button labels come from localization keys
 * passed as fragment arguments, together with the account the dialog acts on. The companion's
 * newInstance packs the keys and the parcelable account into a Bundle, and onViewCreated reads
 * them back, localizes each key that is present, and wires the cancel and ok buttons to their
 * listeners. The dialog then springs in from 80% scale. Views are looked up through a per-fragment
 * cache that onDestroyView empties, so a recreated view hierarchy never gets references from the
 * old one.
 */
package app.ui.profile;

import android.os.Bundle;
import android.support.animation.SpringAnimation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.BaseDialogFragment;
import app.ui.util.Localizer;

import com.sellerex.id.IdAccount;
import com.sellerex.id.R;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfirmDialogFragment extends BaseDialogFragment {
    /**
     * Callers build the dialog through this companion's newInstance rather than a bare
     * constructor, so the arguments Bundle is always set.
     */
    public static final ConfirmDialogCompanion companion = new ConfirmDialogCompanion(null);

    /**
     * Maps a view id to the View found for it. It is created on the first lookup and is valid only
     * for the current view hierarchy.
     */
    public HashMap viewCache;

    public static final class ConfirmDialogCompanion {
        public ConfirmDialogCompanion(DefaultConstructorMarker marker) {
        }

        /**
         * Any key may be null. It is then stored as null, and onViewCreated leaves that view's
         * inflated text unchanged. A null account means the ok button only records analytics and
         * dismisses.
         */
        public final ConfirmDialogFragment newInstance(String titleKey, String textKey, String okButtonKey, String cancelButtonKey, IdAccount account) {
            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("titleKey", titleKey);
            bundle.putString("textKey", textKey);
            bundle.putString("okButtonKey", okButtonKey);
            bundle.putString("cancelButtonKey", cancelButtonKey);
            bundle.putParcelable("account", account);
            confirmDialogFragment.setArguments(bundle);
            return confirmDialogFragment;
        }
    }

    /**
     * Returns the cached view for id, or finds it under getView() and caches it. It returns null
     * without caching when the fragment has no view yet. A failed lookup is cached as null, but a
     * null hit counts as a miss, so the lookup is retried on the next call.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void clearViewCache() {
        // The null check is needed because the cache only exists after the first findCachedView
        // call.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_confirm_dialog, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references into the destroyed hierarchy. Without it, a
        // recreated view would receive stale View objects from the cache.
        clearViewCache();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Arguments are read again for each key, and a missing Bundle or key skips that view's
        // localization.
        Bundle arguments = getArguments();
        String titleKey = arguments != null ? arguments.getString("titleKey") : null;
        if (titleKey != null) {
            TextView titleView = (TextView) findCachedView(R.id.dialogTitleTextView);
            Localizer.localize(titleView, titleKey);
        }
        Bundle textArguments = getArguments();
        String textKey = textArguments != null ? textArguments.getString("textKey") : null;
        if (textKey != null) {
            TextView textView = (TextView) findCachedView(R.id.dialogTextTextView);
            Localizer.localize(textView, textKey);
        }
        Bundle okArguments = getArguments();
        String okButtonKey = okArguments != null ? okArguments.getString("okButtonKey") : null;
        if (okButtonKey != null) {
            WidthAdjustingMultilineButton okButton = (WidthAdjustingMultilineButton) findCachedView(R.id.okButton);
            Localizer.localize(okButton, okButtonKey);
        }
        Bundle cancelArguments = getArguments();
        String cancelButtonKey = cancelArguments != null ? cancelArguments.getString("cancelButtonKey") : null;
        if (cancelButtonKey != null) {
            WidthAdjustingMultilineButton cancelButton = (WidthAdjustingMultilineButton) findCachedView(R.id.cancelButton);
            Localizer.localize(cancelButton, cancelButtonKey);
        }
        Bundle accountArguments = getArguments();
        // The account is read before the listeners are built so the ok listener captures it; a
        // missing Bundle yields null.
        IdAccount account = accountArguments != null ? (IdAccount) accountArguments.getParcelable("account") : null;
        ((WidthAdjustingMultilineButton) findCachedView(R.id.cancelButton)).setOnClickListener(new ConfirmCancelClickListener(this));
        ((WidthAdjustingMultilineButton) findCachedView(R.id.okButton)).setOnClickListener(new ConfirmForgetClickListener(this, account));
        // Pop the dialog in: start scaled down and spring back to full size
        LinearLayout dialogContainer = (LinearLayout) findCachedView(R.id.dialogContainer);
        // The scale is set before the springs start, so the first frame already shows 0.8 and each
        // spring pulls it toward 1.0.
        dialogContainer.setScaleX(0.8f);
        dialogContainer.setScaleY(0.8f);
        SpringAnimation scaleXAnimation = new SpringAnimation(dialogContainer, SpringAnimation.SCALE_X, 1.0f);
        // A damping ratio of 0.3 is below 1, so the scale overshoots past 1.0 and wobbles before
        // it settles. A stiffness of 400 sets how fast it pulls back.
        scaleXAnimation.getSpring().setDampingRatio(0.3f);
        scaleXAnimation.getSpring().setStiffness(400.0f);
        scaleXAnimation.start();
        // X and Y run as separate animations with identical spring settings, so both axes stay in
        // step.
        SpringAnimation scaleYAnimation = new SpringAnimation(dialogContainer, SpringAnimation.SCALE_Y, 1.0f);
        scaleYAnimation.getSpring().setDampingRatio(0.3f);
        scaleYAnimation.getSpring().setStiffness(400.0f);
        scaleYAnimation.start();
    }
}
