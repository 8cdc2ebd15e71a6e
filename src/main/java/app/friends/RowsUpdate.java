package app.friends;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * A row list change: the rows it was computed from, the new rows (null while loading) and the
 * diff between them.
 */
public final class RowsUpdate {
   public final List<? extends Ranked> oldRows;
   public final List<? extends Ranked> newRows;
   public final DiffUtil.DiffResult diff;

   public RowsUpdate(List<? extends Ranked> oldRows, List<? extends Ranked> newRows, DiffUtil.DiffResult diff) {
      this.oldRows = oldRows;
      this.newRows = newRows;
      this.diff = diff;
   }
}
