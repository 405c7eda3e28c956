/*
 * Declares an empty class that carries only the internal and marker annotations.
 */
package app.availability;

import app.clientsettings.ApiInternal;
import app.meta.ApiMarker;

@ApiInternal
@ApiMarker
public class EmptyMarker {
}
