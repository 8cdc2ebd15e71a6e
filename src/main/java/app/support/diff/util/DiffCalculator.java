package app.support.diff.util;

import android.support.v7.util.DiffUtil;

import app.friends.FriendsDiffCallback;

import java.util.List;

public final class DiffCalculator {
   private DiffCalculator() {
   }

   public static DiffUtil.DiffResult calculate(FriendsDiffCallback.Companion factory, List oldRows, List newRows, String unused) {
      return DiffUtil.calculateDiff(factory.create(oldRows, newRows));
   }
}
