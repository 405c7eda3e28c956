/*
 * Adds the location status code 8502 to the common codes.
 */
package app.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public class LocationApiCodes extends CommonStatusCodes {

    public static final int LOCATION_ERROR_CODE = 8502;
}
