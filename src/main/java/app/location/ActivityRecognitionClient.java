/*
 * Declares an empty final type that holds no state or behaviour.
 */
package app.location;

public final class ActivityRecognitionClient {
}
