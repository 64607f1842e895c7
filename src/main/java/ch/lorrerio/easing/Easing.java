/*
 * Easing curves mapping elapsed time within a duration to a value, accelerating in, out or both.
 */
package ch.lorrerio.easing;

public interface Easing {

	double easeOut(double time, double start, double end, double duration);
	double easeIn(double time, double start, double end, double duration);
	double easeInOut(double time, double start, double end, double duration);
	
}
