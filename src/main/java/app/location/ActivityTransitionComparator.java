/*
 * Orders ActivityTransition objects by activity type first and then by transition type, both
 * ascending. The method casts its raw Object arguments, so any other type throws
 * ClassCastException.
 */
package app.location;

import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

import app.clientsettings.Checks;

public final class ActivityTransitionComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        ActivityTransition activityTransition = (ActivityTransition) obj;
        ActivityTransition activityTransition2 = (ActivityTransition) obj2;
        // Both arguments pass through checkNotNull before any getter is called.
        Checks.checkNotNull(activityTransition);
        Checks.checkNotNull(activityTransition2);
        int primary = activityTransition.getActivityType();
        int otherPrimary = activityTransition2.getActivityType();
        if (primary != otherPrimary) {
            // Comparing rather than subtracting avoids int overflow; activity types 3 and 7 give
            // -1.
            return primary < otherPrimary ? -1 : 1;
        } else {
            int secondary = activityTransition.getTransitionType();
            int otherSecondary = activityTransition2.getTransitionType();
            // Equal on both keys yields 0, so duplicate transitions sort as equal.
            if (secondary == otherSecondary) {
                return 0;
            }
            return secondary < otherSecondary ? -1 : 1;
        }
    }
}
