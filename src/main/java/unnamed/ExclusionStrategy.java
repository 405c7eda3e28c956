package unnamed;

import com.google.gson.FieldAttributes;

/**
 * <p>The {@code ExclusionStrategy} interface can be implemented to specify which fields and types of an
 * object should be excluded from the Json serialization and deserialization process.</p>
 *
 * @see FieldAttributes
 */
public interface ExclusionStrategy {

    /**
     * Determines whether or not a field should be skipped during (de)serialization.
     *
     * @param f the field attributes currently being visited.
     * @return whether the field should be omitted from (de)serialization.
     */
    public boolean shouldSkipField(FieldAttributes f);

    /**
     * Determines whether or not a class should be skipped during (de)serialization.
     *
     * @param clazz the class being visited.
     * @return whether the class should be ignored for (de)serialization.
     */
    public boolean shouldSkipClass(Class<?> clazz);
}
