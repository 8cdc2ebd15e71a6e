/*
 * Handles the per-id response map from FriendCache.getProfiles. Successful profiles are collected
 * and dispatched as one AcceptRequests, which moves them into the cached friends list, while
 * failed ids are skipped. Profiles that list the configured game are then turned into IdFriend
 * values. If there is at least one such value and an observer is registered, they are sent to it
 * as a FriendsListEvent.
 */
package app.friends;

import app.id.sdk.model.GameEntry;
import app.profile.Profile;

import com.sellerex.id.IdFriend;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FriendsFetched 
extends Lambda implements Function1 {
	
	public final FriendCache cache;
	
	public FriendsFetched(FriendCache cache) {
		super(1);
	    this.cache = cache;
	}
	
	@Override
	public final Object invoke(Object input) {
		Map<String, ? extends Result<Profile, Exception>> response = 
			(Map<String, ? extends Result<Profile, Exception>>)input;
		
		Collection accepted = new ArrayList();
		
		for(Map.Entry<String, ? extends Result<Profile, Exception>> 
		entry : response.entrySet()) {
            // Only Success and Failure are handled; any other Result subtype throws
            // NoWhenBranchMatchedException.
            Result result = (Result)entry.getValue();
            
            Profile maybeResult;
            
            if(result instanceof Result.Success) {
            	maybeResult = (Profile)((Result.Success)result).value;
            } else if(result instanceof Result.Failure) {
            	maybeResult = null;
            } else {
            	throw new NoWhenBranchMatchedException();
            }
                        
            if(maybeResult != null) {
            	accepted.add(maybeResult);	
            }
		}
		
		// Dispatched even when nothing succeeded; AcceptRequests with an empty list leaves the
		// state as it is.
		cache.dispatch(new FriendCache.FriendAction.AcceptRequests(
			(List)accepted)
        );  
		
        Collection newSessions = new ArrayList();
        
        Iterator profileIterator = accepted.iterator();
        
        // Only profiles that play the current game are reported as friends
        while(profileIterator.hasNext()) {
        	Profile profile = (Profile)profileIterator.next();
        	Iterator it = profile.games.iterator();
        	
        	GameEntry matchingEntry = null;
        	// Only the first game entry whose systemId exactly equals the configured game counts.
        	// This check is case-sensitive, unlike the key matching in ConfigParser.
        	while(it.hasNext()) {
        		GameEntry gameVal = (GameEntry)it.next();
        		if(Intrinsics.areEqual(
        			gameVal.systemId, SupercellId.INSTANCE
        				.getSharedServices$supercellId_release()
        				.settings
        				.getGame())) {
        			matchingEntry = gameVal;
        			break;
        		}
        	}
        	
        	IdFriend friendResult;
        	
        	if(matchingEntry != null) {
        		String scid = profile.scid;
        		String str;
        		// A missing name or tag becomes an empty string in the IdFriend.
        		String name = (str = profile.name) == null ? "" : str;
        		String tag = (str = profile.tag) == null ? "" : str;
        		friendResult = new IdFriend(scid, name, tag);
        	} else {
        		friendResult = null;
        	}
        	
        	if(friendResult != null) {
        		newSessions.add(friendResult);	
        	}
        }
        
        List maybeSessions = (List)newSessions;
        
        // An empty list is turned into null so that no event is sent when none of the accepted
        // profiles plays this game.
        if(((Collection)maybeSessions).isEmpty()) {
        	maybeSessions = null; 
        }
        
        if(maybeSessions != null) {
        	// The observer is read at callback time, so whichever observeFriends call came last
        	// receives the event.
        	FriendsChangeNotifier notifier = FriendCache.getObserver(cache);
            if(notifier != null) {
            	List friends = maybeSessions;
            	notifier.dispatch((FriendsChangeNotifier.FriendsEvent)(new FriendsChangeNotifier.FriendsEvent
            		.FriendsListEvent(friends)));
            }
        }            
        
        return Unit.INSTANCE;
	}
}
