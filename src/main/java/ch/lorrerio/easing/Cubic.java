/*
 * Cubic easing curves: at time 0 each method returns start and at time = duration it returns start
 * + end, so end acts as the total change rather than a final value.
 */
package ch.lorrerio.easing;

public class Cubic implements Easing {
	
	public double easeOut(double time, double start, double end, double duration) {		
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	public double easeIn(double time, double start, double end, double duration) {		
		return end * (time /= duration) * time * time + start;
	}

	public double easeInOut(double time, double start, double end, double duration) {		
		// Time is rescaled to 0..2 and split at 1; for time 1 of duration 2, start 0 and end 8,
		// the else branch gives 4 * ((1 - 2)^3 + 2) = 4, halfway.
		if ((time /= duration / 2) < 1) {
			return end / 2 * time * time * time + start;
		} else {
			return end / 2 * ((time -= 2) * time * time + 2) + start;
		}
	}

}
