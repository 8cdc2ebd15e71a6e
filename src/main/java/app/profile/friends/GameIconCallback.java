/*
 * Callback that receives a loaded game icon for a friend row. It keeps only a weak reference to
 * the row's view holder, plus the row item the icon was requested for. On invoke, it sets the icon
 * as the start drawable of the status label, but only if the holder still exists and is still
 * bound to an equal item.
 */
package app.profile.friends;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import app.friends.Ranked;
import app.friends.RowAdapter;

import com.sellerex.id.R;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Puts a loaded game icon in front of a friend's status, unless the row has been collected or
 * now shows another friend.
 */
public final class GameIconCallback extends Lambda<Unit> implements Function1<BitmapDrawable, Unit> {
   public final String system;
   public final WeakReference<RowAdapter.ViewHolder> holderRef;
   public final Ranked item;

   public GameIconCallback(String system, WeakReference<RowAdapter.ViewHolder> holderRef, Ranked item) {
      super(1);
      this.system = system;
      this.holderRef = holderRef;
      this.item = item;
   }

   @Override
   public Unit invoke(BitmapDrawable icon) {
      RowAdapter.ViewHolder holder = holderRef.get();
      // Checking boundRow keeps an icon that arrives late off a holder that has since been
      // recycled for another row.
      if (holder != null && item.equals(holder.boundRow)) {
         TextView label = (TextView) holder.containerView.findViewById(R.id.friendStatusLabel);
         // The relative start side is left in left-to-right layouts and right in right-to-left
         // layouts.
         label.setCompoundDrawablesRelative(icon, null, null, null);
      }
      return Unit.INSTANCE;
   }
}
