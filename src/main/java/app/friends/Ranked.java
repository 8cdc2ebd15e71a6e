/*
 * Contract for items with an integer rank that compare positions against each other.
 */
package app.friends;

public interface Ranked {
	boolean isAbove(Ranked other);
	
	boolean isBelow(Ranked other);
	
	int getRank();
}
