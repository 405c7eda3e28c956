/*
 * Describes an image encoder that writes an image, given as a file path or as an in-memory byte
 * array, to an OutputStream. Both calls take size, quality, rotation, metadata and scale settings,
 * and the encoder reports its type as an int and a name.
 */
package codec;

import org.jetbrains.annotations.NotNull;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public interface ImageEncoder {
    /**
     * Only the path variant takes an attempts count.
     */
    void encodeFile(
            @NotNull Context context,
            @NotNull String path,
            @NotNull OutputStream outputStream,
            int width, int height,
            int quality,
            int rotation,
            boolean keepMetadata,
            int scale, int attempts
    ) throws IOException;

    void encodeBytes(
            @NotNull Context context,
            @NotNull byte[] data,
            @NotNull OutputStream outputStream,
            int width, int height,
            int quality,
            int rotation,
            boolean keepMetadata,
            int scale
    ) throws IOException;
    int getType();
    @NotNull
    String getTypeName();
}
