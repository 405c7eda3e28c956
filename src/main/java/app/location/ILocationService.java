/*
 * Binder interface for the location service with no methods of its own.
 */
package app.location;

import android.os.IInterface;

public interface ILocationService extends IInterface {}
