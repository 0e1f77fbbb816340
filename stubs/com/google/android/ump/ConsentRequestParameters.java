// Stand-in for the User Messaging Platform (a consent service; not served): the parameters of a consent update.
package com.google.android.ump;

public class ConsentRequestParameters {
	public static class Builder {
		/**
		 * The builder offers no setters, unlike UMP's.
		 */
		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
