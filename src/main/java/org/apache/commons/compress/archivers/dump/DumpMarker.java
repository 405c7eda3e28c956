/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package org.apache.commons.compress.archivers.dump;

public interface DumpMarker {
}
