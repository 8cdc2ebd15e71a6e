/*
 * Success callback for FriendCache.removeFriends. It sets lastRefresh to 0, so the next
 * loadFriends treats the cache as expired and fetches again.
 */
package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResetRefreshTime extends Lambda implements Function1 {
	
	public final FriendCache cache;
	
	public ResetRefreshTime(FriendCache cache) {
		super(1);
	    this.cache = cache;
	}
	
	@Override
	public final Object invoke(Object response) {
		cache.lastRefresh = 0L;
		return Unit.INSTANCE;
	}
}
