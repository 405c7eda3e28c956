package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 * <p>Serializer that turns an object of type {@code T} into a {@link JsonElement2}.</p>
 *
 * @param <T> type handled by this serializer
 */
public interface ElementSerializer<T> {

    /**
     * Converts src into a JsonElement2; typeOfSrc carries the declared type.
     */
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
