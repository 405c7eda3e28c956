package app.empty;

/**
 * Final class with no members beyond its implicit default constructor.
 */
public final class Placeholder {
}
