// Stand-in for com.google.android.gms.location.GeofencingRequest of the Play services location SDK (not on Maven
// Central): the request type the geofencing calls pass on. Callers in the build call no member.
package com.google.android.gms.location;

public class GeofencingRequest {
}
