package tasks;

import androidx.annotation.NonNull;

 /*
 * Abstract registration point for cancel listeners.
 */
 public abstract class ListenerRegistration {
   /**
    * Returns the registration's state flag.
    */
  public abstract boolean isRegistered();

   /**
    * Registers the given listener.
    */
  public abstract @NonNull ListenerRegistration register(@NonNull OnCanceledListener2 listener);
}
