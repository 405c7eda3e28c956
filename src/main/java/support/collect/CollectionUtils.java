package support.collect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.google.errorprone.annotations.InlineMe;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.meta.ApiMarker;

/** Collection related utilities. */
@ApiMarker
public final class CollectionUtils {

    /**
     * Returns a new empty {@link Set} with initial capacity.
     *
     * @param capacity The desired capacity for the set
     * @param <T>      element type
     */
    @ApiMarker
    @NonNull
    public static <T> Set<T> newArraySet(int capacity) {
        // A capacity of 0 gets a plain ArraySet. Any other capacity goes through
        // newSetWithCapacity with the lower limit of 128, so 200 gives a HashSet.
        return capacity == 0 ? new ArraySet<T>() : newSetWithCapacity(capacity, true);
    }

    /**
     * Returns a new empty {@link Map} with initial capacity: an {@link ArrayMap} for up to 256
     * entries, otherwise a {@link HashMap}. The second argument is not used.
     *
     * @param capacity           The desired capacity for the map
     * @param usePlatformDefault Not used
     * @param <K>                key type
     * @param <V>                value type
     */
    public static <K, V> Map<K, V> newMap(int capacity, boolean usePlatformDefault) {
        // Small maps use ArrayMap to save memory. Larger ones use a HashMap with load factor 1.0,
        // so 300 entries fit without a rehash.
        return capacity <= 256 ? new ArrayMap<K, V>(capacity)
                    : new HashMap<K, V>(capacity, 1.0f);
    }

    /** Returns the shared immutable empty list. */
    @Deprecated
    @InlineMe(replacement = "Collections.emptyList()", imports = "java.util.Collections")
    @ApiMarker
    @NonNull
    public static <T> List<T> emptyList() {
        return (List<T>) Collections.EMPTY_LIST;
    }

    /**
     * Initializes a new {@link Map} from a literal with the appropriate keys and values (three
     * pairs of them).
     */
    @ApiMarker
    @NonNull
    public static <K, V> Map<K, V> mapOfThree(@NonNull K key1, @NonNull V value1, @NonNull K key2, @NonNull V value2, @NonNull K key3, @NonNull V value3) {
        // A duplicate key keeps the later value, so the result can hold fewer than three entries.
        Map<K, V> map = CollectionUtils.newMap(3, false);
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return Collections.unmodifiableMap(map);
    }

    @ApiMarker
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        if (collection != null) {
            return collection.isEmpty();
        }
        return true;
    }

    @Deprecated
    @ApiMarker
    @NonNull
    public static <T> Set<T> setOf(@NonNull T... elements) {
        // Small sizes get their own sets, and every result is unmodifiable. Duplicate elements
        // collapse, so setOf(a, a) holds one element.
        int length = elements.length;

        if(length == 0) {
            // This is the raw, unchecked shared empty set.
            return Collections.EMPTY_SET;
        } else if(length == 1) {
            return Collections.singleton(elements[0]);
        } else if(length == 2) {
            return setOfTwo(elements[0], elements[1]);
        } else if(length == 3) {
            return setOfThree(elements[0], elements[1], elements[2]);
        } else if(length != 4) {
            Set<T> set = newSetWithCapacity(elements.length, false);
            Collections.addAll(set, elements);
            return Collections.unmodifiableSet(set);
        } else {
            return setOfFour(elements[0], elements[1], elements[2], elements[3]);
        }
    }

    /**
     * Initializes a new {@link Map} from a literal with the appropriate keys and values (six
     * pairs of them).
     */
    @ApiMarker
    @NonNull
    public static <K, V> Map<K, V> mapOfSix(
            @NonNull K key1,
            @NonNull V value1,
            @NonNull K key2,
            @NonNull V value2,
            @NonNull K key3,
            @NonNull V value3,
            @NonNull K key4,
            @NonNull V value4,
            @NonNull K key5,
            @NonNull V value5,
            @NonNull K key6,
            @NonNull V value6) {
        Map<K, V> result = CollectionUtils.newMap(6, false);
        result.put(key1, value1);
        result.put(key2, value2);
        result.put(key3, value3);
        result.put(key4, value4);
        result.put(key5, value5);
        result.put(key6, value6);
        return Collections.unmodifiableMap(result);
    }

    /**
     * Returns a new empty {@link Set} with initial capacity: an {@link ArraySet} for up to 256
     * elements (128 if usePlatformDefault is true), otherwise a {@link HashSet}.
     *
     * @param capacity           The desired capacity for the set
     * @param usePlatformDefault Lowers the ArraySet limit and the HashSet load factor
     * @param <T>                element type
     */
    public static <T> Set<T> newSetWithCapacity(int capacity, boolean usePlatformDefault) {
        // Without usePlatformDefault: ArraySet up to 256, otherwise a HashSet with load 1.0. With
        // it: ArraySet up to 128, otherwise load 0.75.
        return capacity <= (true != usePlatformDefault ? 256 : 128) ? new ArraySet <T>(capacity) :
                        new HashSet <T>(capacity, true != usePlatformDefault ? 1.0f : 0.75f);
    }

    @ApiMarker
    @NonNull
    public static <K, V> Map<K, V> mapFromArrays(@NonNull K[] keys, @NonNull V[] values) {
        int keysLength = keys.length;
        int valuesLength = values.length;

        // Mismatched lengths throw before anything is built; the message holds both lengths, for
        // example "2 != 3".
        if (keysLength != values.length) {
            throw new IllegalArgumentException("Key and values array lengths not equal: " + keysLength + " != " + valuesLength);
        } else if (keysLength == 0) {
            // Zero and one entries return shared or singleton maps instead of allocating a new
            // map.
            return Collections.EMPTY_MAP;
        } else if (keysLength == 1) {
            return Collections.singletonMap(keys[0], values[0]);
        } else {
            Map<K, V> map = newMap(keysLength, false);

            // A duplicate key keeps its last value.
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }

            return Collections.unmodifiableMap(map);
        }
    }

    /** Returns an immutable list holding only the given item. */
    @Deprecated
    @InlineMe(replacement = "Collections.singletonList(item)", imports = "java.util.Collections")
    @ApiMarker
    @NonNull
    public static <T> List<T> singletonList(@NonNull T item) {
        return Collections.singletonList(item);
    }

    /**
     * Initializes a new {@link Set} from a literal with the appropriate values (two of them).
     */
    private static <T> Set<T> setOfTwo(@NonNull T first, @NonNull T second) {
        Set<T> set = newSetWithCapacity(2, false);
        set.add(first);
        set.add(second);
        return Collections.unmodifiableSet(set);
    }

    /**
     * Initializes a new {@link Set} from a literal with the appropriate values (four of them).
     */
    private static <T> Set<T> setOfFour(@NonNull T first, @NonNull T second, @NonNull T third, @NonNull T fourth) {
        Set<T> set = newSetWithCapacity(4, false);
        set.add(first);
        set.add(second);
        set.add(third);
        set.add(fourth);
        return Collections.unmodifiableSet(set);
    }

    /** Initializes a new {@link Set} from a literal with the appropriate three values. */
    @Deprecated
    @ApiMarker
    @NonNull
    public static <T> Set<T> setOfThree(@NonNull T first, @NonNull T second, @NonNull T third) {
        Set<T> result = newSetWithCapacity(3, false);
        result.add(first);
        result.add(second);
        result.add(third);
        return Collections.unmodifiableSet(result);
    }

    /** Initializes a new {@link List} from a literal with the appropriate values. */
    @Deprecated
    @ApiMarker
    @NonNull
    public static <T> List<T> listOf(@NonNull T... items) {
        int length = items.length;

        if (length == 0) {
            return Collections.EMPTY_LIST;
        } else {
            // A list of two or more items is a view over the caller's array, so later writes to
            // that array show through the list.
            return length == 1 ? Collections.singletonList(items[0]) : Collections.unmodifiableList(Arrays.asList(items));
        }
    }
}
