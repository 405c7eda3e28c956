/*
 * A Gson JsonElement subtype holding an ordered list of child elements. Equality and hashing are
 * based on that list, and it supports a recursive deep copy.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArray extends JsonElement implements Iterable<JsonElement>
{
    public final List<JsonElement> elements;

    public JsonArray()
    {
        elements = new ArrayList<>();
    }

    public void add(JsonElement element)
    {
        // Null becomes JsonNull.INSTANCE, so add(null) stores a JSON null rather than a Java null.
        JsonElement jsonElement = element == null ? JsonNull.INSTANCE : element;
        elements.add(jsonElement);
    }

    @Override
    public boolean equals(Object o) {
        return (o == this) || (o instanceof JsonArray && ((JsonArray)o).elements.equals(elements));
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    public Iterator<JsonElement> iterator()
    {
        return elements.iterator();
    }

    @Override
    public JsonArray deepCopy()
    {
        JsonArray copy = new JsonArray();
        for (JsonElement element : elements) {
            // Each child is copied through its own deepCopy, so a nested JsonArray is copied
            // recursively rather than shared.
            copy.add(element.deepCopy());
        }
        return copy;
    }
}
