// Stand-in for com.google.android.gms.location.ActivityTransitionRequest of the Play services location SDK (not on
// Maven Central). No member is called.
package com.google.android.gms.location;

public class ActivityTransitionRequest {
}
