/*
 * Declares an empty final class that has no members beyond its implicit constructor.
 */
package com.google.android.gms.common.api;

public final class ApiHelper {

}
