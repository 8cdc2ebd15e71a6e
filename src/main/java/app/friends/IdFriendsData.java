/*
 * Value holder pairing a list of IdFriend with an initial flag, with equality, hashing and text
 * form over both fields.
 */
package app.friends;

import com.sellerex.id.IdFriend;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IdFriendsData {
	
	public final List<IdFriend> friends;
	
	public final boolean initial;
	
	@Override
	public boolean equals(Object other) {
		// Equal only when both the lists are equal and the flags match.
		if(this != other) {
			if(other instanceof IdFriendsData) {
				IdFriendsData that = (IdFriendsData)other;
				if(Intrinsics.areEqual(this.friends, that.friends)) {
					if((this.initial) == that.initial) {
						return true;
					}
					
					return false;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	@Override
	public int hashCode() {
		List friendList = this.friends;
		// The hash is the list's hash times 31, plus 1 when initial is true; for example, a null
		// list with initial true hashes to 1.
		int result = (friendList != null ? friendList.hashCode() : 0) * 31;
		boolean flag = this.initial;
		int flagHash;
		if(flag) {
			flagHash = 1;
		} else {
			flagHash = flag ? 1 : 0;
		}
		
		return result + flagHash;
	}
	
	public IdFriendsData(List<IdFriend> friends, boolean initial) {
		super();
		this.friends = friends;
		this.initial = initial;
	}
	
	@Override
	public String toString() {
		return "IdFriendsData(friends=" + this.friends + ", initial=" + this.initial + ")";
	}
}
