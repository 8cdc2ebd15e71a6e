/*
 * Builds the row update for a failed friends load. Run as a background task, it replaces the rows
 * captured at construction with a single error row wrapping the failure. It returns the old rows,
 * the new rows and the DiffUtil diff between them together.
 */
package app.profile.friends;

import android.support.v7.util.DiffUtil;

import app.friends.ErrorInfo;
import app.friends.ErrorRow;
import app.friends.FriendsDiffCallback;
import app.friends.RowsUpdate;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ErrorRowsDiffer extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {

   public final ErrorInfo response;
   public final List oldRows;


   public ErrorRowsDiffer(ErrorInfo response, List oldRows) {
      super(0);
      this.response = response;
      this.oldRows = oldRows;
   }

   @Override
   public final RowsUpdate invoke() {
      List newRows = CollectionsKt.listOf(new ErrorRow(this.response));
      List oldRows = this.oldRows;
      return new RowsUpdate(oldRows, newRows, DiffUtil.calculateDiff(FriendsDiffCallback.Companion.create(oldRows, newRows)));
   }
}
