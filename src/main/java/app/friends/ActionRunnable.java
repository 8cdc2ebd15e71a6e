/*
 * Adapts a Kotlin no-argument function to Runnable and invokes it on each run call.
 */
package app.friends;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable 
implements Runnable {
	public final Function0 action;
	
	public ActionRunnable(Function0 action) {
		this.action = action;
	}
	
	@Override
	public final void run() {
		action.invoke();
	}
}
