/*
 * Declares an empty class with no state and one no-argument constructor.
 */
package net.lanvabex.campus.School;

public class Schedule {

	public  Schedule() {
	}

}
