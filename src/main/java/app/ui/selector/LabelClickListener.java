/*
 * Handles a tap on a label in the login selector list, in the same way AvatarClickListener does
 * for avatars. It moves the adapter's selected index to the holder's current position, refreshes
 * the old and new rows, reports the label and a slide direction through onSelected, and plays a
 * click sound. The selected field lives on the adapter and is shared by the listeners for its
 * rows.
 */
package app.ui.selector;

import android.view.View;

import app.sound.SoundEffects;

import com.sellerex.id.SupercellId;
import com.sellerex.id.view.AvatarView;

public final class LabelClickListener implements View.OnClickListener {


    public final AvatarSelectors.LoginSelectorAdapter.LoginViewHolder holder;

    public final String label;

    public final AvatarSelectors.LoginSelectorAdapter adapter;

    /**
     * position is not stored. The holder's adapter position at click time is used instead, so it
     * still matches after the list changes.
     */
    public LabelClickListener(AvatarSelectors.LoginSelectorAdapter.LoginViewHolder loginViewHolder, String label, AvatarSelectors.LoginSelectorAdapter loginSelectorAdapter, int position) {
        this.holder = loginViewHolder;
        this.label = label;
        this.adapter = loginSelectorAdapter;
    }

    @Override
    public final void onClick(View view) {
        int oldSelected = this.adapter.selected;
        this.adapter.selected = this.holder.getAdapterPosition();
        // Skipped when the old index is negative, which means no row was selected before.
        if (oldSelected >= 0) {
            this.adapter.notifyItemChanged(oldSelected);
        }
        // In an RTL layout, going from 4 to 1 makes oldSelected > selected true, which equals
        // isRTL true, so the direction is FROM_RIGHT. Going from 1 to 4 gives FROM_LEFT, and an
        // unchanged index gives NONE.
        this.adapter.notifyItemChanged(this.adapter.selected);
        // Moving to a later item slides in from the right; mirrored for RTL layouts
        this.adapter.onSelected.invoke(this.label,
                oldSelected == this.adapter.selected
                        ? AvatarView.TransitionDirection.NONE
                        : ((oldSelected > this.adapter.selected) == SupercellId.INSTANCE.getSharedServices$supercellId_release().localization.isRTL())
                        ? AvatarView.TransitionDirection.FROM_RIGHT
                        : AvatarView.TransitionDirection.FROM_LEFT);
        SupercellId.INSTANCE.getSharedServices$supercellId_release().soundEffects.play(SoundEffects.ClickElement.BUTTON_01);
    }
}
