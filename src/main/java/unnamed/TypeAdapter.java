/*
 * Abstract JSON writer over a Gson JsonWriter, with one shared static instance.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter
{
    public static TypeAdapter instance;

    public abstract void write(JsonWriter out) throws IOException;
}
