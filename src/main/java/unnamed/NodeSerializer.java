package unnamed;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * <p>Serializer that turns an object of type {@code T} into a {@link JsonElement}, receiving a
 * {@link DeserializationContext}.</p>
 *
 * @param <T> type handled by this serializer
 */
public interface NodeSerializer<T> {

    /**
     * Converts src into a JsonElement, although the context passed is a DeserializationContext.
     */
    public JsonElement serialize(T src, Type typeOfSrc, DeserializationContext context);
}
