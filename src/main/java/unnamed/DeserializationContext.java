package unnamed;

/**
 * <p>Context passed to every call of a {@link NodeSerializer}.</p>
 *
 * @see NodeSerializer
 */
public interface DeserializationContext {
}
