/*
 * Declares a single boolean query, isConnected, for implementers to answer.
 */
package app.clientsettings;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public interface ConnectionState {
    boolean isConnected();
}
