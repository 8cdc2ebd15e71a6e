/*
 * Finishes an asset fetch for the adapter's image cache. It turns the fetched drawable into a new
 * BitmapDrawable that shares the same bitmap, built with the adapter's context resources and
 * bounded to a square of the game-icon size. It then passes the result to the cache callback.
 */
package app.profile.friends;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.profile.friends.FriendsFragment.FriendsAdapter.FriendImageLoader;
import app.id.sdk.ui.util.AssetLocation;

import com.sellerex.id.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class IconCallback extends Lambda<Unit> implements Function2<Drawable, AssetLocation, Unit> {

   public final Function1 callback;
   public final FriendImageLoader loader;


   public IconCallback(FriendImageLoader loader, Function1 callback) {
      super(2);
      this.loader = loader;
      this.callback = callback;
   }

   @Override
   public final Unit invoke(Drawable drawable, AssetLocation location) {
      // The adapter holds its context weakly, and once that context is collected the callback is
      // not invoked.
      Context context = this.loader.adapter.contextRef.get();
      if(context != null) {
         BitmapDrawable scaled = null;
         // A drawable that is not a BitmapDrawable produces no result, so the callback is skipped.
         BitmapDrawable source = drawable instanceof BitmapDrawable ? (BitmapDrawable)drawable : null;
         if(source != null) {
            scaled = new BitmapDrawable(context.getResources(), source.getBitmap());
         }

         int size = context.getResources().getDimensionPixelSize(R.dimen.friend_list_game_icon_size);
         if(scaled != null) {
            scaled.setBounds(new Rect(0, 0, size, size));
         }

         if(scaled != null) {
            this.callback.invoke(scaled);
         }

      }
      return Unit.INSTANCE;
   }
}
