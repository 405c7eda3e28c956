/*
 * Static helpers for null-aware equality, Bundle comparison, combined hashing and building
 * toString text; the constructor throws, so the class cannot be instantiated. ToStringHelper
 * collects key=value strings in insertion order and joins them only when toString is called.
 */
package app.clientsettings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.meta.ApiMarker;

@ApiMarker
public final class ObjectUtils {
    public ObjectUtils() {
        throw new AssertionError("Uninstantiable");
    }

    @ApiMarker
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        boolean z = true;
        // The same reference, including two nulls, counts as equal. Otherwise a null first
        // argument gives false, and any other case is decided by a.equals(b).
        if (a != b) {
            z = a != null && a.equals(b);
        }
        return z;
    }

    @ApiMarker
    public static boolean bundlesEqual(@NonNull Bundle bundle, @NonNull Bundle bundle2) {
        boolean z = false;
        // Despite the annotations, nulls are handled: two nulls are equal and one null is not.
        if (bundle == null || bundle2 == null) {
            return bundle == bundle2;
        }
        if (bundle.size() != bundle2.size()) {
            return false;
        }
        Set keySet = bundle.keySet();
        // Equal sizes plus this containment mean the two key sets are identical, so iterating over
        // the first set's keys covers every key.
        if (!keySet.containsAll(bundle2.keySet())) {
            return false;
        }
        Iterator it = keySet.iterator();
        while (true) {
            if (it.hasNext()) {
                String str = (String) it.next();
                // Values are compared one level deep with equal, and the first mismatch exits the
                // loop with z still false.
                if (!equal(bundle.get(str), bundle2.get(str))) {
                    break;
                }
            } else {
                z = true;
                break;
            }
        }
        return z;
    }

    @ApiMarker
    public static int hashObjects(@NonNull Object... objArr) {
        // Arrays.hashCode combines the element hashes in order, so the same values in a different
        // order usually hash differently.
        return Arrays.hashCode(objArr);
    }

    @NonNull
    @ApiMarker
    public static ToStringHelper toStringHelper(@NonNull Object obj) {
        return new ToStringHelper(obj, null);
    }

    @ApiMarker
    public static final class ToStringHelper {
        public final Object value;
        public final List parts;

        public ToStringHelper(Object obj, ConstructorMarker marker) {
            Checks.checkNotNull(obj);
            this.value = obj;
            parts = new ArrayList();
        }

        @ApiMarker
        @NonNull
        @CanIgnoreReturnValue
        public ToStringHelper add(@NonNull String key, @Nullable Object value) {
            Checks.checkNotNull(key);
            StringBuilder sb = new StringBuilder();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            String entry = sb.toString();
            parts.add(entry);
            return this;
        }

        @Override
        @ApiMarker
        @NonNull
        public String toString() {
            StringBuilder sb = new StringBuilder(100);
            // Example: for an object of class Foo, add("a", 1).add("b", null) yields Foo{a=1,
            // b=null}.
            sb.append(value.getClass().getSimpleName());
            sb.append('{');
            int length = parts.size();
            for (int i = 0; i < length; i++) {
                sb.append((String) parts.get(i));
                if (i < length - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
    }
}
