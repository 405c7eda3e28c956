/*
 * Contract exposing a Sink for entry body bytes, plus abort().
 */
package okhttp3.internal.cache;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import okio.Sink;

public interface CacheEntryWriter {
    @NotNull
    Sink body() throws IOException;

    void abort();

}
