/*
 * Computes the update that clears the rows: the new rows are null and are diffed against the
 * captured rows. The fragment's update handler shows this as the loading state.
 */
package app.profile.friends;

import android.support.v7.util.DiffUtil;

import app.friends.FriendsDiffCallback;
import app.friends.RowsUpdate;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RowsDiffer extends Lambda implements Function0 {

   public final List rows;


   public RowsDiffer(List rows) {
      super(0);
      this.rows = rows;
   }

   @Override
   public final RowsUpdate invoke() {
      List oldRows = this.rows;
      return new RowsUpdate(oldRows, (List)null, DiffUtil.calculateDiff(FriendsDiffCallback.Companion.create(oldRows, (List)null)));
   }
}
