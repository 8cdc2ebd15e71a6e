package app.profile.friends;

import app.friends.Ranked;

import java.util.List;

/**
 * Place of a row within its run of neighbouring rows of the same rank.
 */
public final class RowPosition {
   private RowPosition() {
   }

   public static boolean isFirst(List rows, int pos) {
      return pos == 0 || rank(rows, pos - 1) != rank(rows, pos);
   }

   public static boolean isLast(List rows, int pos) {
      return pos == rows.size() - 1 || rank(rows, pos + 1) != rank(rows, pos);
   }

   private static int rank(List rows, int pos) {
      return ((Ranked) rows.get(pos)).getRank();
   }
}
