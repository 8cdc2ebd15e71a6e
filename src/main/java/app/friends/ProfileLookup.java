/*
 * Then-step for FriendCache.getProfile that picks one scid's Result out of the profiles map. It
 * returns the Profile on success and otherwise throws the stored exception, or a generic
 * ApiException when the id is missing.
 */
package app.friends;

import app.account.api.ApiException;
import app.profile.Profile;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProfileLookup extends Lambda implements Function1 {
	
	public final String scid;
	
	public ProfileLookup(String scid) {
		super(1);
	    this.scid = scid;
	}
	
	@Override
	public final Object invoke(Object input) {
		try {
			Map map = (Map)input;
			Result result = (Result)map.get(this.scid);
			if(result instanceof Result.Success) {
				return (Profile)((Result.Success)result).value;
			} else if(result instanceof Result.Failure) {
				throw (Throwable)((Result.Failure)result).exception;
			}
			
			throw new ApiException("generic");
		} catch (Throwable thrown) {
			// Any throwable, including the stored exception, is rethrown as it is rather than
			// wrapped.
			throw rethrow(thrown);
		}
	}
	
	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The erased cast lets a checked throwable escape undeclared; the return type exists only
		// so callers can write throw.
		throw (T) thrown;
	}
}
