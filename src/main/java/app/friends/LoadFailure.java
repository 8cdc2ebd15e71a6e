/*
 * Failure callback for FriendCache.loadFriends. It converts the exception to ErrorInfo, stores it
 * as the failure state, and then rejects the caller's promise with the same value.
 */
package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Deferred;

public final class LoadFailure 
		extends Lambda implements Function1 {
	
	public final FriendCache cache;
	public final Deferred deferred;
	
	public LoadFailure(FriendCache cache, Deferred deferred) {
		super(1);
		this.cache = cache;
		this.deferred = deferred;
	}
	
	@Override
	public final Object invoke(Object exception) {
		ErrorInfo error = ErrorInfo.Companion.from((Exception)exception);
		// The failure is stored before the rejection, so anyone reacting to the rejection already
		// sees it in the cache.
		cache.dispatch(new FriendCache.FriendAction.SetError(error));
		deferred.reject(error);
		return Unit.INSTANCE;
	}
}
