/*
 * findMatchingVersion returns version plus one for inputs 0, 1 or 2, and 1 for anything else. For
 * example, 1 matches at i = 2 and returns 2, while 5 matches nothing and falls through to 1.
 */
package app.availability;

import app.clientsettings.InternalApi;

@InternalApi
public final class VersionResolver {
	
	public static int findMatchingVersion(int version) {
		for (int i : new int[]{1, 2, 3}) {
			switch (i) {
				case 1: {
					if (i - 1 == version) {
						return i;
					}
					continue;
				}
				case 2: {
					if (i - 1 == version) {
						return i;
					}
					continue;
				}
				case 3: {
					if (i - 1 == version) {
						return i;
					}
					continue;
				}
				default: {
					throw null;
				}
			}
		}
		return 1;
	}
	
}
