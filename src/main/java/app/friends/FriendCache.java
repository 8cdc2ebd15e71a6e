/*
 * Holds the friends list as a shared Result state and keeps it in step with the friends API. Each
 * public method issues one API call and attaches a callback object; on success the callback
 * dispatches a FriendAction or adjusts lastRefresh. Each action's invoke takes the current Result
 * and returns its replacement, so every change to the cached lists goes through dispatch.
 * loadFriends serves the stored list until cacheLifetime has passed since lastRefresh.
 * observeFriends registers the single observer that later callbacks notify about accepted or
 * unfollowed friends.
 */
package app.friends;

import app.profile.FriendEntry;
import app.profile.FriendsData;
import app.profile.Profile;

import com.sellerex.id.IdFriend;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;

public final class FriendCache 
extends FriendsCallback<Result<? extends FriendsData, ? extends ErrorInfo>> {
	/**
	 * Time in milliseconds when the last fetch was sent. It starts at 0, so the first loadFriends
	 * fetches, and ResetRefreshTime sets it back to 0 to force the next fetch.
	 */
	public long lastRefresh;
	/**
	 * Milliseconds a loaded list stays fresh. With 10000 and lastRefresh 5000, a call at 15001
	 * fetches again (5001 > 5000), while a call at 15000 serves the cache.
	 */
	public long cacheLifetime = 10_000;
	/**
	 * The most recent notifier set by observeFriends; each call replaces it. Until the first call
	 * it is null, and the callbacks then skip notifying.
	 */
	public FriendsChangeNotifier observer;
	
	/**
	 * Static accessor through which FriendsFetched and UnfollowFriendCallback reach the current
	 * observer.
	 */
	public static final FriendsChangeNotifier getObserver(FriendCache cache) {
		return cache.observer;
	}
	
	/**
	 * Returns a promise that is settled either at once from the stored list or later by
	 * LoadSuccess or LoadFailure, which also write the outcome back into the state.
	 */
	public final Promise<FriendsData, ErrorInfo> loadFriends() {
		Deferred deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
		Result current = (Result) value;
		boolean expired = System.currentTimeMillis() - cacheLifetime > lastRefresh;
		
		// Serve the cached list while it is fresh, otherwise fetch it again
		if (expired || (current != null ? current.getOrNull() : null) == null) {
			// A stored failure is dropped before the request so the state is null, not a stale
			// error, while the fetch is in flight; a stored success is kept.
			dispatch(FriendAction.ClearError.instance);
			SupercellId.INSTANCE.getSharedServices$supercellId_release()
				.friendsApi
				.getFriends()
				.success(new LoadSuccess(this, deferred))
				.fail(new LoadFailure(this, deferred));
			
			// The timestamp is taken when the request is sent, not when it completes, so the
			// lifetime counts from the request.
			lastRefresh = System.currentTimeMillis();
		} else {
			// The list is fresh and present, so the promise resolves immediately with the stored
			// data and no network call is made.
			deferred.resolve(current.getOrNull());
		}
		
		return deferred.getPromise();
	}
	
	/**
	 * Fetches one profile through getProfiles, so the cached lists are updated too. ProfileLookup
	 * then picks this scid's entry out of the map, or fails with its error.
	 */
	public final Promise<Profile, Exception> getProfile(String scid) {
		return KovenantApi.then(getProfiles(CollectionsKt.listOf(scid)), new ProfileLookup(scid));
	}
	
	/**
	 * Calls the API's acceptRequests for the given ids. The returned map holds a Result per scid,
	 * and on success FriendsFetched moves the successful profiles into the friends list and
	 * notifies the observer.
	 */
	public final Promise<Map<String, Result<Profile, Exception>>, Exception> 
	getProfiles(List<String> scids) {
		Promise<Map<String, Result<Profile, Exception>>, Exception> promise = 
			SupercellId.INSTANCE.getSharedServices$supercellId_release().friendsApi.acceptRequests(scids);
		// The callback is attached to the same promise that is returned, so callers receive the
		// raw per-id map.
		promise.success(new FriendsFetched(this));
		
		return promise;
	}
	
	/**
	 * Removes one friend. Only on success is the scid dropped from the cached friends, requests
	 * and blocked lists, so a failed call leaves the cache as it was.
	 */
	public final Promise<Boolean, Exception> removeFriend(String scid) {
		Promise<Boolean, Exception> promise = SupercellId.INSTANCE
			.getSharedServices$supercellId_release()
			.friendsApi
			.removeFriend(scid);
		promise.success(new RemoveFriendCallback(this, scid));
		
		return promise;
	}
	
	/**
	 * Removes several friends without editing the cached lists. Instead, the success callback
	 * zeroes lastRefresh so the next loadFriends fetches the whole list again.
	 */
	public final Promise<Map<String, Result<Boolean, Exception>>, Exception>
	removeFriends(List<String> scids) {
		Promise<Map<String, Result<Boolean, Exception>>, Exception> promise = SupercellId.INSTANCE
			.getSharedServices$supercellId_release()
			.friendsApi
			.removeFriends(scids);
		promise.success(new ResetRefreshTime(this));
		
		return promise;
	}
	
	/**
	 * Wraps removeFriends for a single id and reduces its per-id map to one result. The result is
	 * true when that id succeeded; otherwise ProfileExists throws the stored error or a generic
	 * ApiException inside the then step.
	 */
	public final Promise<Boolean, Exception> removeFriendChecked(String scid) {
		return KovenantApi.then(removeFriends(CollectionsKt.listOf(scid)), new ProfileExists(scid));
	}
	
	/**
	 * Blocks a user and, on success, drops their scid from all three cached lists, the same way
	 * removal does.
	 */
	public final Promise<Boolean, Exception> blockFriend(String scid) {
		Promise<Boolean, Exception> promise = SupercellId.INSTANCE
			.getSharedServices$supercellId_release()
			.friendsApi
			.blockFriend(scid);
		promise.success(new BlockFriendCallback(this, scid));
		
		return promise;
	}
	
	/**
	 * The observer is replaced before the fetch, so later FriendsFetched or UnfollowFriendCallback
	 * events reach the new callback. The returned promise is settled by the handlers attached to
	 * the simple-friends request.
	 */
	public final Promise<List<IdFriend>, ErrorInfo> observeFriends(
		Function1<? super List<IdFriend>, Unit> callback) {
		
		FriendsChangeNotifier eventObserver = observer = new 
			FriendsChangeNotifier(callback);
		Deferred deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
		SupercellId.INSTANCE
			.getSharedServices$supercellId_release()
			.friendsApi
			.getSimpleFriends()
			.success(new FriendsUpdateHandler(eventObserver, deferred))
			.fail(new FriendsUpdateFailureHandler(deferred));
		
		return deferred.getPromise();
	}
	
	/**
	 * Unfollows a user. On success the scid leaves the cached lists and the observer, if one is
	 * set, receives a FriendRemovedEvent.
	 */
	public final Promise<Boolean, Exception> unfollowFriend(String scid) {
		Promise<Boolean, Exception> unfollowPromise = SupercellId.INSTANCE
			.getSharedServices$supercellId_release()
			.friendsApi
			.unfollowFriend(scid);
		unfollowPromise.success(new UnfollowFriendCallback(this, scid));
		
		return unfollowPromise;
	}
	
	/**
	 * Base for the state transitions applied through dispatch. Each subclass's invoke receives the
	 * current Result, which may be null, and returns the new one.
	 */
	public static abstract class FriendAction implements 
		Action<Result<? extends FriendsData, ? extends ErrorInfo>> {
		
		public FriendAction(DefaultConstructorMarker marker) {
		}
		
		/**
		 * Replaces the state with a success holding the given list, whatever was stored before.
		 */
		public static final class ResetTo extends FriendAction {
     		
     		public final FriendsData friends;
     		
     		public ResetTo(FriendsData friends) {
     		    super(null);
     		    this.friends = friends;
     		};
     		
     		/**
     		 * Value equality on the wrapped list; hashCode uses the same field and gives 0 for
     		 * null, so equal actions hash alike.
     		 */
     		@Override
			public boolean equals(Object other) {
     			if(this != other) {
     				if(other instanceof ResetTo) {
     					ResetTo that = (ResetTo)other;
     					if(Intrinsics.areEqual(this.friends, that.friends)) {
     						return true;
     					}
     				}
     				return false;
     			}
     			return true;
     		}
     		
     		@Override
			public int hashCode() {
     			FriendsData data = this.friends;
     			return data != null ? data.hashCode() : 0;
     		}
     		
     		@Override
			public Object invoke(Object state) {
     		    return new Result.Success(friends);
     		}
     		
     		@Override
			public String toString() {
     		    return "ResetTo(friends=" + this.friends + ")";
     		}
		}
		
		/**
		 * Replaces the state with a failure carrying the given error, discarding any stored list.
		 */
		public static final class SetError extends FriendAction {
     		public final ErrorInfo exception;
     		
     		public SetError(ErrorInfo exception) {
     			super(null);
     			this.exception = exception;
     		}
     		
     		/**
     		 * Equal when the wrapped errors are equal; hashCode follows the same field.
     		 */
     		@Override
			public boolean equals(Object other) {
     			if(this != other) {
     				if(other instanceof SetError) {
     					SetError that = (SetError)other;
     					if(Intrinsics.areEqual(this.exception, that.exception)) {
     						return true;
     					}
     				}
     				return false;
     			}
     			return true;
     		}
     		
     		@Override
			public int hashCode() {
     			ErrorInfo error = this.exception;
     			return error != null ? error.hashCode() : 0;
     		}
     		
     		@Override
			public Object invoke(Object state) {
     			return new Result.Failure(exception);
     		}
     		
     		@Override
			public String toString() {
     			return "SetError(exception=" + this.exception + ")";
     		}
		}
		
		// Drops a stored failure so that a fresh load can start
		public static final class ClearError extends FriendAction {
     		
			public ClearError() {
     			super((DefaultConstructorMarker)null);
     		}
     		
     		/**
     		 * Shared instance with no fields; loadFriends dispatches this one instead of creating
     		 * a new action.
     		 */
     		public static final ClearError instance = new ClearError();

			@Override
			public Object invoke(Object state) {
				// A failure becomes null; a success or a null state passes through unchanged.
				Result<FriendsData, ?> data = (Result)state;
				return data instanceof Result.Failure ? null : data;
			}
		}
		
		/**
		 * Drops every entry whose scid equals id from the friends, requests and blocked lists. For
		 * example, friends [A,B], requests [B] and id B give friends [A] and requests []. A null
		 * state, or one without data, is returned as it is.
		 */
		public static final class Remove extends FriendAction {
     		
     		public final String id;
     		
     		@Override
			public Object invoke(Object state) {
     			Result<FriendsData, ?> data = (Result)state;
     			
     			if(data != null) {
     				FriendsData friendsData = (FriendsData)data.getOrNull();
     				
     				if(friendsData != null) {
     					Iterable friends = friendsData.friends; 
     					Collection filtered = new ArrayList();
     					
     					Iterator i = friends.iterator();
     					Object element;
     					
     					while(i.hasNext()) {
     						element = i.next();
     						// Intrinsics.areEqual treats two nulls as equal, so a null id also
     						// removes entries whose scid is null.
     						if(!Intrinsics.areEqual(((FriendEntry)element)
     								.scid, id)) {
     							filtered.add(element);     							
     						}
     					}
     					
     					Iterable requests = friendsData.requests;
     					Collection filteredRequests = new ArrayList();
     					
     					Iterator k = requests.iterator();
     					
     					while(k.hasNext()) {
     						element = k.next();
     						if(!Intrinsics.areEqual(((FriendEntry)element)
     								.scid, id)) {
     							filteredRequests.add(element);
     						}
     					}
     					
     					Iterable blocked = friendsData.blocked;
     					Collection filteredBlocked = new ArrayList();
     					
     					Iterator l = blocked.iterator();
     					
     					while(l.hasNext()) {
     						element = l.next();
     						if(!Intrinsics.areEqual(((FriendEntry)element)
     								.scid, id)) {
     							filteredBlocked.add(element);
     						}
     					}
     					
     					// The three filtered lists replace the originals in a copy, which is
     					// wrapped in a new Success.
     					FriendsData updated = friendsData.copy(
     						(List)filtered,
     						(List)filteredRequests,
     						(List)filteredBlocked
     					);
     					return new Result.Success(updated);
     				}
     			}
     			
     			return data;
     		}
     		
     		public Remove(String id) {
     			super((DefaultConstructorMarker)null);
     		    this.id = id;
     		};
     		
     		@Override
			public boolean equals(Object other) {
     			// Equal when the ids are equal, with hashCode over the same id.
     			if(this != other) {
     				if(other instanceof Remove) {
     					Remove that = (Remove)other;
     					if(Intrinsics.areEqual(this.id, that.id)) {
     						return true;
     					}
     				}
     				return false;
     			}
     			return true;
     		}
     		
     		@Override
			public int hashCode() {
     			String scid = this.id;
     			return scid != null ? scid.hashCode() : 0;
     		}
     		
     		@Override
			public String toString() {
     		    return "Remove(scid=" + this.id + ")";
     		}
     	}
		
		/**
		 * Moves the given profiles from the pending requests into the friends list.
		 */
		public static final class AcceptRequests extends FriendAction {
			public final List<Profile> profiles;
			
			// Moves the accepted profiles into the friends list and drops them from the requests list
			public final Result<FriendsData, ErrorInfo> applyTo(
				Result<FriendsData, ErrorInfo> currentValue) {
				
				Result<FriendsData, ErrorInfo> result;
				
				if(currentValue != null) {
					FriendsData friendsData = (FriendsData)currentValue.getOrNull();
					
					if(friendsData != null) {
						List profileList = profiles;
						Collection from = new ArrayList(
							CollectionsKt.collectionSizeOrDefault(profileList, 10)
						);						
						Iterator it = profileList.iterator();
						
						while(it.hasNext()) {
							Profile profile = (Profile) it.next();
							from.add(profile.scid);    
						}
						
						// The ids are gathered into a set for the membership checks below. An
						// empty profile list turns the set into null, which leaves the state
						// unchanged.
						HashSet scids = CollectionsKt.toHashSet(from);
						
						if(scids.isEmpty()) {
							scids = null; 
						}
						
						Result<FriendsData, ErrorInfo> maybeFriendData;
						List accepted;
						if(scids != null) {
							accepted = profiles;
							Collection newEntries = new ArrayList(
								CollectionsKt.collectionSizeOrDefault(accepted, 10)
							);							
							
							Iterator profileIterator = accepted.iterator();
							
	                        while(profileIterator.hasNext()) {
							    Profile item = (Profile) profileIterator.next();
							    newEntries.add(new FriendEntry(
							    	item.scid,
							    	item.name,
							    	item.tag,
							    	item.avatar,
							    	item.gameSession,
							    	item.flags,
							    	0
							    ));
	                        }
	                        
	                        Iterable friends = friendsData.friends;
	                        Collection remainingFriends = new ArrayList();
	                        
	                        Iterator friendIterator = friends.iterator();
	                        
	                        // Existing friends with an accepted scid are dropped before the new
	                        // entries are appended, so an already listed profile is replaced
	                        // rather than duplicated. For example, friends [A,B], requests [C] and
	                        // profiles [B,C] give friends [A,B,C] with fresh B and C entries, and
	                        // requests [].
	                        while(friendIterator.hasNext()) {
	                            Object entry = (FriendEntry) friendIterator.next();
	                            if(!scids.contains(((FriendEntry) entry)
								.scid)) {
	                                remainingFriends.add(entry);
	                            }
	                        }
	                        
	                        List newFriends = CollectionsKt.plus(
	                        	remainingFriends,
	                        	newEntries
	                        ); 	
	                        Iterable requests = friendsData.requests;
	                        Collection filteredList = new ArrayList();							
	                        
	                        Iterator requestIterator = requests.iterator();
							
	                        while(requestIterator.hasNext()) {
	                            Object entry = (FriendEntry) requestIterator.next();
	                            if(!scids.contains(((FriendEntry) entry)
								.scid)) {
	                                filteredList.add(entry);
	                            }
	                        }
	                        
	                        // Blocked stay as they were; only friends and requests change.
	                        FriendsData friendUpdate = friendsData.copy(
	                        	(List)newFriends, 
	                        	(List)filteredList,
	                        	friendsData.blocked
	                        );
	                        
	                        result = new Result.Success(friendUpdate);
							maybeFriendData = result;
						} else {
		                    maybeFriendData = null;
		                }
						
						// Only a successful rebuild replaces the state; a null or data-less state
						// falls through and is returned unchanged.
						if(maybeFriendData != null) {
	                        currentValue = maybeFriendData;
	                    }
					}
				}
				
				return currentValue;
			}
			
			public AcceptRequests(List<Profile> profiles) {
				super((DefaultConstructorMarker)null);
				this.profiles = profiles;
			}
			
			@Override
			public boolean equals(Object other) {
				if(this != other) {
					if(other instanceof AcceptRequests) {
						AcceptRequests that = (AcceptRequests)other;
						if(Intrinsics.areEqual(this.profiles, that.profiles)) {
							return true;
						}
					}
					return false;
				}
				return true;
			}
			
			@Override
			public int hashCode() {
				List<Profile> list = this.profiles;
				return list != null ? list.hashCode() : 0;
			}

			@Override
			public Object invoke(Object state) {
				// Casts the raw state and delegates to applyTo.
				return this.applyTo(
					(Result<FriendsData, ErrorInfo>) state
				);
				
			}
			
			@Override
			public String toString() {
				return "AcceptRequests(profiles=" + this.profiles + ")";
			}
		}
	}
	
}
