/*
 * Success callback for FriendCache.blockFriend. Once the block call succeeds, it dispatches
 * Remove, so the scid leaves the cached friends, requests and blocked lists; the returned boolean
 * is read but not consulted.
 */
package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BlockFriendCallback extends Lambda implements Function1 {
	
	public final FriendCache cache;
	public final String scid;
	
	public BlockFriendCallback(FriendCache cache, String scid) {
		super(1);
	    this.cache = cache;
	    this.scid = scid;
	}
	
	@Override
	public final Object invoke(Object blocked) {
		((Boolean)blocked).booleanValue();
	    cache.dispatch(new FriendCache.FriendAction.Remove(scid));
	    return Unit.INSTANCE;
	}
}
