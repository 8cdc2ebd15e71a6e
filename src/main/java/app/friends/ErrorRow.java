/*
 * The row that stands for a failed load, shown with its error layout id. In a diff, every ErrorRow
 * counts as the same item as any other ErrorRow, so a new error shows as changed content of that
 * one row. Equality and hash go by the error alone, and a null error equals only another null
 * error.
 */
package app.friends;

import com.sellerex.id.R;

/**
 * The row shown in place of the list when loading the friends failed.
 */
public final class ErrorRow implements Ranked {
   public final ErrorInfo error;

   public ErrorRow(ErrorInfo error) {
      this.error = error;
   }

   @Override
   public int getRank() {
      return R.layout.fragment_profile_list_item_error;
   }

   @Override
   public boolean isAbove(Ranked other) {
      return other instanceof ErrorRow;
   }

   @Override
   public boolean isBelow(Ranked other) {
      return equals(other);
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof ErrorRow)) {
         return false;
      }
      ErrorInfo otherError = ((ErrorRow) o).error;
      return error == null ? otherError == null : error.equals(otherError);
   }

   @Override
   public int hashCode() {
      return error == null ? 0 : error.hashCode();
   }

   @Override
   public String toString() {
      return "ErrorRow(error=" + error + ")";
   }
}
