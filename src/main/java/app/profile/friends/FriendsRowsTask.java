/*
 * A no-argument function that builds a RowsUpdate when invoked. Friends and then requests are
 * wrapped in FriendRow. The rows are sorted with Playing rows first and then by case-insensitive
 * name, and the add-friend row is appended last. A DiffUtil result between oldRows and the new
 * rows is computed and returned with both lists. Blocked entries in the data are not turned into
 * rows.
 */
package app.profile.friends;

import android.support.v7.util.DiffUtil;

import app.friends.FriendsDiffCallback;
import app.friends.Ranked;
import app.friends.RowsUpdate;
import app.profile.FriendEntry;
import app.profile.FriendsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the rows for loaded friends: one row per friend, those playing first, then by name,
 * and the add-friends row last. Runs off the main thread.
 */
public final class FriendsRowsTask extends Lambda<RowsUpdate> implements Function0<RowsUpdate> {
   public final FriendsData data;
   public final List oldRows;

   public FriendsRowsTask(FriendsData data, List oldRows) {
      // 0 is the Lambda arity, matching Function0.
      super(0);
      this.data = data;
      this.oldRows = oldRows;
   }

   @Override
   public RowsUpdate invoke() {
      List<FriendRow> friendRows = new ArrayList<>();
      for (FriendEntry friend : data.friends) {
         friendRows.add(new FriendRow(friend));
      }
      // Requests sent and received are listed too, with the status pending.
      for (FriendEntry request : data.requests) {
         friendRows.add(new FriendRow(request));
      }
      Collections.sort(friendRows, new Comparator<FriendRow>() {
         @Override
         public int compare(FriendRow a, FriendRow b) {
            boolean aPlaying = a.getGameStatus() instanceof FriendRow.GameStatus.Playing;
            boolean bPlaying = b.getGameStatus() instanceof FriendRow.GameStatus.Playing;
            if (aPlaying != bPlaying) {
               return aPlaying ? -1 : 1;
            }
            // The comparison ignores case; for example, "alice" sorts before "Bob" within the same
            // playing group.
            return sortName(a).compareToIgnoreCase(sortName(b));
         }
      });
      List<Ranked> newRows = new ArrayList<>(friendRows);
      // Appended after sorting, so it is always the last row.
      newRows.add(AddFriendRow.INSTANCE);
      // The diff is computed here together with the rows, so the caller receives the old list, the
      // new list and the diff at once.
      return new RowsUpdate(oldRows, newRows, DiffUtil.calculateDiff(FriendsDiffCallback.Companion.create(oldRows, newRows)));
   }

   private static String sortName(FriendRow row) {
      String name = row.getNickname();
      if (name == null) {
         name = row.getAccountId();
      }
      // The nickname is used first, then the account id. A row with neither sorts as an empty
      // string, ahead of named rows in its group.
      return name == null ? "" : name;
   }
}
