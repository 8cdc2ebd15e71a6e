/*
 * Adapts two row lists to DiffUtil, which decides item identity and content through the rows' own
 * isAbove and isBelow. The companion's create is a plain factory for the constructor.
 */
package app.friends;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Diff between two row lists. A null list counts as empty. Same item = isAbove, same content =
 * isBelow.
 */
public final class FriendsDiffCallback extends DiffUtil.Callback {
   public static final Companion Companion = new Companion();

   private final List<? extends Ranked> oldRows;
   private final List<? extends Ranked> newRows;

   public FriendsDiffCallback(List<? extends Ranked> oldRows, List<? extends Ranked> newRows) {
      this.oldRows = oldRows;
      this.newRows = newRows;
   }

   @Override
   public int getOldListSize() {
      // A null list reports size 0, so DiffUtil never asks for a position in it and the get calls
      // below are not reached for that list.
      return oldRows == null ? 0 : oldRows.size();
   }

   @Override
   public int getNewListSize() {
      return newRows == null ? 0 : newRows.size();
   }

   @Override
   public boolean areItemsTheSame(int oldPosition, int newPosition) {
      // Only pairs accepted here have their content checked; a false content answer is then
      // reported as a change of the same item rather than as a removal and an insert.
      return oldRows.get(oldPosition).isAbove(newRows.get(newPosition));
   }

   @Override
   public boolean areContentsTheSame(int oldPosition, int newPosition) {
      return oldRows.get(oldPosition).isBelow(newRows.get(newPosition));
   }

   public static final class Companion {
      private Companion() {
      }

      public FriendsDiffCallback create(List<? extends Ranked> oldRows, List<? extends Ranked> newRows) {
         return new FriendsDiffCallback(oldRows, newRows);
      }
   }
}
