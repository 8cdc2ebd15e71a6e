/*
 * Then-step for removeFriendChecked that reduces the per-id result map to a single outcome for one
 * scid: true on success, or a thrown error otherwise.
 */
package app.friends;

import app.account.api.ApiException;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProfileExists 
extends Lambda implements Function1 {
	
	public final String scid;
	
	public ProfileExists(String scid) {
		super(1);
	    this.scid = scid;
	}
	
	@Override
	public final Object invoke(Object input) {
		try {
			Map map = (Map)input;
			
			Result result = (Result)map.get(this.scid);
			if(result instanceof Result.Success) {
			  return true;
			} else if(result instanceof Result.Failure) {
			  throw (Throwable)((Result.Failure)result).exception;
			} else {
			  // An id absent from the map, or any other Result subtype, becomes an ApiException.
			  throw new ApiException("generic");
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable leaves unchanged, checked or not.
		throw (T) thrown;
	}
}
