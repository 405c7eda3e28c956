/*
 * Immutable options value holding one optional API name, filled in through a builder whose
 * setApiName value is copied into the options by build. toBundle writes that name under the key
 * "api", and equality and hash code depend only on that name, so two options with the same name
 * are interchangeable.
 */
package app.clientsettings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

@app.meta.ApiMarker
public class ApiOptions implements com.google.android.gms.common.api.OOOOO0O_2.oOO0oo0_2.OOooOOoOOooO_2 {
    @Nullable
    public final String apiName;

    public ApiOptions(String apiName, BuilderMarker marker) {
        super();
        this.apiName = apiName;
    }

    @NonNull
    @app.meta.ApiMarker
    public static ApiOptionsBuilder builder() {
        return new ApiOptionsBuilder(null);
    }

    @NonNull
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // A null name leaves the bundle empty instead of storing a null entry under "api".
        if(this.apiName != null) {
            bundle.putString("api", this.apiName);
        }

        return bundle;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        boolean equal = true;
        if(other == this) {
            return true;
        }

        // Null or any other type fails the instanceof test and falls through to false.
        if((other instanceof ApiOptions)) {
            if(ObjectUtils.equal(this.apiName, ((ApiOptions)other).apiName)) {
                return equal;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return ObjectUtils.hashObjects(this.apiName);
    }

    @app.meta.ApiMarker
    public static class ApiOptionsBuilder {
        @Nullable
        public String apiName;

        public ApiOptionsBuilder() {
            super();
        }

        public ApiOptionsBuilder(BuilderMarker arg) {
            super();
        }

        @NonNull
        @CanIgnoreReturnValue
        @app.meta.ApiMarker
        public ApiOptionsBuilder setApiName(@Nullable String apiName) {
            this.apiName = apiName;
            return this;
        }

        @NonNull
        @app.meta.ApiMarker
        public ApiOptions build() {
            return new ApiOptions(this.apiName, null);
        }
    }

    @NonNull
    public static final ApiOptions DEFAULT;

    static {
        // Built from a fresh builder with no name set, so DEFAULT has a null apiName, gives an
        // empty bundle and equals every other options object built without a name.
        DEFAULT = ApiOptions.builder().build();
    }
}
