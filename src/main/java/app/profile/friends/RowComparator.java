/*
 * Orders games for the connected-games list, using a map of connected games keyed by systemId.
 */
package app.profile.friends;

import java.util.Comparator;
import java.util.Map;

import app.ActivityUtils;
import app.id.sdk.model.GameEntry2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RowComparator<T> implements Comparator {

    /**
     * A game whose systemId is in rowsById sorts before one that is not, whichever argument it is
     * (-1 or 1). When both or neither are present, game sort names compare ignoring case. Example:
     * connected B and unconnected A give B, A; connected B and connected a give a, B.
     */
    public final int compareGames(GameEntry2 gameEntry2, GameEntry2 gameEntry22) {
        boolean containsKey = rowsById.containsKey(gameEntry2.systemId);
        boolean containsKey2 = rowsById.containsKey(gameEntry22.systemId);
        int i = 1;
        if (containsKey && !containsKey2) {
            // connected games sort before unconnected ones
            return -1;
        }
        if (containsKey || !containsKey2) {
            Intrinsics.checkExpressionValueIsNotNull(gameEntry2, "o1");
            String gameSortName = ActivityUtils.getGameSortName(gameEntry2);
            Intrinsics.checkExpressionValueIsNotNull(gameEntry22, "o2");
            return StringsKt.compareTo(gameSortName, ActivityUtils.getGameSortName(gameEntry22), true);
        }
        return i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return compareGames((GameEntry2) obj, (GameEntry2) obj2);
    }

    public RowComparator(Map map) {
        rowsById = map;
    }

    public final Map rowsById;
}
