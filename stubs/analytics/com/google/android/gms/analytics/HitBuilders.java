/*
 * Stand-in for the Google Analytics hit builders: a screen view hit as a map of its dimensions.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {

	public static class AppViewBuilder {

		private final Map<String, String> hit = new TreeMap<String, String>();

		public AppViewBuilder setCustomDimension(int index, String dimension) {
			hit.put("cd" + index, dimension);
			return this;
		}

		public Map<String, String> build() {
			return new TreeMap<String, String>(hit);
		}
	}
}
