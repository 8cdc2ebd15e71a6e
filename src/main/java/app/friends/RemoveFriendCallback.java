/*
 * Success callback for FriendCache.removeFriend. It dispatches Remove, so the scid leaves the
 * cached friends, requests and blocked lists; the returned boolean is not consulted.
 */
package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RemoveFriendCallback extends Lambda implements Function1 {
	
	public final FriendCache cache;
	public final String scid;
	
	public RemoveFriendCallback(FriendCache cache, String scid) {
		super(1);
	    this.cache = cache;
	    this.scid = scid;
	}
	
	@Override
	public final Object invoke(Object removed) {
	  ((Boolean)removed).booleanValue();
	  cache.dispatch(new FriendCache.FriendAction.Remove(this.scid));
	  return Unit.INSTANCE;
	}
}
