package api.telemetry;

/**
 * Key of one API and its options, under which clients and calls are grouped; callers only hold
 * and compare it.
 */
public final class ApiKey<O> {
}
