package app.profile.friends;

import java.util.List;

/**
 * Place of a row within its line of the list. The friends list has one column, so every row is
 * both the first and the last of its line and gets the list's padding on both sides.
 */
public final class RowPosition {
   private RowPosition() {
   }

   public static boolean isFirst(List rows, int pos) {
      return pos >= 0 && pos < rows.size();
   }

   public static boolean isLast(List rows, int pos) {
      return pos >= 0 && pos < rows.size();
   }
}
