/*
 * Describes a client as a nullable platform and a nullable payload. Instances are built through
 * Builder, and builder() returns the concrete builder from ValueFactory.
 */
package app.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import annotations.GenerateValue;

@GenerateValue
public abstract class ClientInfo {

  public abstract @Nullable Platform getPlatform();


  public enum Platform {
    /**
     * Each constant carries an integer code, stored in value.
     */
    UNKNOWN(0),

    ANDROID_FIREBASE(23),
    ;
    private final int value;

    Platform(int value) {
      this.value = value;
    }
  }

  public abstract @Nullable Payload getPayload();


  @GenerateValue.BuilderMarker
  public abstract static class Builder {

    /**
     * Each setter returns the builder so calls can be chained before build.
     */
    public abstract @NonNull Builder setPlatform(@Nullable Platform platform);

    public abstract @NonNull Builder setPayload(@Nullable Payload payload);

    public abstract @NonNull ClientInfo build();
  }

  public static @NonNull Builder builder() {
    return new ValueFactory.ClientInfoBuilder();
  }

}
