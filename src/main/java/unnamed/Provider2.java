package unnamed;

/**
 * Interface to allows creation of objects implementing given generic Type
 */
public interface Provider2<T> {
    /**
     * Each call returns an object of type T.
     */
    T provide();
}
