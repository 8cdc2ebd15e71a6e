/*
 * A single shared list entry whose rank is its layout resource id. isAbove holds when the other
 * entry's equals accepts this object, which for another AddFriendRow means the same instance,
 * since the class keeps Object's identity equality.
 */
package app.profile.friends;

import app.friends.Ranked;

import com.sellerex.id.R;

import kotlin.jvm.internal.Intrinsics;

public final class AddFriendRow implements Ranked {

    @Override
    public final int getRank() {
        return layoutResId;
    }

    @Override
    public final boolean isAbove(Ranked ranked) {
        Intrinsics.checkParameterIsNotNull(ranked, "other");
        return Intrinsics.areEqual(ranked, this);
    }

    @Override
    public final boolean isBelow(Ranked ranked) {
        Intrinsics.checkParameterIsNotNull(ranked, "other");
        // Holds for every non-null entry; nothing about the other entry is compared.
        return true;
    }

    public static final AddFriendRow INSTANCE = new AddFriendRow();

    public static final int layoutResId = R.layout.fragment_profile_list_item_friend_add;

}
