/*
 * Success callback for FriendCache.loadFriends. It writes the fetched list into the cache with
 * ResetTo and then resolves the caller's promise with the same data, so the cache is updated
 * before anyone reacts to the result.
 */
package app.friends;

import app.profile.FriendsData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Deferred;

public final class LoadSuccess 
extends Lambda implements Function1 {
	
	public final FriendCache cache;
	public final Deferred deferred;
	
	public LoadSuccess(FriendCache cache, Deferred deferred) {
		super(1);
		this.cache = cache;
		this.deferred = deferred;
	}
	
	@Override
	public final Object invoke(Object loaded) {
		FriendsData friends = (FriendsData)loaded;
		cache.dispatch(new FriendCache.FriendAction.ResetTo(friends));
		deferred.resolve(friends);
		return Unit.INSTANCE;
	}
}
