/*
 * Success callback for FriendCache.unfollowFriend. It drops the scid from the cached lists and
 * then, if observeFriends has set an observer, notifies it with a FriendRemovedEvent.
 */
package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UnfollowFriendCallback 
extends Lambda implements Function1 {
	
	public final FriendCache cache;
	public final String scid;
	
	public UnfollowFriendCallback(FriendCache cache, String scid) {
		super(1);
	    this.cache = cache;
	    this.scid = scid;
	}
	
	@Override
	public final Object invoke(Object unfollowed) {
	    ((Boolean)unfollowed).booleanValue();
	    cache.dispatch(new FriendCache.FriendAction.Remove(
	    		this.scid
	    	)
	    );
	    
	    // The observer is read when the callback runs, so a later observeFriends call redirects
	    // this event to the newer observer.
	    FriendsChangeNotifier notifier = FriendCache.getObserver(cache);
	    if(notifier != null) {
	      String friend = scid;
	      notifier.dispatch((FriendsChangeNotifier.FriendsEvent)(new FriendsChangeNotifier.FriendsEvent
	    		  .FriendRemovedEvent(friend)));
	    }
	    return Unit.INSTANCE;
	}
}
