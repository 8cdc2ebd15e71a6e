/*
 * Two RecyclerView adapters for the avatar editor: one binds avatar images by name and the other
 * binds localized text labels. Each keeps the index of the marked row in selected, and every bind
 * sets the row's selected state from it. Row clicks go to listener objects built with the holder,
 * the item, the adapter and the bound position. The onSelected callback, which takes an item and a
 * transition direction, is kept on the adapter where those listeners can reach it.
 */
package app.ui.selector;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.friends.AvatarItem;
import app.friends.IconUtils;
import app.ui.util.Localizer;

import com.sellerex.id.R;
import com.sellerex.id.view.AvatarView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holder of the two selector adapters of the avatar editor.
 */
public final class AvatarSelectors {

    /**
     * Row of avatars; the selected one is marked.
     */
    public static class SelectorAdapter extends RecyclerView.Adapter<SelectorAdapter.SelectorViewHolder> {
        public final List<AvatarItem> items;
        public final Function2<? super AvatarItem, ? super AvatarView.TransitionDirection, Unit> onSelected;
        /**
         * -1 matches no position, so no row is marked until this is set; assigning it does not
         * rebind anything, and visible rows keep their old mark until they are bound again.
         */
        public int selected = -1;

        public SelectorAdapter(List<AvatarItem> items, Function2<? super AvatarItem, ? super AvatarView.TransitionDirection, Unit> onSelected) {
            this.items = items;
            this.onSelected = onSelected;
        }

        @Override
        public SelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_selector_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SelectorViewHolder holder, int position) {
            AvatarItem item = items.get(position);
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.avatarImage);
            // The image is fetched by the item's image name through the shared icon loader, using
            // the row's resources.
            IconUtils.loader.loadInto(item.imageName, image, holder.itemView.getResources());
            // This is reset on every bind because a recycled row keeps the selected state of the
            // item it showed last.
            holder.itemView.setSelected(position == selected);
            // A fresh listener is attached on each bind and captures the position at bind time
            // together with this adapter.
            holder.itemView.setOnClickListener(new AvatarClickListener(holder, item, this, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class SelectorViewHolder extends RecyclerView.ViewHolder {
            public SelectorViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Row of text labels; the selected one is marked.
     */
    public static class LoginSelectorAdapter extends RecyclerView.Adapter<LoginSelectorAdapter.LoginViewHolder> {
        public final List<String> labels;
        public final Function2<? super String, ? super AvatarView.TransitionDirection, Unit> onSelected;
        public int selected = -1;

        public LoginSelectorAdapter(List<String> labels, Function2<? super String, ? super AvatarView.TransitionDirection, Unit> onSelected) {
            this.labels = labels;
            this.onSelected = onSelected;
        }

        @Override
        public LoginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LoginViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.label_selector_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LoginViewHolder holder, int position) {
            String label = labels.get(position);
            // The label is a localization key, and a key with no text shows the key itself.
            Localizer.localize((TextView) holder.itemView.findViewById(R.id.labelText), label);
            // As with avatar rows, the mark is reapplied on every bind so recycled rows do not
            // carry a stale one.
            holder.itemView.setSelected(position == selected);
            holder.itemView.setOnClickListener(new LabelClickListener(holder, label, this, position));
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        public static class LoginViewHolder extends RecyclerView.ViewHolder {
            public LoginViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
